package support.display;

import androidx.core.app.NotificationManagerCompat;

import java.io.File;

import app.base.AppContext;

/**
 * App-wide helpers (files, notifications, start-up).
 */
public class DisplayUtil {

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Whether the user lets this app post notifications. */
    public static boolean isNotifyEnabled() {
        return NotificationManagerCompat.from(AppContext.context).areNotificationsEnabled();
    }
}
