package sensetime.util;

/**
 * Vertex and texture coordinates of the encoder's full-screen quad, a 4-vertex strip (bottom left,
 * bottom right, top left, top right).
 */
public class TextureRotateUtil {

    /**
     * The order matches every texture array below, so vertex n takes texture pair n.
     */
    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    /** The whole frame. */
    public static final float[] TEXTURE_ENCODE = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /** A 640x480 preview cut to 16:9: the middle three quarters of its height. */
    public static final float[] TEXTURE_ENCODE_640 = {0f, 0.125f, 1f, 0.125f, 0f, 0.875f, 1f, 0.875f};

    /** A 640x480 preview kept whole. */
    public static final float[] TEXTURE_ENCODE_640_NOCUT = {0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f};

    /** The whole frame mirrored left to right, for the four-video layout. */
    public static final float[] TEXTURE_ENCODE_4_video_MIRROR = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
}
