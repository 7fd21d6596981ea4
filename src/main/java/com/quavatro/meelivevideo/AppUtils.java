package com.quavatro.meelivevideo;

import android.content.Context;

import com.google.common.base.Predicates;

/**
 * App helpers the players use for cache keys and pull-URL signing.
 */
public class AppUtils {

    /** The MD5 of the text as lower-case hex. */
    public static String md5(String text) {
        // Cache keys depend on this hash, so changing it changes every key.
        return Predicates.md5Hex(text);
    }

    public static String getLocalVersionName(Context context) {
        return Predicates.versionName(context);
    }
}
