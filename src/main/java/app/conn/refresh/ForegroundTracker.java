/*
 * Counts started activities so ConfigRefresher runs only while the app has a started activity. A
 * start at count zero or below, or while the refresher is stopped, sets running, clears the
 * handler and posts a fetch one second later. When the count falls to zero or below, running is
 * cleared, so the next scheduled fetch returns without rescheduling. The refresher's handler must
 * be set before any activity starts, since both callbacks use it.
 */
package app.conn.refresh;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;

/**
 * 只有在应用处于前台的时候才执行刷新操作
 */
public class ForegroundTracker implements Application.ActivityLifecycleCallbacks {
    public final ConfigRefresher refresher;

    public final String url;

    public final long session;

    /**
     * tracking the started Activities count
     */
    public int startedCount;

    public ForegroundTracker(ConfigRefresher refresher, String reportUrl, long session) {
        this.refresher = refresher;
        this.url = reportUrl;
        this.session = session;
        this.startedCount = 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // With A then B starting, only A posts a fetch; B just raises the count to 2, and stopping
        // B leaves 1, so refreshing continues.
        if (startedCount <= 0 || !refresher.running) {
            refresher.running = true;
            refresher.handler.removeCallbacksAndMessages(null);
            Handler handler = refresher.handler;
            String url = this.url;
            long session = this.session;
            handler.postDelayed(
                    () -> ConfigRefresher.refresh(refresher, url, session), 1000L);
        }

        startedCount += 1;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount -= 1;
        // 当前没有任何Activity时，stop定时器
        if (startedCount <= 0) {
            refresher.handler.removeCallbacks(null);
            refresher.running = false;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
