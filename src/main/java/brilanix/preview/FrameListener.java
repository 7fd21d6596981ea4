package brilanix.preview;

/**
 * Receives each preview frame.
 */
public interface FrameListener {
    /**
     * Called once for every frame while its processor runs. The V1 processor passes the camera's
     * buffer without copying it.
     */
    void onFrame(PreviewFrame frame);
}
