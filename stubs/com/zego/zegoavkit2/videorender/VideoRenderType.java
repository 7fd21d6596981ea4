/*
 * Stand-in for the Zego live-room SDK's VideoRenderType (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoavkit2.videorender;

public enum VideoRenderType {
    VIDEO_RENDER_TYPE_NONE, VIDEO_RENDER_TYPE_RGB, VIDEO_RENDER_TYPE_EXTERNAL_INTERNAL_RGB
}
