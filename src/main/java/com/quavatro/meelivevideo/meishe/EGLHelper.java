package com.quavatro.meelivevideo.meishe;

import android.opengl.GLES20;

import com.quavatro.meelivevideo.IKCVGLTools;
import com.quavatro.meelivevideo.IKCVShaderProgram;

import sensetime.util.TextureRotateUtil;

/**
 * GL helpers of the effect renderer: the program that draws a camera (OES) texture, the full-screen
 * quad and its texture coordinates per rotation, and framebuffer binding.
 */
public class EGLHelper {
    /** The quad as a 4-vertex strip: bottom left, bottom right, top left, top right. */
    public static final float[] CUBE = TextureRotateUtil.CUBE;

    /**
     * Four (s, t) pairs, one per CUBE vertex in order. With no rotation, bottom left samples (0,
     * 1).
     */
    public static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
    /**
     * For 90 degrees, bottom left samples (1, 1) instead.
     */
    public static final float[] TEXTURE_ROTATED_90 = {1f, 1f, 1f, 0f, 0f, 1f, 0f, 0f};
    public static final float[] TEXTURE_ROTATED_180 = {1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f};
    public static final float[] TEXTURE_ROTATED_270 = {0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f};

    private static final String VERTEX_SHADER = "attribute vec4 " + EffectRenderCore.POSITION_COORDINATE + ";\n"
            + "attribute vec4 " + EffectRenderCore.TEXTURE_COORDINATE + ";\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "    gl_Position = " + EffectRenderCore.POSITION_COORDINATE + ";\n"
            + "    textureCoordinate = " + EffectRenderCore.TEXTURE_COORDINATE + ".xy;\n"
            + "}\n";

    private static final String OES_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES " + EffectRenderCore.TEXTURE_UNIFORM + ";\n"
            + "void main() {\n"
            + "    gl_FragColor = texture2D(" + EffectRenderCore.TEXTURE_UNIFORM + ", textureCoordinate);\n"
            + "}\n";

    /** The program's id, or -1 when it doesn't compile or link. */
    public static int loadProgramForSurfaceTexture() {
        int program = IKCVShaderProgram.createProgram(VERTEX_SHADER, OES_FRAGMENT_SHADER);
        // Callers test for -1; 0 never comes back.
        return program == 0 ? -1 : program;
    }

    /**
     * Texture coordinates for a frame turned by the given degrees (0, 90, 180, 270), mirrored left to
     * right and/or top to bottom.
     */
    public static float[] getRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coordinates;
        // Any other value, such as -90 or 360, gets the unrotated coordinates.
        switch (rotation) {
            case 90:
                // Cloned so that flipping never changes the shared constants.
                coordinates = TEXTURE_ROTATED_90.clone();
                break;
            case 180:
                coordinates = TEXTURE_ROTATED_180.clone();
                break;
            case 270:
                coordinates = TEXTURE_ROTATED_270.clone();
                break;
            default:
                coordinates = TEXTURE_NO_ROTATION.clone();
                break;
        }
        // Even indices are s and odd indices are t. A flip maps 0 to 1 and 1 to 0 on its axis.
        for (int i = 0; i < coordinates.length; i += 2) {
            if (flipHorizontal) {
                coordinates[i] = 1f - coordinates[i];
            }
            if (flipVertical) {
                coordinates[i + 1] = 1f - coordinates[i + 1];
            }
        }
        return coordinates;
    }

    public static void checkGlError(String op) {
        IKCVGLTools.glCheckError(op);
    }

    /** Attaches the 2D texture, sized width x height, to the framebuffer as its colour. */
    public static void bindFrameBuffer(int texture, int frameBuffer, int width, int height) {
        // Each call reallocates the texture with no pixel data, so its contents are undefined
        // until drawn.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        // Clamp wrapping and a non-mipmap filter let non-power-of-two sizes work under GLES 2.
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
                GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        // Both bindings are reset to 0, so callers must bind the framebuffer again before drawing
        // into it.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
