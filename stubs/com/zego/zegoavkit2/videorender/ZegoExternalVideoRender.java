/*
 * Stand-in for the Zego live-room SDK's ZegoExternalVideoRender (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoavkit2.videorender;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps which streams are rendered by the app; no frames arrive here. */
public class ZegoExternalVideoRender {
    public static final Set<String> enabled = ConcurrentHashMap.newKeySet();
    public static VideoRenderType type;
    public static IZegoVideoRenderCallback callback;

    public static boolean enableVideoRender(boolean enable, String streamId) {
        return enable ? enabled.add(streamId) : enabled.remove(streamId);
    }

    public static void setVideoRenderType(VideoRenderType renderType) {
        type = renderType;
    }

    public static void setVideoRenderCallback(IZegoVideoRenderCallback renderCallback) {
        callback = renderCallback;
    }
}
