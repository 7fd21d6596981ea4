/*
 * Holds cache lifetimes in milliseconds and checks a file's age against one of them.
 */
package com.quavatro.ingkee.mechanism.helper;

import java.io.File;
import java.util.concurrent.TimeUnit;

public enum CacheTime {
    NONE_CACHE(0), DEFAULT_WIFI(TimeUnit.HOURS.toMillis(1)),
    DEFAULT_MOBILE(TimeUnit.HOURS.toMillis(6)), NO_EXPIRED_ALL(TimeUnit.DAYS.toMicros(365));

    public final long value;

    CacheTime(long v) {
        this.value = v;
    }

    /**
     * Returns expired for a missing path or a directory; otherwise compares milliseconds since the
     * last write, so DEFAULT_WIFI expires a file older than 3,600,000 ms.
     */
    public static boolean isExpired(File f, CacheTime cacheTime) {
        return !f.exists() || !f.isFile() || System.currentTimeMillis() - f.lastModified() > cacheTime.value;
    }
}
