/*
 * Forwards f_2 callbacks to FaceVerifyActivity exactly as VerifyPermissionCallbackOne does, except
 * that the one-argument a calls h instead of i.
 */
package app.evretro.listener;

import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.mbank.permission_request.e_2.f_2;
import com.webank.mbank.permission_request.e_2.g_2;

public class VerifyPermissionCallbackTwo implements f_2{
    public FaceVerifyActivity activity;

    public VerifyPermissionCallbackTwo(FaceVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(String[] permissions) {
        // The only call that sets this class apart from VerifyPermissionCallbackOne.
        activity.h();
    }

    @Override
    public boolean a(String[] permissions, int[] grantResults) {
        // Returns the activity's answer unchanged.
        return activity.a(permissions, grantResults);
    }

    @Override
    public boolean a(String[] permissions, int[] grantResults, g_2 request) {
        // Always false for this overload, and the activity is not consulted.
        return false;
    }

    @Override
    public boolean b(String[] permissions, int[] grantResults, g_2 request) {
        // Forwards only the request, so the permissions and results given here play no part.
        return activity.a(request);
    }

}
