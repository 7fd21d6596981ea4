/*
 * Stand-in for the Zego live-room SDK's VideoFrame (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoavkit2.entities;

import java.nio.ByteBuffer;

public class VideoFrame {
    public ByteBuffer[] byteBuffers;
    public int[] strides;
    public int width;
    public int height;
}
