/*
 * Follows the app's activity lifecycle once initIfNeed is given the Application. A single
 * lifecycle callback remembers the most recently created or started activity and sets a background
 * flag on pause and resume. It passes each event to named listeners and keeps ActivityCollections
 * in step on create and destroy. FpsTrackTask reads isBackground to skip reports while the app is
 * not in the foreground. The singleton is created eagerly when the class is initialised.
 */
package com.quavatro.meelivevideo.quality.tools.fpsmonitor.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityHelper {

    public interface ActivityLifeCallback {

        void onActivityCreate(Activity activity);

        void onActivityStart(Activity activity);

        void onActivityResume(Activity activity);

        void onActivityPause(Activity activity);

        void onActivityStop(Activity activity);

        void onActivityDestroy(Activity activity);

    }

    /**
     * False at first, set to true by any pause and back to false by any resume; when moving from
     * activity A to B, A's pause sets it true and B's resume sets it false.
     */
    public boolean isBackground;

    public static ActivityHelper getInstance() {

        return sInstance;
    }

    public static final ActivityHelper sInstance = new ActivityHelper();


    /**
     * Weak reference to the activity most recently created or started, so holding it does not keep
     * that activity alive.
     */
    public WeakReference<Activity> weakReference;


    public Activity getCurrentActivity() {
        if (weakReference != null && weakReference.get() != null) {
            return weakReference.get();
        }

        return null;
    }

    /**
     * Keyed by the name passed to registerLifeCallback; registering under a name already in use
     * replaces the earlier listener.
     */
    public ConcurrentHashMap<String, ActivityLifeCallback> callbackConcurrentHashMap = new ConcurrentHashMap<>();

    /**
     * Any context that is not an Application is ignored. Each call with an Application registers
     * another callback object, so every event is handled once per such call.
     */
    public void initIfNeed(Context c) {

        if (c instanceof Application) {
            ((Application) c).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    // ConcurrentHashMap iterators do not throw ConcurrentModificationException, so
                    // a listener may register or unregister others while an event is being passed
                    // on.
                    Iterator<String> it = callbackConcurrentHashMap.keySet().iterator();
                    weakReference = new WeakReference<>(activity);
                    while (it.hasNext()) {
                        callbackConcurrentHashMap.get(it.next()).onActivityCreate(activity);
                    }
                    // The activity is recorded only after every listener has received
                    // onActivityCreate.
                    ActivityCollections.getInstance().recordActivity(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    weakReference = new WeakReference<>(activity);
                    Iterator<String> it = callbackConcurrentHashMap.keySet().iterator();
                    while (it.hasNext()) {
                        callbackConcurrentHashMap.get(it.next()).onActivityStart(activity);
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    // Set before listeners run, so a listener that checks isBackground during
                    // resume already sees false.
                    isBackground = false;
                    Iterator<String> it = callbackConcurrentHashMap.keySet().iterator();
                    while (it.hasNext()) {
                        callbackConcurrentHashMap.get(it.next()).onActivityResume(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    isBackground = true;
                    Iterator<String> it = callbackConcurrentHashMap.keySet().iterator();
                    while (it.hasNext()) {
                        callbackConcurrentHashMap.get(it.next()).onActivityPause(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    Iterator<String> it = callbackConcurrentHashMap.keySet().iterator();
                    while (it.hasNext()) {
                        callbackConcurrentHashMap.get(it.next()).onActivityStop(activity);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    Iterator<String> it = callbackConcurrentHashMap.keySet().iterator();
                    while (it.hasNext()) {
                        callbackConcurrentHashMap.get(it.next()).onActivityDestroy(activity);
                    }
                    // The activity is removed from ActivityCollections only after every listener
                    // has received onActivityDestroy.
                    ActivityCollections.getInstance().removeActivity(activity);
                }
            });
        }
    }

    public boolean isBackground() {
        return isBackground;
    }

    public void registerLifeCallback(String name, ActivityLifeCallback activityLifeCallback) {
        // A null callback is ignored; a null name makes ConcurrentHashMap.put throw
        // NullPointerException.
        if (activityLifeCallback == null) return;
        callbackConcurrentHashMap.put(name, activityLifeCallback);
    }

    public void unRegisterLifeCallback(String name) {
        // Removing a name that is not registered does nothing; a null name throws
        // NullPointerException.
        callbackConcurrentHashMap.remove(name);
    }
}
