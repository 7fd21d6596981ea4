/*
 * Implements f_2 by forwarding each callback to the FaceVerifyActivity it was built with. It
 * differs from VerifyPermissionCallbackTwo only in calling i rather than h from the one-argument
 * a.
 */
package app.evretro.listener;

import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.mbank.permission_request.e_2.f_2;
import com.webank.mbank.permission_request.e_2.g_2;

public class VerifyPermissionCallbackOne implements f_2 {
    public FaceVerifyActivity activity;

    public VerifyPermissionCallbackOne(FaceVerifyActivity faceVerifyActivity) {
        activity = faceVerifyActivity;
    }

    @Override
    public void a(String[] permissions) {
        activity.i();
    }

    @Override
    public boolean a(String[] permissions, int[] grantResults) {
        // The activity's boolean is passed back unchanged to whoever invokes this callback.
        return activity.a(permissions,grantResults);
    }

    @Override
    public boolean a(String[] permissions, int[] grantResults, g_2 request) {
        // Always returns false for this overload, without touching the activity.
        return false;
    }

    @Override
    public boolean b(String[] permissions, int[] grantResults, g_2 request) {
        // Only the g_2 request is forwarded; the permissions and grant results are ignored.
        return activity.a(request);
    }

}
