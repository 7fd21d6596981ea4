/*
 * Routes Logger2 calls to IKLog at matching levels and discards debug messages; errors log the
 * throwable's stack trace text.
 */
package app.conn.refresh;

import android.util.Log;

import com.quavatro.ingkee.logger.IKLog;

import app.conn.core.base.util.Logger2;

public class LogAdapter implements Logger2 {
    @Override
    public void debug(String tag, String message) {
    }

    @Override
    public void info(String tag, String message) {
        IKLog.i(tag, message);
    }

    @Override
    public void warn(String tag, String message) {
        IKLog.w(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable tr) {
        // A null throwable gives an empty stack trace string.
        IKLog.e(tag, "%s, exception: %s", message, Log.getStackTraceString(tr));
    }
}
