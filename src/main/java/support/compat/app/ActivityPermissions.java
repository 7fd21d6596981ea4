package support.compat.app;

import android.app.Activity;
import android.os.Build;

/**
 * Runtime permission calls on an activity; before Android 6 there is nothing to ask.
 */
public class ActivityPermissions {

    /**
     * Always false below Android 6, where no permission is asked at run time.
     */
    public static boolean shouldShowRationale(Activity activity, String permission) {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.shouldShowRequestPermissionRationale(permission);
    }

    /**
     * Below Android 6 nothing is asked, so no permission result reaches the activity.
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }
}
