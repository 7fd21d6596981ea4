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
        // Null for a plain file, so recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                // A child that fails to delete is not reported; the folder's own delete then
                // fails.
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Reports a start of the app (start type 0 cold, 1 back from the background) to tracking. */
    public static void refresh(int startType, boolean isFirst) {
        com.sytenia.yimi.track.TrackStart track = new com.sytenia.yimi.track.TrackStart();
        track.start_type = startType;
        track.is_first = isFirst;
        com.quavatro.ingkee.tracker.Trackers.getInstance().sendTrackData(track);
    }

    /** Whether the user lets this app post notifications. */
    public static boolean isNotifyEnabled() {
        // Reads the app-wide context, so it must be set before this is called.
        return NotificationManagerCompat.from(AppContext.context).areNotificationsEnabled();
    }
}
