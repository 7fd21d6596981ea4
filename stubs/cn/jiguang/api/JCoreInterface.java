/*
 * Stand-in for the JPush core SDK's switches (closed, not served): keeps whether other apps may
 * wake the push service.
 */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {

    public static volatile boolean wakeEnabled = true;

    public static void setWakeEnable(Context context, boolean enable) {
        wakeEnabled = enable;
    }
}
