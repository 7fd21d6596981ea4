/*
 * Forwards each HTTP client log line to WLogger at debug level under tag ReportWBAEvents.
 */
package app.analytics;

import com.webank.mbank.wehttp.WeLog;
import com.webank.normal.tools.WLogger;

public class AnalyticsLogger implements WeLog.Logger {
    public AnalyticsLogger(AnalyticsClient analyticsClient) {
    }

    @Override
    public void log(String str) {
        WLogger.d("ReportWBAEvents", str);
    }
}
