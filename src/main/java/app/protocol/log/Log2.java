package app.protocol.log;

import app.conn.core.base.util.Logger2;

/**
 * The long connection's log calls, written to the connection's logger (logcat until the
 * connection is configured with another).
 */
public class Log2 {

    /**
     * Volatile, so a logger swapped on one thread is used by calls on every other.
     */
    public static volatile Logger2 logger = Logger2.DEFAULT;

    public static void debug(String tag, String message) {
        logger.debug(tag, message);
    }

    public static void info(String tag, String message) {
        logger.info(tag, message);
    }

    /**
     * Same as info.
     */
    public static void log(String tag, String message) {
        logger.info(tag, message);
    }

    public static void warn(String tag, String message) {
        logger.warn(tag, message);
    }

    public static void error(String tag, String message, Throwable tr) {
        logger.error(tag, message, tr);
    }
}
