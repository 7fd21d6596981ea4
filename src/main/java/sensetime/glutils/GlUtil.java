package sensetime.glutils;

import com.quavatro.meelivevideo.IKCVGLTools;
import com.quavatro.meelivevideo.IKCVShaderProgram;

/**
 * The GL checks and program builder the effects code calls under this name.
 */
public class GlUtil {

    /**
     * Both methods only pass the call through to the IKCV GL tools.
     */
    public static void checkGlError(String op) {
        IKCVGLTools.glCheckError(op);
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        return IKCVShaderProgram.createProgram(vertexSource, fragmentSource);
    }
}
