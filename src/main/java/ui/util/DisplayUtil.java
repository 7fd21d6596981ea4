package ui.util;

import com.sytenia.yimi.business.push.base.passthrough.PushModel;

import app.push.cache.PushTaskCache;

/**
 * The push side's notification helpers.
 */
public class DisplayUtil {

    public static boolean isNotificationEnabled() {
        // The same check as support.display.DisplayUtil.isNotifyEnabled.
        return support.display.DisplayUtil.isNotifyEnabled();
    }

    /** Records the shown push's task, so a repeat of it is known for the days the record lasts. */
    public static void onNotificationShown(PushModel pushModel) {
        // The push model must not be null.
        PushTaskCache.recordTaskId(pushModel.taskid);
    }
}
