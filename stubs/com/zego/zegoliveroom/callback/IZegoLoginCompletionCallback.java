/*
 * Stand-in for the Zego live-room SDK's IZegoLoginCompletionCallback (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoLoginCompletionCallback {
    void onLoginCompletion(int errorCode, ZegoStreamInfo[] streams);
}
