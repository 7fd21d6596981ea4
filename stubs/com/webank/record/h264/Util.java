/*
 * Stand-in for the WeBank recorder's frame helper (closed, not served).
 */
package com.webank.record.h264;

public class Util {

    /** Turns a width x height NV21 frame 90 degrees clockwise; the result is height x width. */
    public static byte[] rotateNV21Degree90(byte[] nv21, int width, int height) {
        byte[] out = new byte[nv21.length];
        int i = 0;
        for (int x = 0; x < width; x++) {
            for (int y = height - 1; y >= 0; y--) {
                out[i++] = nv21[y * width + x];
            }
        }
        for (int x = 0; x < width; x += 2) {
            for (int y = height / 2 - 1; y >= 0; y--) {
                out[i++] = nv21[width * height + y * width + x];
                out[i++] = nv21[width * height + y * width + x + 1];
            }
        }
        return out;
    }
}
