/*
 * Stand-in for the Zego live-room SDK's IZegoInitSDKCompletionCallback (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.callback;

public interface IZegoInitSDKCompletionCallback {
    void onInitSDK(int errorCode);
}
