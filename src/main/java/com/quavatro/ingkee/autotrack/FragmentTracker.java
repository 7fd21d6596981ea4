package com.quavatro.ingkee.autotrack;

import android.os.Bundle;
import android.view.View;

/**
 * Reports a fragment as a page each time it is shown: resumed, or made visible to the user.
 */
public class FragmentTracker {

    public static void trackFragmentResume(Object fragment) {
        AutoTrackManager.getInstance().sendFragmentTrackData(fragment);
    }

    /**
     * Leaving a fragment reports nothing.
     */
    public static void trackFragmentPause(Object fragment) {
    }

    /**
     * Only a change to visible reports. A fragment both resumed and made visible is sent twice.
     */
    public static void trackSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        if (isVisibleToUser) {
            AutoTrackManager.getInstance().sendFragmentTrackData(fragment);
        }
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
    }
}
