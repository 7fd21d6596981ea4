package com.quavatro.glrender.util;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.quavatro.meelivevideo.IKCVGLTools;

import java.nio.ByteBuffer;

/**
 * Texture uploads for the preview renderers. A texture id of -1 means none yet: the upload creates
 * one; otherwise the existing texture's pixels are replaced. Each returns the texture id.
 */
public class OpenGlUtils {

    /**
     * Pass as usedTexId to have a texture created; keep the returned id and pass it back so later
     * uploads reuse that texture.
     */
    public static final int NO_TEXTURE = -1;

    /** A new external (camera) texture. */
    public static int genTexture() {
        return IKCVGLTools.createTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
    }

    /** One plane of a YUV frame, one byte a pixel. */
    public static int loadYUVTexture(ByteBuffer data, int width, int height, int usedTexId) {
        return load(data, width, height, usedTexId, GLES20.GL_LUMINANCE);
    }

    /** The interleaved chroma plane of an NV21 frame, two bytes a pixel. */
    public static int loadUVTexture(ByteBuffer data, int width, int height, int usedTexId) {
        return load(data, width, height, usedTexId, GLES20.GL_LUMINANCE_ALPHA);
    }

    /** An RGBA frame, four bytes a pixel. */
    public static int loadTexture(ByteBuffer data, int width, int height, int usedTexId) {
        return load(data, width, height, usedTexId, GLES20.GL_RGBA);
    }

    /**
     * Needs a current GL context on the calling thread. Leaves the texture bound to GL_TEXTURE_2D
     * on the active unit.
     */
    private static int load(ByteBuffer data, int width, int height, int usedTexId, int format) {
        // Rewinds so the upload always reads from the first byte. The buffer must hold width *
        // height times the format's bytes a pixel: 640x480 RGBA needs 1,228,800 bytes.
        data.position(0);
        if (usedTexId == NO_TEXTURE) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
            // Clamping and no mipmaps let GLES 2.0 sample sizes that are not powers of two.
            setParameters(GLES20.GL_TEXTURE_2D);
            // Size and format are fixed here. glTexSubImage2D below cannot change either, so later
            // frames for this id must match them.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, format, width, height, 0, format, GLES20.GL_UNSIGNED_BYTE, data);
            return textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, usedTexId);
        GLES20.glTexSubImage2D(GLES20.GL_TEXTURE_2D, 0, 0, 0, width, height, format, GLES20.GL_UNSIGNED_BYTE, data);
        return usedTexId;
    }

    private static void setParameters(int target) {
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
