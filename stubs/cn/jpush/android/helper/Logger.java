/*
 * Stand-in for the JPush SDK's logger (closed, not served): writes to logcat.
 */
package cn.jpush.android.helper;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    /** A warning that is also kept when logging is off. */
    public static void ww(String tag, String message) {
        Log.w(tag, message);
    }
}
