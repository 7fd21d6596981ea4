package app.face.detect;

import com.quavatro.meelivevideo.VideoEffect;

/**
 * A video file's frame size, as the media engine reads it.
 */
public class ServiceRegistry {

    /**
     * The path goes to the media engine unchanged, and its answer is returned as it comes.
     */
    public static int getVideoWidth(String path) {
        return VideoEffect.getVideoWidth(path);
    }

    public static int getVideoHeight(String path) {
        return VideoEffect.getVideoHeight(path);
    }
}
