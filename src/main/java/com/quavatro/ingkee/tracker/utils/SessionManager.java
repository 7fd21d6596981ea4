package com.quavatro.ingkee.tracker.utils;

import android.content.Context;

import com.quavatro.meelivevideo.quality.tools.fpsmonitor.utils.ActivityHelper;

/**
 * The tracking session: one id from the generator, kept until the app has been in the background
 * for SESSION_TIMEOUT_MILLIS.
 */
public class SessionManager {

    public static final long SESSION_TIMEOUT_MILLIS = 30 * 60 * 1000L;

    public interface SessionGenerator {
        String newSession();
    }

    private static SessionGenerator generator;
    private static String sessionId;
    private static long backgroundSince;

    /**
     * The context is neither kept nor used.
     */
    public static synchronized void setSessionGenerator(Context context, SessionGenerator sessionGenerator) {
        generator = sessionGenerator;
    }

    /** Starts a session if there is none, or the last one ran out in the background. */
    public static synchronized void initializeIfNot() {
        boolean background = ActivityHelper.getInstance().isBackground();
        long now = System.currentTimeMillis();
        // backgroundSince marks the first call seen in the background. Only calls to this method
        // move it, so the timeout counts from that call.
        if (!background) {
            backgroundSince = 0;
        } else if (backgroundSince == 0) {
            backgroundSince = now;
        }
        // Example: first seen in the background at t, a call at t+31 min starts a new session,
        // while one at t+29 min keeps the old one.
        boolean expired = backgroundSince != 0 && now - backgroundSince > SESSION_TIMEOUT_MILLIS;
        // Without a generator the id stays as it is, even when null or expired.
        if ((sessionId == null || expired) && generator != null) {
            sessionId = generator.newSession();
            // A session started in the background begins its own timeout now.
            backgroundSince = background ? now : 0;
        }
    }

    public static synchronized String getSessionId() {
        return sessionId;
    }
}
