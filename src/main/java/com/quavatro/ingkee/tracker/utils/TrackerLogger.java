/*
 * Gates log output on the tracker's shared config. Each method reads the config from the
 * `Trackers` singleton and returns early when it is null, which is the case before `init`
 * completes, or when it is not debuggable.
 */
package com.quavatro.ingkee.tracker.utils;

import com.quavatro.ingkee.tracker.TrackerConfig;
import com.quavatro.ingkee.tracker.Trackers;

public class TrackerLogger {

    public static void d(String message) {

        TrackerConfig config = Trackers.getInstance().getTrackerConfig();

        if (config == null) {
            return;
        }

        if (!config.isDebuggable()) {
            return;
        }
    }

    public static void e(String message) {

        TrackerConfig config = Trackers.getInstance().getTrackerConfig();

        if (config == null) {
            return;
        }

        if (!config.isDebuggable()) {
            return;
        }
    }

    public static void i(String message) {

        TrackerConfig config = Trackers.getInstance().getTrackerConfig();

        if (config == null) {
            return;
        }

        if (!config.isDebuggable()) {
            return;
        }
    }


    public static void v(String message) {

        TrackerConfig config = Trackers.getInstance().getTrackerConfig();

        if (config == null) {
            return;
        }

        if (!config.isDebuggable()) {
            return;
        }
    }

    public static void w(String message) {

        TrackerConfig config = Trackers.getInstance().getTrackerConfig();

        if (config == null) {
            return;
        }

        if (!config.isDebuggable()) {
            return;
        }
    }




}
