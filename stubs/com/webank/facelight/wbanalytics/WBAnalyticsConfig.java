/*
 * Stand-in for the WeBank face SDK's analytics settings (closed, not served): whether analytics
 * runs in debug mode.
 */
package com.webank.facelight.wbanalytics;

public class WBAnalyticsConfig {

    public static volatile boolean debugEnable;

    public static boolean isDebugEnable() {
        return debugEnable;
    }
}
