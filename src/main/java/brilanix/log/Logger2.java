package brilanix.log;

import android.util.Log;

/**
 * The camera layer's log: every line goes to the printer set by the camera's user, or to the
 * Android log while none is set. Arguments are formatted into the message when there are any.
 */
public class Logger2 {

    /** Where the camera layer's log lines go. */
    public interface LogPrinter {
        void debug(String tag, Throwable throwable, String msg, Object... args);

        void error(String tag, Throwable throwable, String msg, Object... args);

        void info(String tag, Throwable throwable, String msg, Object... args);

        void verbose(String tag, Throwable throwable, String msg, Object... args);

        void warn(String tag, Throwable throwable, String msg, Object... args);
    }

    /**
     * Volatile so that a printer set on one thread is seen by every logging thread. While it is
     * null, lines go to the Android log.
     */
    public static volatile LogPrinter printer;

    public static void debug(String tag, String msg, Object... args) {
        // The printer is read once, so a printer cleared between the check and the call is never
        // invoked as null.
        LogPrinter current = printer;
        if (current != null) {
            // The printer gets the raw message and arguments and does its own formatting.
            current.debug(tag, null, msg, args);
        } else {
            Log.d(tag, format(msg, args));
        }
    }

    public static void info(String tag, String msg, Object... args) {
        LogPrinter current = printer;
        if (current != null) {
            current.info(tag, null, msg, args);
        } else {
            Log.i(tag, format(msg, args));
        }
    }

    public static void warn(String tag, String msg, Object... args) {
        LogPrinter current = printer;
        if (current != null) {
            current.warn(tag, null, msg, args);
        } else {
            Log.w(tag, format(msg, args));
        }
    }

    public static void error(String tag, Throwable throwable, String msg, Object... args) {
        LogPrinter current = printer;
        if (current != null) {
            current.error(tag, throwable, msg, args);
        } else {
            Log.e(tag, format(msg, args), throwable);
        }
    }

    private static String format(String msg, Object... args) {
        // Without arguments the message is used as is, so a literal % in it is never parsed. With
        // arguments, a pattern that doesn't match them makes String.format throw.
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }
}
