/*
 * Stand-in for the Zego live-room SDK's ZegoAvConfig (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.constants;

public class ZegoAvConfig {
    public int level;
    public int videoBitrate;
    public int captureWidth;
    public int captureHeight;
    public int encodeWidth;
    public int encodeHeight;
    public int fps;

    public ZegoAvConfig(int level) {
        this.level = level;
    }

    public void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public void setVideoCaptureResolution(int width, int height) {
        captureWidth = width;
        captureHeight = height;
    }

    public void setVideoEncodeResolution(int width, int height) {
        encodeWidth = width;
        encodeHeight = height;
    }

    public void setVideoFPS(int fps) {
        this.fps = fps;
    }
}
