package lib.face.camera.core;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

import app.sdk.camera.core.record.DefaultRecorder;
import app.sdk.camera.core.record.Recorder;
import sdk.core.camera.base.CameraSession;

/**
 * Which camera a face page uses and its recording: the switch to another camera closes the old one
 * and starts the new session; the session also prepares the recordings (recordManager) and is
 * stopped when one ends (cameraControl).
 */
public class FrontCameraHelper {

    /** Hears of the new camera once it runs. */
    public interface CameraOpenCallback {
    }

    public CameraFacing cameraFacing;
    /**
     * The constructor and openCamera set these three together, to the same session.
     */
    public CameraSession camera, recordManager, cameraControl;
    public Recorder recordControl;

    public FrontCameraHelper(CameraFacing cameraFacing, CameraSession camera) {
        this.cameraFacing = cameraFacing;
        this.camera = camera;
        this.recordManager = camera;
        this.cameraControl = camera;
    }

    public boolean isRecording() {
        // Only a DefaultRecorder can report recording; any other recorder or null reads as not
        // recording.
        return recordControl instanceof DefaultRecorder && ((DefaultRecorder) recordControl).recording;
    }

    public void openCamera(CameraSession next, CameraOpenCallback callback) {
        // Reopening the current session does not release it. next must be non-null, or next.start
        // throws after the fields are replaced.
        if (camera != null && camera != next) {
            camera.release();
        }
        camera = next;
        recordManager = next;
        cameraControl = next;
        next.start();
    }
}
