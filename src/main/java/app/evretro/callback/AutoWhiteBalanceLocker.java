/*
 * Camera parameter operator that turns on the auto-white-balance lock; ExposureRestorer in this
 * package turns the same lock off again.
 */
package app.evretro.callback;

import android.hardware.Camera;

import camera.device.v1.CameraParaOperator;
import camera.device.v1.V1CameraState;
import com.webank.facelight.ui.fragment.FaceLiveFragment;

/**
 * Camera parameter operator that locks auto white balance.
 */
public class AutoWhiteBalanceLocker implements CameraParaOperator {

    /**
     * The fragment argument is ignored and no state is kept.
     */
    public AutoWhiteBalanceLocker(FaceLiveFragment fragment) {
    }

    @Override
    public void apply(Camera.Parameters parameters, V1CameraState v1CameraState) {
        try {
            parameters.setAutoWhiteBalanceLock(true);
        } catch (Exception e) {
            // Any exception is only printed, so apply returns normally even if the lock could not
            // be set.
            e.printStackTrace();
        }
    }
}
