/*
 * Undoes MinExposureSetter: it writes the exposure compensation backed up in YoutuFaceReflect back
 * to the parameters and clears the auto-white-balance lock.
 */
package app.evretro.callback;

import android.hardware.Camera;

import camera.device.v1.CameraParaOperator;
import camera.device.v1.V1CameraState;
import com.tencent.youtuface.YoutuFaceReflect;
import com.webank.facelight.ui.fragment.FaceLiveFragment;

/**
 * Camera parameter operator that restores the backed-up exposure compensation and unlocks auto white balance.
 */
public class ExposureRestorer implements CameraParaOperator {

    public ExposureRestorer(FaceLiveFragment fragment) {
    }

    @Override
    public void apply(Camera.Parameters parameters, V1CameraState v1CameraState) {
        // The backup is read outside the try, so only exceptions from the two setters are caught
        // and printed.
        int ISOVALUE = (int) YoutuFaceReflect.getInstance().FRGetISObackup();
        try {
            parameters.setExposureCompensation(ISOVALUE);
            // If the exposure setter throws, this unlock is skipped.
            parameters.setAutoWhiteBalanceLock(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
