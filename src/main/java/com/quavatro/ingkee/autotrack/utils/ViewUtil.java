package com.quavatro.ingkee.autotrack.utils;

import android.view.View;

public class ViewUtil {

    /** Only a change the user pressed for is tracked, not one the code made. */
    public static boolean isTrackEvent(View view, boolean isPressed) {
        // The press state comes from the caller. A null view is never tracked.
        return view != null && isPressed;
    }
}
