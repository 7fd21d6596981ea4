/*
 * Stand-in for the WeBank SDKs' logger (closed, not served): writes to logcat.
 */
package com.webank.normal.tools;

import android.util.Log;

public class WLogger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
