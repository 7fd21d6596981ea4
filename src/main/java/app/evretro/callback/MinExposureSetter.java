/*
 * Saves the current exposure compensation in YoutuFaceReflect and then drops exposure to the
 * device minimum; ExposureRestorer later reads that backup to restore it.
 */
package app.evretro.callback;

import android.hardware.Camera;

import camera.device.v1.CameraParaOperator;
import camera.device.v1.V1CameraState;
import com.tencent.youtuface.YoutuFaceReflect;
import com.webank.facelight.ui.fragment.FaceLiveFragment;
import support.util.MiscUtils;

/**
 * Camera parameter operator that backs up the current exposure compensation and sets the minimum exposure.
 */
public class MinExposureSetter implements CameraParaOperator {

    public MinExposureSetter(FaceLiveFragment fragment) {
    }

    @Override
    public void apply(Camera.Parameters parameters, V1CameraState v1CameraState) {
        int ISOVALUE;
        try {
            ISOVALUE = parameters.getExposureCompensation();
        } catch (Exception e) {
            e.printStackTrace();
            // If reading fails, 0 is saved as the backup, so a later restore sets compensation 0.
            ISOVALUE = 0;
        }

        YoutuFaceReflect.getInstance().FRSetISObackup(ISOVALUE);
        int MinExposure = parameters.getMinExposureCompensation();
        // Compensation is a step index; a camera without exposure control reports 0 as its
        // minimum, so 0 is set.
        parameters.setExposureCompensation(MinExposure);
        MiscUtils.logDebugInt("CameraPreview,MinExposureCompensation=", MinExposure, FaceLiveFragment.LOG_TAG);
    }
}
