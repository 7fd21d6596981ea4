/*
 * Stand-in for Tencent Mars xlog's Log front end (a native logging library that can't be had
 * here): holds the level constants and forwards each line to the installed LogImp.
 */
package com.tencent.mars.xlog;

/**
 * Forwards each line, flush and close to the LogImp given to setLogImp. Until one is set, lines
 * are dropped in this stub, unlike Mars, whose Log starts with a default LogImp that writes them
 * to the Android log.
 */
public class Log {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;

    public interface LogImp {
        void log(int level, String tag, String message);

        void appenderClose();

        void appenderFlush(boolean isSync);
    }

    private static LogImp imp;

    public static void setLogImp(LogImp logImp) {
        imp = logImp;
    }

    public static LogImp getImpl() {
        return imp;
    }

    public static void v(String tag, String message) {
        log(LEVEL_VERBOSE, tag, message);
    }

    public static void d(String tag, String message) {
        log(LEVEL_DEBUG, tag, message);
    }

    public static void i(String tag, String message) {
        log(LEVEL_INFO, tag, message);
    }

    public static void w(String tag, String message) {
        log(LEVEL_WARNING, tag, message);
    }

    public static void e(String tag, String message) {
        log(LEVEL_ERROR, tag, message);
    }

    private static void log(int level, String tag, String message) {
        if (imp != null) {
            imp.log(level, tag, message);
        }
    }

    public static void appenderClose() {
        if (imp != null) {
            imp.appenderClose();
        }
    }

    public static void appenderFlush(boolean isSync) {
        if (imp != null) {
            imp.appenderFlush(isSync);
        }
    }
}
