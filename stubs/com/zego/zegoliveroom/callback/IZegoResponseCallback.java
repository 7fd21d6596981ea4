/*
 * Stand-in for the Zego live-room SDK's IZegoResponseCallback (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.callback;

public interface IZegoResponseCallback {
    void onResponse(int result, String fromUserId, String fromUserName);
}
