/*
 * Stand-in for the Zego live-room SDK's IZegoAudioRecordCallback2 (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.callback;

public interface IZegoAudioRecordCallback2 {
    void onAudioRecordCallback(byte[] data, int sampleRate, int channels, int bitDepth, int type);
}
