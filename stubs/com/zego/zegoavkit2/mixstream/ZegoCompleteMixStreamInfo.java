/*
 * Stand-in for the Zego live-room SDK's ZegoCompleteMixStreamInfo (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoavkit2.mixstream;

public class ZegoCompleteMixStreamInfo {
    public ZegoMixStreamInfo[] inputStreamList;
    public int outputBitrate;
    public int outputFps;
    public int outputWidth;
    public int outputHeight;
    public String outputBackgroundImage;
    public String outputStreamId;
    public boolean outputIsUrl;
}
