package app;

/**
 * A video file's length in milliseconds, its rotation in degrees and its frame size.
 */
public class VideoInfo {
    /**
     * All four fields start at zero until set; zero is also what an unread file leaves behind.
     */
    public long duration;
    public int angle;
    public int width;
    public int height;
}
