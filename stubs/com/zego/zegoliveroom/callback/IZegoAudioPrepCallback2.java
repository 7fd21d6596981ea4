/*
 * Stand-in for the Zego live-room SDK's IZegoAudioPrepCallback2 (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoAudioFrame;

public interface IZegoAudioPrepCallback2 {
    ZegoAudioFrame onAudioPrep(ZegoAudioFrame frame);
}
