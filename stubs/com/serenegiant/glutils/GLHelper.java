/*
 * Stand-in for serenegiant's GL helper (a library no registry serves). There is no GPU here: a PNG
 * is decoded for its size, but no texture is made (texture id 0).
 */
package com.serenegiant.glutils;

import android.graphics.BitmapFactory;

public class GLHelper {

    /** {texture id, width, height}; null when the file can't be decoded. */
    public static int[] loadTextureFromPNG(Object unused, String path, Object unused2) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0) {
            return null;
        }
        return new int[]{0, options.outWidth, options.outHeight};
    }

    public static void deleteTex(int texId) {
    }
}
