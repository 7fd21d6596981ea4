/*
 * Sink for the long connection's log lines at four levels, each with a tag. DEFAULT forwards every
 * level to the matching android.util.Log method; another implementation can be supplied to send
 * the lines elsewhere.
 */
package app.conn.core.base.util;

import android.util.Log;

/**
 * Where the long connection writes its log lines.
 */
public interface Logger2 {

    /** Writes to logcat. */
    Logger2 DEFAULT = new Logger2() {
        @Override
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public void info(String tag, String message) {
            Log.i(tag, message);
        }

        @Override
        public void warn(String tag, String message) {
            Log.w(tag, message);
        }

        @Override
        public void error(String tag, String message, Throwable tr) {
            // With a null throwable, only the message is logged.
            Log.e(tag, message, tr);
        }
    };

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message, Throwable tr);
}
