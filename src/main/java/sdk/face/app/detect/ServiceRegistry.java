package sdk.face.app.detect;

/**
 * NV21 frame helpers.
 */
public class ServiceRegistry {

    /**
     * Turns a width x height NV21 frame 270 degrees clockwise and mirrors it, as a front camera's
     * frame is shown on a portrait screen; the result is height x width.
     */
    public static byte[] rotateFrame(byte[] nv21, int width, int height) {
        // Same length as the input, which must hold width*height luma bytes plus width*height/2
        // chroma bytes.
        byte[] out = new byte[nv21.length];
        int i = 0;
        // The first output row is the input's last column read bottom to top.
        for (int x = width - 1; x >= 0; x--) {
            for (int y = height - 1; y >= 0; y--) {
                out[i++] = nv21[y * width + x];
            }
        }
        // VU pairs move whole, so each stays V then U; width and height must be even.
        for (int x = width - 2; x >= 0; x -= 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = nv21[width * height + y * width + x];
                out[i++] = nv21[width * height + y * width + x + 1];
            }
        }
        return out;
    }
}
