/*
 * Stand-in for the Zego live-room SDK's ZegoExternalVideoFilter (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoavkit2.videofilter;

/** Keeps the filter factory the app installs; with no capture here it is never asked for a filter. */
public class ZegoExternalVideoFilter {
    public static ZegoVideoFilterFactory factory;

    public static boolean setVideoFilterFactory(ZegoVideoFilterFactory filterFactory, int channel) {
        factory = filterFactory;
        return true;
    }
}
