/*
 * Stand-in for the WeBank face SDK's analytics service (closed, not served): events go to the log.
 */
package com.webank.facelight.wbanalytics;

import android.content.Context;

import com.webank.normal.tools.WLogger;

import java.util.Properties;

public class WBAnalyticsService {

    public static void trackCustomKVEvent(Context context, String event, String value, Properties properties) {
        WLogger.d("WBAnalyticsService", event + ": " + value);
    }
}
