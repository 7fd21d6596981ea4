/*
 * Stand-in for the Zego live-room SDK's ZegoAudioRecordConfig (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.entity;

public class ZegoAudioRecordConfig {
    public int channels;
    public int sampleRate;
    public int mask;
}
