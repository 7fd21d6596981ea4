/*
 * Stand-in for Tencent Mars xlog's native appender: open() starts a plain-text log file
 * <logDir>/<prefix>_<yyyyMMdd>.xlog, and each line at or above the opened level is appended to it
 * (and to logcat when the console is on). Each line is written through, in either mode, as the real
 * appender flushes its buffer on its own. No compression or encryption.
 */
package com.tencent.mars.xlog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Xlog implements Log.LogImp {

    public static final int AppednerModeAsync = 0;
    public static final int AppednerModeSync = 1;

    private static final String[] LEVEL_NAMES = {"V", "D", "I", "W", "E"};

    private static int level = Log.LEVEL_VERBOSE;
    private static boolean console;
    private static Writer writer;

    public static synchronized void open(boolean isLoadLib, int level, int mode, String cacheDir,
                                         String logDir, String namePrefix, String pubKey) {
        Xlog.level = level;
        File dir = new File(logDir);
        dir.mkdirs();
        String day = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        try {
            writer = new FileWriter(new File(dir, namePrefix + "_" + day + ".xlog"), true);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open log file in " + logDir, e);
        }
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        console = isOpen;
    }

    @Override
    public synchronized void log(int lineLevel, String tag, String message) {
        if (writer == null || lineLevel < level) {
            return;
        }
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        try {
            writer.write("[" + LEVEL_NAMES[lineLevel] + "][" + time + "][" + tag + "] " + message + "\n");
            writer.flush();
        } catch (IOException e) {
            return;
        }
        if (console) {
            android.util.Log.println(android.util.Log.VERBOSE + lineLevel, tag, message);
        }
    }

    @Override
    public synchronized void appenderFlush(boolean isSync) {
        try {
            if (writer != null) {
                writer.flush();
            }
        } catch (IOException ignored) {
        }
    }

    @Override
    public synchronized void appenderClose() {
        appenderFlush(true);
        try {
            if (writer != null) {
                writer.close();
            }
        } catch (IOException ignored) {
        }
        writer = null;
    }
}
