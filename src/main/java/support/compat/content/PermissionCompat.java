package support.compat.content;

import android.content.Context;
import android.os.Process;

/**
 * Whether this process holds a permission.
 */
public class PermissionCompat {

    /** PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED. */
    public static int checkSelfPermission(Context context, String permission) {
        // Checks this process's own pid and uid; compare the result with PERMISSION_GRANTED.
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
