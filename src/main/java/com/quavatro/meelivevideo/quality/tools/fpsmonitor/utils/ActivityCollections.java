/*
 * Keeps a process-wide registry of activities keyed by their fully qualified class name. Each one
 * is held through a weak reference, so the registry does not keep an activity alive.
 * recordActivity adds an entry and prunes cleared references, removeActivity drops entries on
 * destroy, and finishActivity finds an activity by name and finishes it. Only one instance per
 * class name is kept: a second instance of the same class is not recorded while the first entry
 * remains.
 */
package com.quavatro.meelivevideo.quality.tools.fpsmonitor.utils;

import android.app.Activity;
import android.text.TextUtils;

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
     * Created lazily in getInstance, which holds the class lock so that concurrent first calls
     * make only one instance.
     */
    public static volatile ActivityCollections sInstance;

    /**
     * Keys come from getClass().getName(), for example "com.example.MainActivity", and values are
     * weak references to the activity.
     */
    public Map<String, ActivityRef> mActivityRefs = new HashMap<>();

    public synchronized static ActivityCollections getInstance() {

        if (sInstance == null) {
            sInstance = new ActivityCollections();
        }

        return sInstance;
    }

    public void finishActivity(String name) {

        // When no live activity matches the name, nothing is finished and no entry is removed.
        Activity activity = getActivityByName(name);

        if (activity != null) {
            activity.finish();
            removeActivity(name);
        }

    }

    public Activity getActivityByName(String name) {
        if (sInstance == null) {
            return null;
        }
        Collection<ActivityRef> activityRefSet = mActivityRefs.values();
        if (activityRefSet == null || activityRefSet.isEmpty()) {
            return null;
        }

        // Cleared references are skipped, and the first live activity whose class name equals the
        // given name is returned.
        for (ActivityRef ref : activityRefSet ) {

            Activity activity = ref.get();
            if (activity != null && TextUtils.equals(name, activity.getClass().getName())) {
                return activity;
            }
        }

        return null;
    }

    /**
     * Checks only for the key, so an entry whose reference has been cleared still counts until
     * recordActivity prunes it or removeActivity drops it.
     */
    public boolean isActivityActive(String targetKey) {
        if (sInstance == null) {
            return false;
        }

        if (mActivityRefs != null && mActivityRefs.containsKey(targetKey)) {

            return true;
        }

        return false;
    }

    public synchronized void recordActivity(Activity activityRef) {

        if (activityRef == null) {
            return;
        }

        String name = activityRef.getClass().getName();

        // When the key already exists, the existing reference is kept even if it points to another
        // instance.
        if (!mActivityRefs.containsKey(name)) {
            mActivityRefs.put(name, new ActivityRef(activityRef));
        }

        Iterator<String> refIterator = mActivityRefs.keySet().iterator();

        // Keys of cleared references are collected first and removed after the loop, because
        // removing through the map while its keySet iterator is open would throw
        // ConcurrentModificationException.
        List<String> list = new ArrayList<>();

        while (refIterator.hasNext()) {
            String temp = refIterator.next();
            if (mActivityRefs.get(temp).get() == null) {
                list.add(temp);
            }
        }

        for (String temp : list) {
            mActivityRefs.remove(temp);
        }
    }

    public synchronized void removeActivity(String name) {

        mActivityRefs.remove(name);
    }

    public synchronized void removeActivity(Activity activity) {

        if (mActivityRefs == null || mActivityRefs.isEmpty()) {
            return;
        }

        if (activity == null) {return;}

        Iterator<Map.Entry<String, ActivityRef>> iterator =  mActivityRefs.entrySet().iterator();

        while (iterator.hasNext()) {

            Map.Entry<String, ActivityRef> next = iterator.next();
            if (next != null && next.getValue() != null) {

                if (next.getValue().isActivityEquals(activity)) {

                    // Removing through the iterator is the form that is allowed during iteration;
                    // every entry that matches is dropped.
                    iterator.remove();
                }
            }
        }

    }

    /**
     * An inner (non-static) class, so each instance also holds its enclosing ActivityCollections.
     */
    public class ActivityRef extends WeakReference<Activity> {

        public ActivityRef(Activity r) {
            super(r);
        }

        public ActivityRef(Activity r, ReferenceQueue<? super Activity> q) {
            super(r, q);
        }

        public boolean isActivityEquals(Activity activity) {

            if (activity == null) {return false;}

            Activity cached = this.get();

            if (cached == null)return false;

            // Two activities match when their hashCode values are equal.
            return cached.hashCode() == activity.hashCode();
        }

        @Override
        public String toString() {
            Activity cached = this.get();

            // Shows the activity while it is still reachable, and the default WeakReference text
            // once it has been cleared.
            if (cached != null) {
                return cached.toString();
            }
            return super.toString();
        }
    }
}
