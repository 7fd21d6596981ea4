/*
 * Stand-in for the Zego live-room SDK's IZegoLiveEventCallback (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.callback;

import java.util.HashMap;

public interface IZegoLiveEventCallback {
    void onLiveEvent(int event, HashMap<String, String> info);
}
