package sdk.core.camera.base;

import com.webank.mbank.wecamera.config.CameraConfig;

import camera.device.CameraContext;
import camera.device.CameraDevice;

/**
 * What a camera session tells its listeners: opened (with the configuration applied), preview
 * started, closed. The preview start is heard under both of its names.
 */
public abstract class CameraListener {

    public void onCameraOpened(CameraDevice cameraDevice, CameraContext cameraContext, CameraConfig cameraConfig) {
    }

    /**
     * Forwards to onCameraReady. An override that skips super stops onCameraReady from firing.
     */
    public void onPreviewStarted(CameraDevice cameraDevice) {
        onCameraReady(cameraDevice);
    }

    public void onCameraReady(CameraDevice cameraDevice) {
    }

    public void onCameraClosed(CameraDevice cameraDevice) {
    }
}
