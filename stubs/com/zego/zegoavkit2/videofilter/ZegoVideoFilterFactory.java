/*
 * Stand-in for the Zego live-room SDK's ZegoVideoFilterFactory (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoavkit2.videofilter;

public abstract class ZegoVideoFilterFactory {
    protected abstract ZegoVideoFilter create();

    protected abstract void destroy(ZegoVideoFilter filter);
}
