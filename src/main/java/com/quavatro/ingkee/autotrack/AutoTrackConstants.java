package com.quavatro.ingkee.autotrack;

/**
 * Mutable static: false by default, and it can be switched on at run time.
 */
public class AutoTrackConstants {

    /** Whether auto-tracking logs what it does. */
    public static boolean isDebug = false;
}
