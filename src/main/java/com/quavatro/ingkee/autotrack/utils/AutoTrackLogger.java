/*
 * Debug-gated logging helpers; only printStackTrace produces output, printing the exception's
 * stack trace when AutoTrackConstants.isDebug is set, while the message methods have no effect
 * whatever the flag.
 */
package com.quavatro.ingkee.autotrack.utils;

import com.quavatro.ingkee.autotrack.AutoTrackConstants;

public class AutoTrackLogger {

    public static void i(String msg) {
        if (AutoTrackConstants.isDebug) {

        }
    }

    public static void i(String TAG, String msg) {
    }

    public static void v(String msg) {
        if (AutoTrackConstants.isDebug) {

        }
    }

    public static void w(String msg) {
        if (AutoTrackConstants.isDebug) {

        }
    }

    public static void e(String msg) {
        if (AutoTrackConstants.isDebug) {

        }
    }

    public static void e(String TAG, String msg) {
    }

    public static void d(String message) {
        if (AutoTrackConstants.isDebug) {

        }
    }

    public static void printStackTrace(Exception exception) {
        // A null exception is ignored even when debugging is on.
        if (AutoTrackConstants.isDebug && exception != null) {
            exception.printStackTrace();
        }
    }

}
