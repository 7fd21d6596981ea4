/*
 * Turns image files into NV21 frames of a requested size. It decodes the file, optionally draws a
 * mask over it, rotates by 90 degrees, scales to the target width and height, and converts the
 * ARGB pixels to YUV. The rotate and scale helpers recycle their input bitmap when they return a
 * new one, so callers must carry on with the returned bitmap only.
 */
package com.quavatro.meelivevideo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import support.util.MiscUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PngTools {

    public static Bitmap GetLocalOrNetBitmap(String url)
            throws FileNotFoundException {
        // The string is opened as a file path. A missing file throws FileNotFoundException, while
        // an undecodable file gives null.
        return BitmapFactory.decodeStream(new FileInputStream(url));
    }

    public static byte[] GetNV21(int width, int height, String url)
            throws FileNotFoundException {
        Bitmap bmp = GetLocalOrNetBitmap(url);
        if (bmp == null) {
            return null;
        }
        // Rotating by 90 degrees swaps the dimensions before scaling, so a 640x480 file becomes
        // 480x640 and is then stretched to width x height.
        bmp = rotateBitmap(bmp, 90);
        bmp = scaleBitmap(bmp, width, height);

        int[] argb = new int[width * height];

        bmp.getPixels(argb, 0, width, 0, 0, bmp.getWidth(), bmp.getHeight());

        // NV21 size is width*height luma bytes plus half that for the interleaved chroma; for
        // 640x480 that is 307200 + 153600 = 460800.
        byte[] yuv = new byte[width * height * 3 / 2];
        encodeYUV420SP(yuv, argb, width, height);
        bmp.recycle();
        if (yuv == null) {
            SDKToolkit.INKELOGE("lzq", "error GetNV21 url !!!");
        }
        return yuv;
    }

    public static void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        final int frameSize = width * height;
        int yIndex = 0;
        // The Y plane fills the first frameSize bytes, and the VU pairs start right after it.
        int uvIndex = frameSize;

        for (int j = 0, index = 0; j < height; j++) {
            for (int i = 0; i < width; i++, index++) {

                int a = (argb[index] & 0xff000000) >> 24; // a is not used
                // obviously
                int R = (argb[index] & 0xff0000) >> 16;
                int G = (argb[index] & 0xff00) >> 8;
                int B = (argb[index] & 0xff) >> 0;

                // well known RGB to YUV algorithm
                int Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                int U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                int V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                // NV21 has a plane of Y and interleaved planes of VU each
                // sampled by a factor of 2
                // meaning for every 4 Y pixels there are 1 V and 1 U. Note the
                // sampling is every other
                // pixel AND every other scanline.
                yuv420sp[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));
                // With an even width, the parity of index matches the column parity, so one VU
                // pair is taken from each 2x2 block at its top-left pixel.
                if (j % 2 == 0 && index % 2 == 0) {
                    yuv420sp[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv420sp[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }

            }
        }
    }

    public static Bitmap mergeBitmap(Bitmap bitmap, Bitmap bitmap2) {
        // The result has the base image's size and config.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), bitmap.getConfig());
        if (newBitmap != null) {
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawBitmap(bitmap, new Matrix(), null);
            // The mask is stretched to the base size and drawn at the origin over it; scaleBitmap
            // recycles the bitmap2 it was passed.
            bitmap2 = scaleBitmap(bitmap2, bitmap.getWidth(), bitmap.getHeight());
            canvas.drawBitmap(bitmap2, 0, 0, null);
        }
        return newBitmap;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float d) {
        if (null == bitmap) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mx = new Matrix();
        mx.setRotate(d);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, mx, false);
        // createBitmap can return the source itself when the transform changes nothing, for
        // example a 0 degree rotation, so recycling is skipped in that case.
        if (bmp.equals(bitmap)) {
            return bmp;
        }
        bitmap.recycle();
        return bmp;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth,
                                      int newHeight) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The scale factors are new size divided by old size; for example, 480 to 720 gives 1.5.
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
                MiscUtils.scaleMatrix(((float) newWidth / width),
                        ((float) newHeight / height)), false);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return newBitmap;
    }

    public static byte[] GetNV21(int width, int height, String url,
                                 String urlMask) throws FileNotFoundException {
        byte[] yuv = null;
        Bitmap bmp = GetLocalOrNetBitmap(url);
        Bitmap bmpMask = GetLocalOrNetBitmap(urlMask);
        // If either file decodes to null, no frame is built and null is returned.
        if (bmp == null || bmpMask == null) {
            return null;
        }
        Bitmap head = mergeBitmap(bmp, bmpMask);

        // head is null only if mergeBitmap could not create its output bitmap, and then null is
        // returned after the error is logged.
        if (head != null) {
            Bitmap scaled = rotateBitmap(head, 90);
            scaled = scaleBitmap(scaled, width, height);

            int[] argb = new int[width * height];
            scaled.getPixels(argb, 0, width, 0, 0, scaled.getWidth(), scaled.getHeight());
            yuv = new byte[width * height * 3 / 2];
            encodeYUV420SP(yuv, argb, width, height);
            head.recycle();
        }
        if (yuv == null) {
            SDKToolkit.INKELOGE("lzq", "error GetNV21 url !!!");
        }
        return yuv;
    }
}
