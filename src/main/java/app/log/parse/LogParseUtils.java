/*
 * Inspects the stack entries of a LogInfo against two static prefix lists and checks its time
 * fields.
 */
package app.log.parse;

import android.text.TextUtils;

import app.log.report.LogInfo;

import java.util.LinkedList;
import java.util.List;

public final class LogParseUtils {
    public static final List<String> ignoredPrefixes;
    public static final List<String> stackPrefixes;

    static {
        // Both lists start empty; with no prefixes, extractStackHeader falls back to the first
        // line and hasIgnoredLine returns false.
        ignoredPrefixes = new LinkedList();
        stackPrefixes = new LinkedList();
    }

    /**
     * Looks only at the first entry that starts with a letter; an empty entry would make charAt(0)
     * throw. The first line matching any stack prefix returns its parenthesized text, otherwise
     * the first line's does, and "" comes back when no entry starts with a letter.
     */
    public static String extractStackHeader(LogInfo logInfo) {
        for (String str : logInfo.stackLines) {
            if (Character.isLetter(str.charAt(0))) {
                String[] split = str.split("\r\n");
                for (String str2 : split) {
                    String str3 = null;
                    for (String startsWith : stackPrefixes) {
                        if (str2.startsWith(startsWith)) {
                            str3 = extractBetweenParens(str2);
                        }
                    }
                    if (str3 != null) {
                        return str3;
                    }
                }
                return extractBetweenParens(split[0]);
            }
        }
        return "";
    }

    public static boolean hasValidTime(LogInfo logInfo) {
        // True only when timeStart is non-empty and time is zero or more.
        return (TextUtils.isEmpty(logInfo.timeStart) || logInfo.time < 0) ? false : true;
    }

    /**
     * Unlike extractStackHeader, this checks every entry that starts with a letter, not just the
     * first.
     */
    public static boolean hasIgnoredLine(LogInfo logInfo) {
        for (String str : logInfo.stackLines) {
            if (Character.isLetter(str.charAt(0))) {
                for (String str2 : str.split("\r\n")) {
                    for (String startsWith : ignoredPrefixes) {
                        if (str2.startsWith(startsWith)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the text strictly between the first character 40 and the first character 41, or the
     * whole string if either is absent: with 40 at index 3 and 41 at index 7 the result is
     * substring(4, 7). If 41 comes first, substring throws.
     */
    public static String extractBetweenParens(String str) {
        int indexOf = str.indexOf(40);
        int indexOf2 = str.indexOf(41);
        return (indexOf < 0 || indexOf2 < 0) ? str : str.substring(indexOf + 1, indexOf2);
    }
}
