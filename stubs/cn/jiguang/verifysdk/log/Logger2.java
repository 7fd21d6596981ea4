/*
 * Stand-in for the JiGuang verification SDK's logger (closed, not served): writes to the Android
 * log.
 */
package cn.jiguang.verifysdk.log;

import android.util.Log;

public class Logger2 {

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
