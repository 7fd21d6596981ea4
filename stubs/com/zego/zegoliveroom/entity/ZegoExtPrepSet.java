/*
 * Stand-in for the Zego live-room SDK's ZegoExtPrepSet (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.entity;

public class ZegoExtPrepSet {
    public boolean encode;
    public int sampleRate;
    public int channel;
    public int samples;
}
