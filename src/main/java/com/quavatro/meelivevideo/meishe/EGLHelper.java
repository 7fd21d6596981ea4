package com.quavatro.meelivevideo.meishe;

import android.opengl.GLES20;
import android.util.Log;

/**
 * GL helpers of the effect renderer: the program that draws a camera (OES) texture, the full-screen
 * quad and its texture coordinates per rotation, and framebuffer binding.
 */
public class EGLHelper {
    private static final String TAG = "EGLHelper";

    /** The quad as a 4-vertex strip: bottom left, bottom right, top left, top right. */
    public static final float[] CUBE = {-1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f};

    public static final float[] TEXTURE_NO_ROTATION = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};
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
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, OES_FRAGMENT_SHADER);
        if (vertex == 0 || fragment == 0) {
            return -1;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (linked[0] == 0) {
            Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return -1;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    /**
     * Texture coordinates for a frame turned by the given degrees (0, 90, 180, 270), mirrored left to
     * right and/or top to bottom.
     */
    public static float[] getRotation(int rotation, boolean flipHorizontal, boolean flipVertical) {
        float[] coordinates;
        switch (rotation) {
            case 90:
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
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
        }
    }

    /** Attaches the 2D texture, sized width x height, to the framebuffer as its colour. */
    public static void bindFrameBuffer(int texture, int frameBuffer, int width, int height) {
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
    }
}
