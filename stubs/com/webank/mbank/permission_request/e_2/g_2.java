/*
 * Stand-in for the WeBank permission library's request (closed, not served; obfuscated name kept):
 * asks the activity for the permissions that aren't granted and hands the answer to the callback
 * in the order f_2 describes.
 */
package com.webank.mbank.permission_request.e_2;

import android.app.Activity;
import android.content.pm.PackageManager;

public class g_2 {

    public final Activity activity;
    public final String[] permissions;
    public final f_2 callback;

    public g_2(Activity activity, String[] permissions, f_2 callback) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
    }

    /** Asks for what isn't granted yet (request code 1); with everything granted, says so at once. */
    public void a() {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, 1);
                return;
            }
        }
        callback.a(permissions);
    }

    /** The activity's onRequestPermissionsResult. */
    public void a(int[] grantResults) {
        boolean explain = false;
        boolean granted = grantResults.length == permissions.length;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                granted = false;
                explain |= activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (granted) {
            callback.a(permissions);
        } else if (!(explain ? callback.a(permissions, grantResults, this) : callback.b(permissions, grantResults, this))) {
            callback.a(permissions, grantResults);
        }
    }
}
