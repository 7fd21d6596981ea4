/*
 * Stand-in for the Meishe video SDK's entry (closed, not served). Its licence can't be checked
 * here, so init never succeeds: it answers null and the app runs without the Meishe effects.
 */
package com.meicam.sdk;

import android.content.Context;

public class NvsStreamingContext {

    public static NvsStreamingContext init(Context context, String licensePath, int flags) {
        return null;
    }
}
