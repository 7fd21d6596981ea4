/*
 * Stand-in for the WeBank face SDK's upload wave (closed, not served): a view that rises from its
 * initial to its end height over a wave's time; a wave with a callback ends after its time and
 * then calls it on the main thread.
 */
package com.webank.facelight.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class DynamicWave extends View {

    public interface Callback {
        void onWaveEnd();
    }

    public interface WaveFinishListener {
        void onWaveFinished();
    }

    public interface OnWaveFinishListener {
        void onWaveFinish();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    public float initHeight, endHeight;

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInitHeight(float height) {
        initHeight = height;
    }

    public void setEndHeight(float height) {
        endHeight = height;
    }

    /** Rises over the time towards the share of the end height given. */
    public void startWave(int millis, float share) {
        setTranslationY(initHeight);
        animate().translationY(initHeight - endHeight * share).setDuration(millis).start();
    }

    public void startAnimation(int millis, float share) {
        startWave(millis, share);
    }

    public void startWave(int millis, final Callback callback) {
        animate().translationY(initHeight - endHeight).setDuration(millis).start();
        main.postDelayed(callback::onWaveEnd, millis);
    }

    public void finishWave(int millis, WaveFinishListener listener) {
        startWave(millis, listener::onWaveFinished);
    }

    public void finishWave(int millis, OnWaveFinishListener listener) {
        startWave(millis, listener::onWaveFinish);
    }
}
