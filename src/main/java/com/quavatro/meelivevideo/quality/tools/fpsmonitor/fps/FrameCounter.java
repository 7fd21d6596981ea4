/*
 * Counts rendered frames by registering itself as a Choreographer frame callback and posting
 * itself again from each doFrame while working, so it is called once per frame. run zeroes the
 * count and posts the first callback. stop removes the pending callback and sets the count to -1.
 * Choreographer.getInstance() needs a thread with a looper, which is why the monitor drives it
 * from the main thread.
 */
package com.quavatro.meelivevideo.quality.tools.fpsmonitor.fps;

import android.view.Choreographer;

import java.util.concurrent.atomic.AtomicInteger;

public class FrameCounter implements Choreographer.FrameCallback {

    public boolean isWorking;
    public AtomicInteger mFrameCount = new AtomicInteger();

    @Override
    public void doFrame(long frameTimeNanos) {

        synchronized (FrameCounter.class){

            if (isWorking) {
                mFrameCount.incrementAndGet();
                // A frame callback fires only once, so posting it again keeps the chain going;
                // when isWorking is false, nothing is posted and counting ends.
                Choreographer.getInstance().postFrameCallback(this);
            }
        }
    }

    public int getFrameCount(){
        return mFrameCount.get();
    }


    public void run(){

        if (!isWorking) {

            isWorking = true;
            mFrameCount.set(0);
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    public void resetFrameCount(){
        mFrameCount.set(0);
    }

    public void stop(){

        if (isWorking) {

            isWorking = false;
            Choreographer.getInstance().removeFrameCallback(this);
            // After stop, anything that reads the count gets -1 until run sets it to zero again.
            mFrameCount.set(-1);
        }
    }
}
