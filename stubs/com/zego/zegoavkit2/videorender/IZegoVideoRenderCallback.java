/*
 * Stand-in for the Zego live-room SDK's IZegoVideoRenderCallback (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoavkit2.videorender;

import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoPixelFormat;

public interface IZegoVideoRenderCallback {
    void onVideoRenderCallback(VideoFrame frame, VideoPixelFormat format, String streamId);

    void setRotation(String streamId, int rotation);

    void setFlipMode(String streamId, int mode);
}
