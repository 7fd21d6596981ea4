/*
 * Holds fixed groups of Android permission names and filters a list down to those not yet granted,
 * with the grant check done by PushInit.
 */
package app.permission;

import android.os.Build;

import push.init.PushInit;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    public static String[] phonePermissions;
    public static String[] cameraAndAudioPermissions;
    public static String[] phonePermission;
    public static String[] phoneAndStoragePermissions;

    /**
     * permissions must be non-null on API 23 and above.
     */
    public static String[] filterDeniedPermissions(String[] permissions) {
        boolean isOverSdk23 = Build.VERSION.SDK_INT >= 23;
        // Below API 23 this returns null rather than an array, so callers get null there.
        if (!isOverSdk23) {
            return null;
        }

        List arrayList = new ArrayList();
        for (int i = 0; i < permissions.length; i++) {
            // Each permission is checked alone and kept in input order; e.g. with only CAMERA
            // granted, {CAMERA, RECORD_AUDIO} yields {RECORD_AUDIO}, and an all-granted input
            // yields an empty array.
            if (!hasPermissions(new String[]{permissions[i]})) {
                arrayList.add(permissions[i]);
            }
        }
        String[] strArr = (String[]) arrayList.toArray(new String[arrayList.size()]);
        for (String str : strArr) {
        }
        return strArr;
    }

    public static boolean hasPermissions(String[] permissionAry) {
        return PushInit.hasPermissions(permissionAry);
    }

    static {
        // True for API levels above 28, or for API 28 when the build codename is Q.
        boolean isOverSdk28 = Build.VERSION.SDK_INT > 28 || (Build.VERSION.SDK_INT == 28 && Build.VERSION.CODENAME.equalsIgnoreCase("Q"));
        if (isOverSdk28) {
            phonePermissions = new String[]{"android.permission.READ_PHONE_STATE"};
        } else {
            phonePermissions = new String[]{"android.permission.READ_PHONE_STATE"};
        }
        String[] strArr = new String[]{"android.permission.CAMERA"};
        String[] strArr2 = new String[]{"android.permission.RECORD_AUDIO"};
        String[] strArr3 = new String[]{"android.permission.ACCESS_FINE_LOCATION"};

        cameraAndAudioPermissions = new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"};
        phoneAndStoragePermissions = new String[]{"android.permission.READ_PHONE_STATE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        phonePermission = new String[]{"android.permission.READ_PHONE_STATE"};
    }
}
