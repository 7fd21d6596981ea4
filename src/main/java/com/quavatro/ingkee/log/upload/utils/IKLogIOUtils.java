/*
 * Closes streams for the log upload code without throwing, by handing each one to
 * Predicates.closeQuietly.
 */
package com.quavatro.ingkee.log.upload.utils;

import com.google.common.base.Predicates;

import java.io.Closeable;

public class IKLogIOUtils {

    /** Closes quietly; null is allowed. */
    public static void closeQuietly(Closeable closeable) {
        Predicates.closeQuietly(closeable);
    }
}
