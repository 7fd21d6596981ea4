/*
 * Stand-in for the Zego live-room SDK's ZegoStreamMixer (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoavkit2.mixstream;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the last mix asked for per output stream; nothing is mixed here. */
public class ZegoStreamMixer {
    public static final Map<String, ZegoCompleteMixStreamInfo> mixes = new ConcurrentHashMap<>();

    public boolean mixStream(ZegoCompleteMixStreamInfo info, int seq) {
        if (info == null || info.outputStreamId == null) {
            return false;
        }
        mixes.put(info.outputStreamId, info);
        return true;
    }
}
