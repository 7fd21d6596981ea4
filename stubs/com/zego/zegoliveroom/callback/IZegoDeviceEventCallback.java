/*
 * Stand-in for the Zego live-room SDK's IZegoDeviceEventCallback (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.callback;

public interface IZegoDeviceEventCallback {
    void onDeviceError(String deviceName, int errorCode);
}
