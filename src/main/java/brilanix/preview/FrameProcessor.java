package brilanix.preview;

/**
 * Delivers the camera's preview frames to its listeners between start and stop.
 */
public interface FrameProcessor {
    void addFrameListener(FrameListener listener);

    void start();

    /**
     * Ends delivery. In V1, listeners stay registered for the next start.
     */
    void stop();
}
