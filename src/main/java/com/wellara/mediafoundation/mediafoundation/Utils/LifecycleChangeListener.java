/*
 * Turns activity lifecycle callbacks into app-level foreground and background events for
 * registered listeners. A resume cancels any pending background check and reports foreground only
 * when the app was in the background. A pause schedules a check 500 ms later on the main thread,
 * which reports background only if no activity resumed in the meantime, so switching between
 * activities raises no events. The shared instance must be assigned to the static field before
 * getInstance is called.
 */
package com.wellara.mediafoundation.mediafoundation.Utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.meelivevideo.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LifecycleChangeListener implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onBecameForeground();
        void onBecameBackground();
    }

    public boolean isForeground = true;
    public boolean isPaused = true;

    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write, so listeners added or removed during a notification loop don't disturb the
     * iteration.
     */
    public List<Listener> listeners = new CopyOnWriteArrayList<>();
    public Runnable backgroundTask;


    public static LifecycleChangeListener instance = null;
    /**
     * Throws IllegalStateException until instance has been assigned elsewhere; it never creates
     * one.
     */
    public static LifecycleChangeListener getInstance() {
        if ( null != instance ) {
            return instance;
        }

        throw new IllegalStateException("Foreground is not initialised - invoke at least once with parameterised init/getDefault");
    }

    public void addListener(Listener toAdd) {
        // toAdd must be non-null because its class name is read for logging before it is added.
        Log.d("MediaFoundation", "LifecycleChangeListener addListener: " + toAdd.getClass().getName());
        listeners.add(toAdd);
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.d("MediaFoundation", ":" + activity.toString() + ":onCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d("MediaFoundation", ":onActivityResumed");

        isPaused = false;

        boolean wasBackground = !isForeground;
        isForeground = true;

        // Cancels a pending background check, so a quick pause-resume pair, for example 200 ms
        // apart, reports nothing.
        if (backgroundTask != null)
            handler.removeCallbacks(backgroundTask);

        if (wasBackground) {
            Log.i("MediaFoundation", "went foreground");
            for (Listener l : listeners) {
                if(l != null){
                    // Each listener is guarded separately, so one that throws does not stop the
                    // others from being notified.
                    try {
                        l.onBecameForeground();
                    } catch (Exception exception) {
                        Log.e("Listener threw exception!" + exception);
                    }
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        isPaused = true;

        if (backgroundTask != null) {
            handler.removeCallbacks(backgroundTask);
        }

        // only report background if no activity resumes within the delay
        backgroundTask = () -> {
            // Runs 500 ms after the pause; isPaused is still true only if no onActivityResumed
            // came in between.
            if (isForeground && isPaused) {
                isForeground = false;
                Log.i("MediaFoundation", "went background");
                for (Listener l : listeners) {
                    if(l != null){
                        try {
                            l.onBecameBackground();
                        } catch (Exception exception) {
                            Log.e("Listener threw exception!" + exception);
                        }
                    }
                }
            } else {
                Log.i("MediaFoundation", "still foreground");
            }
        };

        handler.postDelayed(backgroundTask, 500);
    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public void removeListener(Listener listener) {
        Log.d("MediaFoundation", "LifecycleChangeListener removeListener: " + listener.getClass().getName());
        listeners.remove(listener);
    }
}
