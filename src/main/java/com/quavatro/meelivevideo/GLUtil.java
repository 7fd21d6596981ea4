/*
 * Calls glGetError repeatedly until it returns GL_NO_ERROR, which clears every error flag queued
 * on the current context.
 */
package com.quavatro.meelivevideo;

import android.opengl.GLES20;

public class GLUtil {

    public static void checkGlError(String op, String tag) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            String msg = tag + ": glError " + error;
        }
    }

}
