/*
 * Stand-in for Tencent Youtu's face reflection engine (native, with its own models; not served or
 * rebuilt). Its pose check reads closed eyes from the frame: the upper half of the bright face box
 * (see YoutuLiveCheck) being darker than half the lower half's brightness. It keeps the exposure
 * backup, the time of the exposure change and the settings it is given; its best image is the last
 * frame the reflection's preview thread saw (bestImage).
 */
package com.tencent.youtuface;

import android.graphics.Bitmap;

public class YoutuFaceReflect {

    public static final int TIME_REGULATION_LOOSE = 0;
    private static final YoutuFaceReflect INSTANCE = new YoutuFaceReflect();

    public volatile Bitmap bestImage;
    public int timeRegulation;
    public int isoBackup;
    public Timeval isoChangeTime;
    public boolean doingDelayCalc;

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

    public void FRSetTimeRegulationStrength(int strength) {
        timeRegulation = strength;
    }

    /** Starts a reflection: no best image and no exposure change yet. */
    public void FRInit(boolean front) {
        bestImage = null;
        isoChangeTime = null;
        doingDelayCalc = false;
    }

    public Bitmap FRGetBestImg() {
        return bestImage;
    }

    public void FRSetISObackup(int iso) {
        isoBackup = iso;
    }

    public int FRGetISObackup() {
        return isoBackup;
    }

    public void FRSetISOchangeTime(Timeval time) {
        isoChangeTime = time;
    }

    public void FRSetDoingDelayCalc(boolean doing) {
        doingDelayCalc = doing;
    }
}
