/*
 * Holds one flag, computed once when the class loads: true on API level 17 or higher.
 */
package com.quavatro.ingkee.tracker.utils;

import android.os.Build;

public class AndroidVersion {

    public static final boolean AT_LEASET_17 = Build.VERSION.SDK_INT >= 17;
}
