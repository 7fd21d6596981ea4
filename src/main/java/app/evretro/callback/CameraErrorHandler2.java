/*
 * Maps camera errors to fragment errors: codes 1, 11 and 21 forward -1 with the exception message,
 * code 3 forwards -2, and any other code only prints the stack trace.
 */
package app.evretro.callback;

import camera.error.ErrorListener;
import com.webank.facelight.ui.fragment.FaceReadFragment;
import com.webank.mbank.wecamera.error.CameraException;

public class CameraErrorHandler2 implements ErrorListener {
    public final FaceReadFragment fragment;

    public CameraErrorHandler2(FaceReadFragment faceReadFragment) {
        this.fragment = faceReadFragment;
    }

    @Override
    public void onError(CameraException cameraException) {
        int code = cameraException.code();
        // E.g. code 5 only prints, so the fragment is not told.
        if ((code == 11 || code == 21) || code == 1) {
            FaceReadFragment.forwardError(fragment, -1, cameraException.message());
        } else if (code != 3) {
            cameraException.printStackTrace();
        } else {
            FaceReadFragment.forwardError(fragment, -2, cameraException.message());
        }
    }
}
