package camera.device.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

/**
 * Opens the first camera with the wanted facing and describes it as a V1CameraState, with its
 * camera id.
 */
public class ServiceRegistry {

    public CameraFacing facing;
    public int cameraId = -1;
    public int orientation;
    public Camera camera;

    /** Throws when no camera faces that way or it can't be opened. */
    public void open(CameraFacing facing) {
        // Any facing other than FRONT, null included, looks for a back camera.
        int wanted = facing == CameraFacing.FRONT ? Camera.CameraInfo.CAMERA_FACING_FRONT
                : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // The first id with the wanted facing wins; other cameras facing the same way are never
        // tried.
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == wanted) {
                // Camera.open throws when the camera is busy or unavailable, and the fields are
                // left unchanged then.
                camera = Camera.open(id);
                if (camera == null) {
                    throw new IllegalStateException("camera " + id + " could not be opened");
                }
                this.facing = facing;
                cameraId = id;
                orientation = info.orientation;
                return;
            }
        }
        throw new IllegalStateException("no camera facing " + facing);
    }

    /**
     * Copies the fields as they stand. Before any successful open, cameraId is -1 and camera is
     * null.
     */
    public V1CameraState create() {
        V1CameraState state = new V1CameraState();
        state.facing = facing;
        state.orientation = orientation;
        state.camera = camera;
        state.cameraId = cameraId;
        return state;
    }
}
