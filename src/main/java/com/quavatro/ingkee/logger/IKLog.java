/*
 * Static logging front end over the Mars xlog library. init stores the config and the listener,
 * then initTraceLogger loads two native libraries, resolves the tag, log directory, cache
 * directory and file-name prefix, trims old logs and opens the xlog appender. sUseXlog turns true
 * only once open's first write succeeds. Every level overload ends in v, d, i, w or e with a tag,
 * and each of those checks that flag, then calls the listener's beforeLog, IKLogRecorder and
 * afterLog in that order. getTag can append the calling class name taken from the stack, and close
 * and flush act only after xlog was opened.
 */
package com.quavatro.ingkee.logger;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.quavatro.ingkee.logger.config.IKLogConfig;
import com.quavatro.ingkee.logger.config.IKLogConstants;
import com.quavatro.ingkee.logger.delegate.IKLogImp;
import com.quavatro.ingkee.logger.recorder.IKLogRecorder;
import com.quavatro.ingkee.logger.utils.IKLogFileUtils;
import com.quavatro.ingkee.logger.utils.StringUtils;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.regex.Matcher;

/**
 * 日志公用方法
 */
public class IKLog {
    /**
     * Default prefix of log file names; initTraceLogger replaces it with config.namePreFix when
     * that is non-empty.
     */
    public static String sPrefix = "IKLog"; // 日志名字前缀
    /**
     * Base tag for getTag; replaced by config.bizName when that is non-empty.
     */
    public static String sTag = "IKLog"; // log打印字符串
    /**
     * Directory xlog writes to: config.logPath, or the app files dir plus "/log".
     */
    public static String sLogPath; // log路径
    /**
     * Cache directory passed to Xlog.open: config.cachePath, or the app files dir plus
     * "/recorder_log".
     */
    public static String sCachePath;// log缓存路径
    /**
     * Non-null once init has run, which is also what makes a second init throw.
     */
    public static IKLogConfig sIKLogConfig;
    /**
     * May be null; each level method checks it before both callbacks.
     */
    public static LogListener sLogListener;

    /**
     * While false, every log call, close and flush do nothing.
     */
    public static boolean sUseXlog = false;

    /**
     * Reopens with the stored config; before init it returns without doing anything.
     */
    public static void open() {
        IKLogConfig ikLogConfig = getLoggerConfig();
        if (ikLogConfig == null)
            return;
        open(ikLogConfig);
    }

    /**
     * Opens the async appender at the config's level, with console echo set by showLog. An
     * exception from Xlog.open is only printed, so the implementation below is still installed and
     * the test write decides whether logging turns on.
     */
    public static void open(IKLogConfig ikLogConfig) {
        try {
            Xlog.open(false, ikLogConfig.logLevel, Xlog.AppednerModeAsync,
                    sCachePath, sLogPath, sPrefix, sIKLogConfig.pubKey);
            Xlog.setConsoleLogOpen(ikLogConfig.showLog);

        } catch (Throwable e) {
            e.printStackTrace();

        }

        // Sends the static Log calls to xlog through IKLogImp.
        Log.setLogImp(new IKLogImp(new Xlog()));

        // The first write also checks that xlog can be called: an Error thrown here leaves
        // sUseXlog false, so later calls stay no-ops.
        try {
            Log.i(sTag, "-- " + sTag + " Logger Recorder Init --");
            sUseXlog = true;
        } catch (Error e) {
            e.printStackTrace();
        }

    }

    /**
     * sUseXlog is not reset here.
     */
    public static void close() {
        if (sUseXlog) {
            Log.appenderClose();
        }

    }

    public static void flush() {
        if (sUseXlog) {
            // Passing true asks xlog for a synchronous flush of the async buffer.
            Log.appenderFlush(true);
        }
    }

    /**
     * @throws IllegalStateException    if already initialized
     * @throws IllegalArgumentException if context or config is null
     */
    public static void init(Context ctx, IKLogConfig config,
                            LogListener logListener) throws IllegalStateException,
            IllegalArgumentException {

        // sIKLogConfig is set before initTraceLogger runs, so even a failed library load blocks a
        // second init.
        if (sIKLogConfig != null) {
            throw new IllegalStateException("IKLog has been inited already!");
        }

        if (ctx == null || config == null) {
            throw new IllegalArgumentException(
                    "Context or config can not be null!");
        }
        sIKLogConfig = config;
        sLogListener = logListener;
        initTraceLogger(ctx, sIKLogConfig);

    }

