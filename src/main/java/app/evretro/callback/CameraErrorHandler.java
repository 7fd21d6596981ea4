/*
 * Maps camera error codes to failures of the live fragment: codes 1, 11 and 21 fail it with -1,
 * code 3 with -2, and any other code only prints the stack trace.
 */
package app.evretro.callback;

import camera.error.ErrorListener;
import com.webank.facelight.ui.fragment.FaceLiveFragment;
import com.webank.mbank.wecamera.error.CameraException;

/**
 * Camera error handler that maps camera exceptions to failure state.
 */
public class CameraErrorHandler implements ErrorListener {

    public final FaceLiveFragment fragment;

    public CameraErrorHandler(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(CameraException e) {
        switch (e.code()) {
            case 1:
                FaceLiveFragment.failWithError(this.fragment, -1, e.message());
                break;
            case 3:
                FaceLiveFragment.failWithError(this.fragment, -2, e.message());
                break;
            case 11:
            case 21:
                FaceLiveFragment.failWithError(this.fragment, -1, e.message());
                break;
            // Unlisted codes leave the fragment running without a failure.
            default:
                e.printStackTrace();
                break;
        }
    }
}
