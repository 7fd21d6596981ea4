/*
 * Stand-in for the Zego live-room SDK's ZegoMixStreamInfo (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoavkit2.mixstream;

public class ZegoMixStreamInfo {
    public int top;
    public int left;
    public int bottom;
    public int right;
    public String streamID;
}