    /**
     * The paths and prefix must be assigned before open, because Xlog.open reads the static fields
     * rather than the config.
     */
    public static void initTraceLogger(Context ctx, IKLogConfig config) {
        try {
            // Libraries are loaded only when both files are found in nativeLibraryDir; if either
            // is missing, nothing is loaded and setup goes on.
            if (IKLogFileUtils.isSoFileExist(ctx, IKLogConstants.sLibsName[0])
                    && IKLogFileUtils.isSoFileExist(ctx,
                    IKLogConstants.sLibsName[1])) {
                System.loadLibrary(IKLogConstants.sLibsName[0]);
                System.loadLibrary(IKLogConstants.sLibsName[1]);

            }
        } catch (Throwable e1) {
            getTag();
            e1.printStackTrace();
            // Returning here skips open, so sUseXlog stays false and all logging is a no-op.
            return;
        }


        if (!TextUtils.isEmpty(config.bizName)) {
            sTag = config.bizName;
        }

        if (!TextUtils.isEmpty(config.logPath)) {
            sLogPath = config.logPath;
        } else {
            // For example, a files dir of X gives a log path of X/log.
            sLogPath = ctx.getFilesDir() + "/log";
        }

        if (!TextUtils.isEmpty(config.cachePath)) {
            sCachePath = config.cachePath;
        } else {
            sCachePath = ctx.getFilesDir() + "/recorder_log";
        }

        if (!TextUtils.isEmpty(config.namePreFix)) {
            sPrefix = config.namePreFix;
        }
        // Trimming runs before open and looks only at config.logPath, so the default files-dir log
        // directory is not checked here.
        checkLogs(config);
        open(config);

    }

