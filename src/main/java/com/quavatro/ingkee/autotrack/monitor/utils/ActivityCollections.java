/*
 * Keeps a process-wide registry of activities keyed by class name, each held through a weak
 * reference so registration does not keep it alive. recordActivity adds an entry and prunes
 * collected ones, removeActivity drops a key, and finishActivity looks an activity up, finishes it
 * and then unregisters it. recordActivity and removeActivity synchronize on the single instance.
 */
package com.quavatro.ingkee.autotrack.monitor.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.quavatro.ingkee.autotrack.utils.AutoTrackLogger;

import support.util.MiscUtils;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityCollections {
    /**
     * One entry per activity class name; a key can outlive its activity until the next
     * recordActivity prunes it.
     */
    public Map<String, ActivityRef>     mActivityRefs      = new HashMap<String, ActivityRef>();

    public static volatile ActivityCollections sInstance = null;

    /**
     * Created lazily on first call; being synchronized makes concurrent first calls share one
     * instance.
     */
    public static synchronized ActivityCollections getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityCollections();
        }
        return sInstance;
    }

    /**
     * Does nothing if no live activity of that class is registered.
     */
    public void finishActivity(String name){
        Activity activity = getActivityByName(name);
        if (activity != null) {
            AutoTrackLogger.d(MiscUtils.newBuilder("finish activity : ").append(activity.toString()).toString());
            activity.finish();
            removeActivity(name);
        }
    }

    /**
     * Matches by scanning live references for a class name equal to name rather than by key
     * lookup, skipping collected ones; returns null when nothing matches.
     */
    public Activity getActivityByName(String name) {
        if (sInstance == null) {
            return null;
        }

        Collection<ActivityRef> refs = mActivityRefs.values();
        if (refs != null && !refs.isEmpty()) {

            for (ActivityRef activity : refs) {
                Activity a = activity.get();
                if (a != null && TextUtils.equals(name, a.getClass().getName())) {
                    return a;
                }
            }

        }
        return null;
    }

    /**
     * Only checks that the key is present, so an activity already collected but not yet pruned
     * still counts as active.
     */
    public boolean isActivityActive(String name) {
        return sInstance != null && mActivityRefs != null && mActivityRefs.containsKey(name);
    }

    public synchronized void recordActivity(Activity a) {
        if (a != null) {
            String key = a.getClass().getName();
            AutoTrackLogger.i("recordActivity(key=" + key + ")");
            // A second instance of the same class keeps the first reference while it is live; the
            // new activity is not stored.
            if (!mActivityRefs.containsKey(key) || mActivityRefs.get(key).get() == null) {
                mActivityRefs.put(key, new ActivityRef(a));
            }

            // Dead keys are gathered first and removed after the loop, because removing through
            // the map while iterating its key set would throw ConcurrentModificationException.
            Iterator<String> ite = mActivityRefs.keySet().iterator();
            List<String> deadKeys = new ArrayList<String>();
            while (ite.hasNext()) {
                String k = ite.next();
                WeakReference<Activity> ref = mActivityRefs.get(k);
                if (ref.get() == null) {
                    deadKeys.add(k);
                }else {
                    AutoTrackLogger.d("Exist Activity : " + k);
                }
            }
            for (String deadKey : deadKeys) {
                mActivityRefs.remove(deadKey);
            }
        }

    }

    public synchronized void removeActivity(String key) {
        AutoTrackLogger.i("removeActivity(key=" + key + ")");
        mActivityRefs.remove(key);
    }

    // the weak reference helper class to hold Activity instance
    public class ActivityRef extends WeakReference<Activity> {

        public ActivityRef(Activity referent) {
            super(referent);
        }

        public ActivityRef(Activity referent, ReferenceQueue<? super Activity> q) {
            super(referent, q);
        }

        /**
         * Falls back to the reference's default string once the activity is collected.
         */
        @Override
        public String toString() {
            Activity activity = get();
            if(activity != null){
                return activity.toString();
            }
            return super.toString();
        }
    }

}
