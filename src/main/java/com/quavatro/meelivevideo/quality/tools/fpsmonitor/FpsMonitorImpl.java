/*
 * Measures frames per second by running a frame counter on the main thread's Choreographer and a
 * Timer task that reports the count and resets it once a second. startMonitor starts at once only
 * when it is called on the main thread with zero delay; in every other case it posts the start to
 * the main looper, so reallyStartMonitor always runs on the main thread, where
 * Choreographer.getInstance() has a looper to bind to. stopMonitor drops any pending start, then
 * cancels the timer and the counter. The isWorking flag blocks a second start until stop is
 * called.
 */
package com.quavatro.meelivevideo.quality.tools.fpsmonitor;

import android.os.Handler;
import android.os.Looper;

import com.quavatro.meelivevideo.quality.tools.fpsmonitor.fps.FpsTrackTask;
import com.quavatro.meelivevideo.quality.tools.fpsmonitor.fps.FrameCounter;

import java.util.Timer;

public class FpsMonitorImpl {

    /**
     * Used as both the first delay and the period of the Timer, in milliseconds, so each report
     * covers roughly one second of frames.
     */
    public static final long ONE_SECOND = 1 * 1000;
    public interface FpsMonitorListener {
        void onResult(int fps);
    }

    public static class FpsConfig {

        /**
         * Milliseconds to wait before starting; a negative value makes startMonitor return without
         * doing anything.
         */
        public long delay;
        public long period;
    }

    public Timer mTimer;
    public FrameCounter mFrameCounter;
    public FpsTrackTask mTask;
    public boolean isWorking;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public boolean isWorking() {
        return isWorking;
    }


    public void startMonitor(FpsConfig config, final FpsMonitorListener listener) {

        if (config == null) {
            return;
        }

        if (config.delay < 0) {
            return;
        }

        // isWorking turns true only when reallyStartMonitor runs, so two calls made before a
        // delayed start can both post; the check inside reallyStartMonitor stops the second one.
        if (isWorking)return;

        // Looper.myLooper() is null on a thread without a looper, which sends such callers to the
        // posted branch.
        if (Looper.myLooper() != null && Looper.myLooper() == Looper.getMainLooper() && config.delay == 0) {

            reallyStartMonitor(listener);

        } else {

            // With delay 0 from a background thread this still posts, so the start runs on the
            // next main-loop pass.
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reallyStartMonitor(listener);
                }
            }, config.delay);
        }
    }


    private void reallyStartMonitor(FpsMonitorListener listener){

        if (isWorking)return;

        if (mFrameCounter == null) {
            mFrameCounter = new FrameCounter();
        }

        if (mTimer != null) {
            mTimer.cancel();
        }

        mTimer = new Timer();
        mTask = new FpsTrackTask(listener, mFrameCounter);

        // The counter is started and zeroed before the task is scheduled, so the first report
        // counts frames from this point.
        mFrameCounter.run();

        mTimer.schedule(mTask, ONE_SECOND, ONE_SECOND);

        isWorking = true;
    }

    public void stopMonitor(){

        // This runs before the isWorking check so that a delayed start still waiting in the queue
        // is dropped, even though nothing is running yet.
        mMainHandler.removeCallbacksAndMessages(null);

        if (!isWorking)return;

        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mFrameCounter != null) {
            mFrameCounter.stop();
            mFrameCounter = null;
        }

        if (mTask != null) {
            mTask = null;
        }

        isWorking = false;
    }

}