    /**
     * When the total size under config.logPath is above maxLogSize, entries are deleted oldest
     * first, and the total is measured again after each deletion. Example: a limit of 10 MB and
     * files of 6, 5 and 4 MB from oldest to newest; deleting the 6 MB file leaves 9 MB, so the
     * loop stops.
     */
    public static void checkLogs(IKLogConfig config) {
        if (!TextUtils.isEmpty(config.logPath)) {
            File file = new File(config.logPath);
            long size = IKLogFileUtils.getFileSizes(file);
            if (size > config.maxLogSize) { // 超过最大值时删除旧文件
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // Ascending order puts the oldest entry at index 0, so the loop deletes the
                    // oldest first.
                    Arrays.sort(files, new CompratorByLastModified());// 排序按照文件最后修改时间
                    int nSize = files.length;
                    if (nSize > 0) {
                        for (int i = 0; i < nSize; i++) {
                            IKLogFileUtils.removeFileOrDir(files[i]
                                    .getAbsolutePath());
                            if (IKLogFileUtils.getFileSizes(file) < config.maxLogSize) {
                                break;
                            }
                        }
                    }
                }
            } else {
                getTag();
            }
        }
    }

    /**
     * Orders files by last-modified time, oldest first.
     */
    public static class CompratorByLastModified implements Comparator<File> {

        @Override
        public int compare(File f1, File f2) {
            long diff = f1.lastModified() - f2.lastModified();
            // Taking the sign of the long difference avoids the overflow that casting it to int
            // could cause.
            return diff > 0 ? 1 : (diff == 0) ? 0 : -1;
        }

        @Override
        public boolean equals(Object obj) {
            return true;
        }
    }

    public static IKLogConfig getLoggerConfig() {
        return sIKLogConfig;
    }

    /**
     * Get current tag.
     */
    public static String getTag() {
        // Before init, the plain tag is returned.
        if (sIKLogConfig == null) {
            return sTag;
        }
        if (sIKLogConfig.isTagWithClassName) {
            // skip the logger's own frames to reach the calling class
            StackTraceElement[] stackTrace = new Throwable().getStackTrace();
            // The stack element at index 5, counted from getTag's own frame, is taken as the
            // caller; with 5 or fewer frames the plain tag is used.
            if (stackTrace.length <= 5) {
                return sTag;
            }
            return sTag + ":" + createStackElementTag(stackTrace[5]);
        }
        return sTag;
    }

    /**
     * Removes any text matched by ANONYMOUS_CLASS, then keeps the part after the last dot, so
     * com.example.Foo becomes Foo.
     */
    public static String createStackElementTag(StackTraceElement element) {
        String tag = element.getClassName();
        Matcher m = IKLogConstants.ANONYMOUS_CLASS.matcher(tag);
        if (m.find()) {
            tag = m.replaceAll("");
        }
        tag = tag.substring(tag.lastIndexOf('.') + 1);
        // Tag length limit was removed in API 24.
        if (tag.length() > 23 && Build.VERSION.SDK_INT < 24) {
            return tag.substring(0, 23);
        }
        return tag;
    }

    /**
     * LOG #V
     */
    public static void verbose(String tag, String format, Object... args) {
        v(tag, format, args);
    }

    /**
     * LOG #V
     */
    public static void v(String format, Object... args) {
        String tag = IKLog.getTag();
        v(tag, format, args);
    }

    /**
     * LOG #V
     */
    public static void v(String tag, String format, Object... args) {
        // The listener gets the raw format and args, not the formatted message, and hears nothing
        // while xlog is not open.
        if (sUseXlog) {
            if (sLogListener != null) {
                sLogListener.beforeLog(Log.LEVEL_VERBOSE, format, args);
            }
            IKLogRecorder.v(tag, format, args);
            if (sLogListener != null) {
                sLogListener.afterLog(Log.LEVEL_VERBOSE, format, args);
            }
        }
    }

    /**
     * LOG #d
     */
    public static void debug(String tag, String format, Object... args) {
        d(tag, format, args);
    }

    /**
     * LOG #d
     */
    public static void debug(String format, Object... args) {
        String tag = IKLog.getTag();
        d(tag, format, args);
    }

    /**
     * LOG #d
     */
    public static void d(String format, Object... args) {
        String tag = IKLog.getTag();
        d(tag, format, args);
    }

    /**
     * LOG #d
     */
    public static void d(String tag, String format, Object... args) {
        if (sUseXlog) {
            if (sLogListener != null) {
                sLogListener.beforeLog(Log.LEVEL_DEBUG, format, args);
            }
            IKLogRecorder.d(tag, format, args);
            if (sLogListener != null) {
                sLogListener.afterLog(Log.LEVEL_DEBUG, format, args);
            }
        }
    }

    /**
     * LOG #i
     */
    public static void info(String tag, String format, Object... args) {
        i(tag, format, args);
    }

    /**
     * LOG #i
     */
    public static void info(String format, Object... args) {
        String tag = IKLog.getTag();
        i(tag, format, args);
    }

    /**
     * LOG #i
     */
    public static void i(String format, Object... args) {
        String tag = IKLog.getTag();
        i(tag, format, args);
    }

    /**
     * LOG #i
     */
    public static void i(String tag, String format, Object... args) {
        if (sUseXlog) {
            if (sLogListener != null) {
                sLogListener.beforeLog(Log.LEVEL_INFO, format, args);
            }
            IKLogRecorder.i(tag, format, args);
            if (sLogListener != null) {
                sLogListener.afterLog(Log.LEVEL_INFO, format, args);
            }
        }
    }

    /**
     * LOG #w
     */
    public static void warn(String tag, String format, Object... args) {
        w(tag, format, args);
    }

    /**
     * LOG #w
     */
    public static void warn(String format, Object... args) {
        String tag = IKLog.getTag();
        w(tag, format, args);
    }

    /**
     * LOG #w
     */
    public static void w(String format, Object... args) {
        String tag = IKLog.getTag();
        w(tag, format, args);
    }

    /**
     * LOG #w
     */
    public static void w(String tag, String format, Object... args) {
        if (sUseXlog) {
            if (sLogListener != null) {
                sLogListener.beforeLog(Log.LEVEL_WARNING, format, args);
            }
            IKLogRecorder.w(tag, format, args);
            if (sLogListener != null) {
                sLogListener.afterLog(Log.LEVEL_WARNING, format, args);
            }
        }
    }

    /**
     * LOG #e
     */
    public static void e(Throwable error, String format, Object... args) {
        // The message is formatted first and then passed as one argument to "%s\n%s", so a "%s"
        // inside the message text is not substituted again.
        String tag = IKLog.getTag();
        String msg = StringUtils.format(format, args);
        e(tag, "%s\n%s", msg, android.util.Log.getStackTraceString(error));
    }

    /**
     * LOG #e
     */
    public static void error(String tag, String format, Object... args) {
        e(tag, format, args);
    }

    /**
     * LOG #e
     */
    public static void error(String format, Object... args) {
        String tag = IKLog.getTag();
        e(tag, format, args);
    }


    /**
     * LOG #e
     */
    public static void e(String format, Object... args) {
        String tag = IKLog.getTag();
        e(tag, format, args);
    }

    /**
     * LOG #e
     */
    public static void e(String tag, String format, Object... args) {
        if (sUseXlog) {
            if (sLogListener != null) {
                sLogListener.beforeLog(Log.LEVEL_ERROR, format, args);
            }
            IKLogRecorder.e(tag, format, args);
            if (sLogListener != null) {
                sLogListener.afterLog(Log.LEVEL_ERROR, format, args);
            }
        }
    }

    /**
     * LOG #w
     */
    public static void w(Throwable error, String format, Object... args) {
        // Same as e(Throwable, ...) but at warning level.
        String tag = IKLog.getTag();
        String msg = StringUtils.format(format, args);
        w(tag, "%s\n%s", msg, android.util.Log.getStackTraceString(error));
    }

    /**
     * Called around each record only while sUseXlog is true; priority is one of the Log.LEVEL_*
     * constants passed by the level methods.
     */
    public interface LogListener {

        void beforeLog(int priority, String format, Object... args);

        void afterLog(int priority, String format, Object... args);
    }

}
