/*
 * Stand-in for the Zego live-room SDK's VideoPixelFormat (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoavkit2.enums;

public enum VideoPixelFormat {
    PIXEL_FORMAT_UNKNOWN, PIXEL_FORMAT_I420, PIXEL_FORMAT_NV12, PIXEL_FORMAT_NV21, PIXEL_FORMAT_BGRA32, PIXEL_FORMAT_RGBA32
}
