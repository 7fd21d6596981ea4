/*
 * Builds one shared HTTP client for posting analytics events, created lazily on the first
 * getInstance call; later calls return the same object and ignore the Context argument.
 */
package app.analytics;

import android.content.Context;

import com.webank.facelight.wbanalytics.WBAnalyticsConfig;
import com.webank.mbank.wehttp.WeLog;
import com.webank.mbank.wehttp.WeOkHttp;

public class AnalyticsClient {
    public static AnalyticsClient instance;
    public WeOkHttp weOkHttp;

    public AnalyticsClient() {
        WeOkHttp okHttp = new WeOkHttp();
        this.weOkHttp = okHttp;
        // All three timeouts are 14; request and response bodies are logged through
        // AnalyticsLogger only when analytics debug is enabled, otherwise nothing is logged.
        okHttp.config().timeout(14L, 14L, 14L).log(WBAnalyticsConfig.isDebugEnable() ? WeLog.Level.BODY : WeLog.Level.NONE, new AnalyticsLogger(this)).baseUrl("https://trace.example/rcrm-codcs/mob-data-collect");
    }

    public static AnalyticsClient getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsClient.class) {
                if (instance == null) {
                    instance = new AnalyticsClient();
                }
            }
        }
        return instance;
    }
}
