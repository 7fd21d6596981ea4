/*
 * Stand-in for an internal logger of the JPush core SDK (closed, not served), under the
 * obfuscated name the app's code calls: writes to logcat.
 */
package cn.jiguang.ao;

import android.util.Log;

public class c_2 {

    public static void g(String tag, String message) {
        Log.w(tag, message);
    }
}
