/*
 * Stand-in for Tencent Youtu's face reflection engine (native, with its own models; not served or
 * rebuilt). Its pose check reads closed eyes from the frame: the upper half of the bright face box
 * (see YoutuLiveCheck) being darker than half the lower half's brightness.
 */
package com.tencent.youtuface;

public class YoutuFaceReflect {

    private static final YoutuFaceReflect INSTANCE = new YoutuFaceReflect();

    public static YoutuFaceReflect getInstance() {
        return INSTANCE;
    }

    /** 1 for closed eyes, 0 for open, -1 when the frame has no face. */
    public int FRPoseCheck(byte[] nv21, int width, int height, int tag) {
        int top = -1, bottom = -1;
        for (int i = 0; i < width * height; i++) {
            if ((nv21[i] & 0xff) >= 128) {
                if (top < 0) {
                    top = i / width;
                }
                bottom = i / width;
            }
        }
        if (top < 0) {
            return -1;
        }
        int middle = (top + bottom + 1) / 2;
        long upper = 0, lower = 0;
        for (int i = top * width; i < (bottom + 1) * width; i++) {
            if (i < middle * width) {
                upper += nv21[i] & 0xff;
            } else {
                lower += nv21[i] & 0xff;
            }
        }
        return upper * 2 < lower ? 1 : 0;
    }
}
