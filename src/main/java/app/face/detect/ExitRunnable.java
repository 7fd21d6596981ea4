package app.face.detect;

import com.webank.facelight.ui.FaceVerifyStatus;

/**
 * Ends a step that ran past its time: the flow moves to OUTOFTIME.
 */
public class ExitRunnable implements Runnable {
    /**
     * Held strongly, so a posted but not yet run instance keeps the detector alive.
     */
    private final FaceDetector faceDetector;

    public ExitRunnable(FaceDetector faceDetector) {
        this.faceDetector = faceDetector;
    }

    @Override
    public void run() {
        faceDetector.verifyStatus.a(FaceVerifyStatus.c_2.OUTOFTIME);
    }
}
