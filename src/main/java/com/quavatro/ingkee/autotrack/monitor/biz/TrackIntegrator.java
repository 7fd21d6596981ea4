/*
 * Fans each tracked click out to the registered interceptors, which the monitors add themselves
 * to; one shared instance owns the interceptor list.
 */
package com.quavatro.ingkee.autotrack.monitor.biz;

import android.view.View;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where the tracked clicks come in (from the click hooks) and go on to the monitors.
 */
public class TrackIntegrator {

    private static final TrackIntegrator instance = new TrackIntegrator();
    private final ClickInterceptorManager clickInterceptorManager = new ClickInterceptorManager();

    public static TrackIntegrator getInstance() {
        return instance;
    }

    public ClickInterceptorManager getClickInterceptorManager() {
        return clickInterceptorManager;
    }

    public interface ClickInterceptor {
        void onClick(View view);
    }

    public static class ClickInterceptorManager {
        /**
         * Copy-on-write, so an interceptor can be added while a click is being dispatched; that
         * dispatch goes on over the old list.
         */
        public final List<ClickInterceptor> interceptors = new CopyOnWriteArrayList<>();

        public void handleOnClick(View view) {
            // Interceptors run in the order they were added, on the caller's thread.
            for (ClickInterceptor interceptor : interceptors) {
                interceptor.onClick(view);
            }
        }
    }
}
