/*
 * Stand-in for the WeBank SDKs' logger (closed, not served): writes to logcat.
 */
package com.webank.normal.tools;

import android.util.Log;

public class WLogger {

    public static void v(String tag, String message) {
        Log.v(tag, message);
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void i(String message) {
        Log.i("WLogger", message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
