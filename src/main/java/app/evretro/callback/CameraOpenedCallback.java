/*
 * Reacts to the live fragment's camera lifecycle. On open it copies the preview size, camera id,
 * facing and orientation into the fragment and the shared FaceVerifyConfig. It then chooses a 90
 * or 270 rotation from the config tag, sets the preview size and, with MediaCodec, the H.264 path.
 * On ready it reports success through the fragment's error handler.
 */
package app.evretro.callback;

import android.hardware.Camera;

import sdk.core.camera.base.CameraListener;
import camera.device.CameraContext;
import camera.device.CameraDevice;
import camera.device.v1.V1CameraState;
import com.webank.facelight.Request.Param;
import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.ui.fragment.FaceLiveFragment;
import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.normal.tools.WLogger;
import com.webank.record.WeMediaManager;
import support.util.MiscUtils;

/**
 * Camera listener that configures the fragment when the camera opens and reports when it is ready.
 */
public class CameraOpenedCallback extends CameraListener {

    public final FaceLiveFragment fragment;

    public CameraOpenedCallback(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCameraOpened(CameraDevice cameraDevice, CameraContext cameraContext, CameraConfig cameraConfig) {
        WLogger.d(FaceLiveFragment.LOG_TAG, MiscUtils.newBuilder("cameraOpened ,previewSize=")
                .append(cameraConfig.a().toString()).toString());
        // The size is stored crosswise: a 640x480 preview gives previewHeight 640 and previewWidth
        // 480.
        this.fragment.previewHeight = cameraConfig.a().width;
        this.fragment.previewWidth = cameraConfig.a().height;
        // The detector's previewWidth therefore gets the preview size's original width.
        this.fragment.faceDetector.previewWidth = this.fragment.previewHeight;
        // The cast throws ClassCastException for any camera context other than V1CameraState.
        V1CameraState ct = (V1CameraState) cameraContext;
        // The camera id from the state is used below for getCameraInfo.
        this.fragment.cameraId = ct.cameraId;
        this.fragment.readMeteringSupport(ct.camera.getParameters());
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.fragment.cameraId, cameraInfo);
        // The facing and the sensor orientation in degrees are kept; later calls take these fields
        // as they are.
        this.fragment.cameraFacing = cameraInfo.facing;
        this.fragment.cameraOrientation = cameraInfo.orientation;
        WLogger.d(FaceLiveFragment.LOG_TAG, MiscUtils.newBuilder("cameraInfo.orientation =")
                .append(cameraInfo.orientation).toString());
        this.fragment.setCameraOrientation(ct.camera, this.fragment.cameraOrientation);
        // The configured facing is always written as 1, while the current facing comes from
        // CameraInfo, so the two can differ.
        FaceVerifyConfig.getInstance().setCameraFacing(1);
        FaceVerifyConfig.getInstance().setCurCameraFacing(this.fragment.cameraFacing);
        FaceVerifyConfig.getInstance().setCameraOrientation(this.fragment.cameraOrientation);
        int tag = FaceVerifyConfig.getInstance().getTag();
        MiscUtils.logDebugInt("cameraOpened ,tag=", tag, FaceLiveFragment.LOG_TAG);
        this.fragment.previewThread.setTag(tag);
        // Rotation starts at 270 and only tag 7 changes it to 90; tags 5, 6 and all others keep
        // 270.
        int rotate = 270;
        switch (tag) {
            case 7:
                WLogger.d(FaceLiveFragment.LOG_TAG, "ROTATE 90");
                rotate = 90;
                break;
            default:
                WLogger.d(FaceLiveFragment.LOG_TAG, "ROTATE 270");
                break;
        }

        Param.setRolateInfo(String.valueOf(rotate));
        this.fragment.setPreviewSize();
        if (FaceVerifyConfig.getInstance().useMediaCodec()) {
            this.fragment.videoPath = WeMediaManager.getInstance().getH264Path();
        }
    }

    @Override
    public void onCameraReady(CameraDevice cameraDevice) {
        // The ready case reuses handleCameraError with code 0 and "success", so that method
        // receives success as well as failures.
        this.fragment.previewState.errorCode = 0;
        this.fragment.previewState.errorMessage = "success";
        this.fragment.handleCameraError(this.fragment.previewState);
    }
}
