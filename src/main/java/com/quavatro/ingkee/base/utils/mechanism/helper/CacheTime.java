/*
 * Expiry policies for cached files: each constant holds a lifetime value, and isExpired measures a
 * file's age as the current time minus its last-modified time, then compares that age against the
 * chosen constant.
 */
package com.quavatro.ingkee.base.utils.mechanism.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.google.common.base.Predicates;

import app.base.AppContext;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * 缓存时间策略
 */
public enum CacheTime {
    /**
     * 无缓存
     */
    NONE_CACHE(0),

    /**
     * WIFI默认缓存的有效期
     */
    DEFAULT_WIFI(TimeUnit.HOURS.toMillis(1)),

    /**
     * 非WIFI默认缓存的有效期
     */
    DEFAULT_MOBILE(TimeUnit.HOURS.toMillis(6)),

    /**
     * 无限期
     */
    NO_EXPIRED_ALL(TimeUnit.DAYS.toMicros(365));

    /**
     * Compared directly against a file age in milliseconds, so NONE_CACHE's 0 makes any existing
     * file with a positive age count as expired.
     */
    public final long value;

    CacheTime(long time) {
        this.value = time;
    }


    /***
     * 判断缓存文件是否过期
     */
    public static boolean isExpired(File file, CacheTime policy) {
        // Starts true, so a missing path or a directory always counts as expired.
        boolean result = true;
        if (file.exists() && file.isFile()) {
            long lastModify = System.currentTimeMillis() - file.lastModified();
            Context context = AppContext.context;
            // 缓存应用是否为可调试构建
            if (Predicates.debuggable == null && context != null) {
                ApplicationInfo applicationInfo = context.getApplicationInfo();
                if (applicationInfo != null) {
                    Predicates.debuggable = (applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                }
            }
            Boolean debuggable = Predicates.debuggable;
            if (debuggable != null && debuggable) {
                String.valueOf(lastModify);
                String.valueOf(policy.value);
            }
            // Strictly greater, so a file exactly as old as the lifetime is still valid. For
            // example, DEFAULT_WIFI is 3,600,000; a file modified two hours ago has age 7,200,000
            // and is expired.
            result = lastModify > policy.value;
        }
        return result;
    }
}
