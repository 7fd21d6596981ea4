/*
 * Stand-in for Tencent Youtu's colour mask state listener (not served): 0 start, 1 the colour
 * change, 2 the end.
 */
package com.tencent.youtufacelive;

public interface IYTMaskStateListener {
    void onStateChanged(int state);
}
