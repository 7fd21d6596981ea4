/*
 * Keeps the last click time per view or menu item and reports a click as repeated when it comes
 * less than DOUBLE_CLICK_MILLIS after the previous one.
 */
package com.quavatro.ingkee.autotrack;

import android.os.SystemClock;
import android.view.MenuItem;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Drops the second of two clicks on one view or menu item within DOUBLE_CLICK_MILLIS.
 */
public class InkeAutoTrackUtils {

    public static final long DOUBLE_CLICK_MILLIS = 300;
    /**
     * Weak keys, so views and menu items that are no longer used drop out of the map.
     */
    private static final Map<Object, Long> lastClicks = new WeakHashMap<>();

    public static boolean isDoubleClick(View view) {
        return repeated(view);
    }

    public static boolean isDeBounceTrack(MenuItem menuItem) {
        return repeated(menuItem);
    }

    private static synchronized boolean repeated(Object target) {
        long now = SystemClock.uptimeMillis();
        Long last = lastClicks.put(target, now);
        // Every click resets the time, dropped ones too. Example: clicks at 1000, 1250 and 1500
        // ms; the second and third are repeats, since each gap is 250.
        return last != null && now - last < DOUBLE_CLICK_MILLIS;
    }
}
