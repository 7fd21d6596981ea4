/*
 * Runs when the camera opens and copies its state into the fragment: preview width and height,
 * which also go to the face detector, the camera id, and the facing and orientation read from
 * Camera.getCameraInfo. It then rotates the camera by that orientation, stores facing and
 * orientation in the shared FaceVerifyConfig, and last applies the preview size. Closing the
 * camera needs no work here.
 */
package app.evretro.callback;

import android.hardware.Camera;

import sdk.core.camera.base.CameraListener;
import camera.device.CameraContext;
import camera.device.CameraDevice;
import camera.device.v1.V1CameraState;
import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.ui.fragment.FaceReadFragment;
import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.normal.tools.WLogger;

public class CameraOpenedCallback2 extends CameraListener {
    public final FaceReadFragment fragment;

    public CameraOpenedCallback2(FaceReadFragment faceReadFragment) {
        this.fragment = faceReadFragment;
    }

    @Override
    public void onCameraOpened(CameraDevice cameraDevice, CameraContext cameraContext, CameraConfig cameraConfig) {
        WLogger.d("FaceReadFragment", "cameraOpened ,previewSize=" + cameraConfig.a().toString());
        this.fragment.previewWidth = cameraConfig.a().width;
        this.fragment.previewHeight = cameraConfig.a().height;
        this.fragment.faceDetector.previewWidth = this.fragment.previewWidth;
        // The cast assumes the legacy android.hardware.Camera backend; any other CameraContext
        // type throws ClassCastException here.
        V1CameraState v1CameraState = (V1CameraState) cameraContext;
        this.fragment.cameraId = v1CameraState.cameraId;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.fragment.cameraId, cameraInfo);
        this.fragment.orientationSet = cameraInfo.facing;
        this.fragment.cameraOrientation = cameraInfo.orientation;
        WLogger.d("FaceReadFragment", "cameraInfo.orientation =" + cameraInfo.orientation);
        this.fragment.setCameraOrientation(v1CameraState.camera, this.fragment.cameraOrientation);
        // The configured facing is set to the constant 1, while the actual facing from CameraInfo
        // goes to setCurCameraFacing.
        FaceVerifyConfig.getInstance().setCameraFacing(1);
        FaceVerifyConfig.getInstance().setCurCameraFacing(this.fragment.orientationSet);
        FaceVerifyConfig.getInstance().setCameraOrientation(this.fragment.cameraOrientation);
        WLogger.d("FaceReadFragment", "cameraOpened ,tag=" + FaceVerifyConfig.getInstance().getTag());
        // Runs last so it sees the preview size, id and orientation stored above.
        this.fragment.applyPreviewSize();
    }

    @Override
    public void onCameraClosed(CameraDevice cameraDevice) {
    }
}
