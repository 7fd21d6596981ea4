/*
 * Stand-in for an internal logger of the JPush core SDK (closed, not served), under the
 * obfuscated name the app's code calls: writes to logcat.
 */
package cn.jiguang.ah;

import android.util.Log;

public class a_2 {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
