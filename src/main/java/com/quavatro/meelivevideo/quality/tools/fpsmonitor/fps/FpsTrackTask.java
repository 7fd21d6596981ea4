/*
 * Runs on the Timer's own thread once per period. It hands the frames counted since the last reset
 * to the listener on that thread, and skips the report while the app is in the background. For
 * example, a count of 58 gives onResult(58) and then a count of 0.
 */
package com.quavatro.meelivevideo.quality.tools.fpsmonitor.fps;

import com.quavatro.meelivevideo.quality.tools.fpsmonitor.FpsMonitorImpl;
import com.quavatro.meelivevideo.quality.tools.fpsmonitor.utils.ActivityHelper;

import java.util.TimerTask;

public class FpsTrackTask extends TimerTask {

    public FpsMonitorImpl.FpsMonitorListener mListener;
    public FrameCounter mFrameCounter;


    public FpsTrackTask(FpsMonitorImpl.FpsMonitorListener listener, FrameCounter frameCounter) {
        mListener = listener;
        mFrameCounter = frameCounter;
    }

    @Override
    public void run() {

        if (mFrameCounter == null)return;


        if (!ActivityHelper.getInstance().isBackground()) {
            if (mListener != null) {
                mListener.onResult(mFrameCounter.getFrameCount());
            }
        }
        // The count is also reset while in the background, so frames from that time never appear
        // in a later report.
        mFrameCounter.resetFrameCount();
    }
}
