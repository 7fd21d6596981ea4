/*
 * Deletes every file returned by DisplayUtil.listLogFiles while holding the public lock, so other
 * code that synchronizes on lock cannot run alongside it.
 */
package app.log;

import app.support.DisplayUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogFileCleaner {
    public static final Object lock = new Object();

    static {
        new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS", Locale.US);
        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    public static void deleteAllLogs() {
        synchronized (lock) {
            try {
                File[] listLogFiles = DisplayUtil.listLogFiles();
                if (listLogFiles != null && listLogFiles.length > 0) {
                    for (File delete : listLogFiles) {
                        // The result of delete is ignored and any Throwable is swallowed, so the
                        // method never throws and a file it cannot remove is skipped silently.
                        delete.delete();
                    }
                }
            } catch (Throwable unused) {
            }
        }
    }
}
