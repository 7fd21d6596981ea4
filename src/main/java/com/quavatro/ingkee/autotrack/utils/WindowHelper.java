package com.quavatro.ingkee.autotrack.utils;

import android.app.Activity;
import android.view.MenuItem;
import android.view.View;

import com.quavatro.meelivevideo.quality.tools.fpsmonitor.utils.ActivityHelper;

/**
 * Finds the view a click without one (a tab, a menu item) happened on, in the activity in front.
 */
public class WindowHelper {

    /** The view tagged with the tab's name, or null. */
    public static View getClickView(String tabName) {
        Activity activity = ActivityHelper.getInstance().getCurrentActivity();
        // findViewWithTag matches with equals, so the tab's view must carry the name as its tag.
        // Only the front activity's window is searched.
        return activity == null || tabName == null ? null : activity.getWindow().getDecorView().findViewWithTag(tabName);
    }

    /** The view with the menu item's id, or null. */
    public static View getClickView(MenuItem menuItem) {
        Activity activity = ActivityHelper.getInstance().getCurrentActivity();
        // Only a view with the item's id in the activity's own window is found.
        return activity == null || menuItem == null ? null : activity.findViewById(menuItem.getItemId());
    }
}
