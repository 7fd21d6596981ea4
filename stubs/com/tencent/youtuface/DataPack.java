/*
 * Stand-in for Tencent Youtu's reflection data (native engine, not served): how many frames each
 * colour state of the reflection saw, and their mean brightness.
 */
package com.tencent.youtuface;

public class DataPack {
    public final int[] frames;
    public final float[] luma;

    public DataPack(int[] frames, float[] luma) {
        this.frames = frames;
        this.luma = luma;
    }
}
