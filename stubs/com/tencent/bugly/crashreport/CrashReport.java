/*
 * Stand-in for Tencent Bugly's crash reporter (closed SDK, not served; its servers can't be had
 * here): a caught exception is written to the log and kept, in order, instead of being uploaded.
 */
package com.tencent.bugly.crashreport;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashReport {
    public static final List<Throwable> reported = new CopyOnWriteArrayList<>();

    public static void postCatchedException(Throwable throwable) {
        if (throwable == null) {
            return;
        }
        reported.add(throwable);
        Log.e("CrashReport", "caught exception", throwable);
    }
}
