package com.quavatro.ingkee.log.upload.utils;

import android.content.Context;

public class IKStorageUtils {

    /** Where upload files are put together: the app's cache folder. */
    public static String getRootPath(Context context) {
        // The system may clear the cache folder when storage runs low, so files here are not kept
        // for long.
        return context.getCacheDir().getAbsolutePath();
    }
}
