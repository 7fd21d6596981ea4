/*
 * Stand-in for the media engine's camera and effects pipeline (native capture and GPU effects,
 * not in the checkout). It captures nothing: it keeps what it is asked to show (preview surface,
 * size, facing, beauty levels, the picture sent instead of the camera) so the engine's own logic
 * runs. The effects licence can't be checked here, so the check never succeeds.
 */
package com.quavatro.meelivevideo;

import android.view.Surface;

public class MediaCamera {
    public boolean useIQA;
    public Surface surface;
    public int width;
    public int height;
    public int facing;
    public boolean previewing;
    public boolean fourVideo;
    public boolean room2;
    public boolean multiMirror;
    public boolean sendPicture;
    public String picture;
    public String pictureOptions;
    public String picPath;
    /** smooth, level, white, then the three ST levels, as getBeautyParams hands them back. */
    public final float[] beauty = new float[6];

    /** The effects licence can't be verified here: always refused (-1). */
    public static int ikcveffectsCheckLicense(String key) {
        return -1;
    }

    public void startPreview(Surface surface, int width, int height, int facing) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        this.facing = facing;
        previewing = surface != null;
    }

    public void stopPreview() {
        previewing = false;
    }

    public void runAfterCameraProcess(Runnable task) {
        if (task != null) {
            task.run();
        }
    }

    public void setSendPicture(boolean send, String picture, String options) {
        sendPicture = send;
        this.picture = picture;
        pictureOptions = options;
    }

    public void setPicPath(String path) {
        picPath = path;
    }

    public float[] getBeautyParams() {
        return beauty.clone();
    }

    public void setBeautyParam(int level, float smooth, float white, int flags) {
        beauty[0] = smooth;
        beauty[1] = level / 100f;
        beauty[2] = white;
    }

    public void setSTBeautyParam(float a, float b, float c) {
        beauty[3] = a;
        beauty[4] = b;
        beauty[5] = c;
    }

    public void setFourVideo(boolean four) {
        fourVideo = four;
    }

    public void enableRoom2_0(boolean enable) {
        room2 = enable;
    }

    public void setMutliMirror(boolean mirror) {
        multiMirror = mirror;
    }

    public void finalRelease() {
        previewing = false;
        surface = null;
    }
}
