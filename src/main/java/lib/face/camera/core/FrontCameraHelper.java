package lib.face.camera.core;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

import sdk.core.camera.base.CameraSession;

/**
 * Which camera the action page uses, and the switch to another one: the old camera is closed and
 * the new session started.
 */
public class FrontCameraHelper {

    /** Hears of the new camera once it runs. */
    public interface CameraOpenCallback {
    }

    public CameraFacing cameraFacing;
    public CameraSession camera;

    public FrontCameraHelper(CameraFacing cameraFacing, CameraSession camera) {
        this.cameraFacing = cameraFacing;
        this.camera = camera;
    }

    public void openCamera(CameraSession next, CameraOpenCallback callback) {
        if (camera != null && camera != next) {
            camera.release();
        }
        camera = next;
        next.start();
    }
}
