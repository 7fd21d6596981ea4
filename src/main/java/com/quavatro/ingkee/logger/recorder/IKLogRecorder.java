/*
 * Gives log calls at five levels. Each method first builds the message with StringUtils.format
 * from the format and its arguments, then passes the tag and message to the matching xlog Log
 * call. Whether the line is written then depends on how Log is set up.
 */
package com.quavatro.ingkee.logger.recorder;

import com.quavatro.ingkee.logger.utils.StringUtils;
import com.tencent.mars.xlog.Log;

/**
 * Formats a line ("%s" placeholders) and records it through xlog.
 */
public class IKLogRecorder {

    public static void v(String tag, String format, Object... args) {
        Log.v(tag, StringUtils.format(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, StringUtils.format(format, args));
    }

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, StringUtils.format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, StringUtils.format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, StringUtils.format(format, args));
    }
}
