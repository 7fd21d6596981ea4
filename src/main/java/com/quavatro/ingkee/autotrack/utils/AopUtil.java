package com.quavatro.ingkee.autotrack.utils;

import android.view.View;

public class AopUtil {

    /** A click with no view, or on a view that is not shown, is not tracked. */
    public static boolean isViewIgnored(View view) {
        // isShown also needs every ancestor visible and the view attached to a window.
        return view == null || !view.isShown();
    }
}
