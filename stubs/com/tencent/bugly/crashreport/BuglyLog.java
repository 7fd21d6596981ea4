/*
 * Stand-in for Tencent Bugly's log (closed SDK, not served): writes to the Android log.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
