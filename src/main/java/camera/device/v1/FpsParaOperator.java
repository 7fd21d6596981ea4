/*
 * Copies the preview fps range chosen in a CameraConfig onto Camera.Parameters. The caller then
 * passes those parameters to the camera.
 */
package camera.device.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.CameraConfig;

import camera.feature.value.FpsRange;
import camera.log.Logger;

public class FpsParaOperator implements CameraParaOperator {
    public final CameraConfig config;

    public FpsParaOperator(CameraConfigHolder config, CameraConfig fpsRange) {
        this.config = fpsRange;
    }

    @Override
    public void apply(Camera.Parameters parameters, V1CameraState cameraHolder) {
        Logger.debug("V1SingParaOperator", "start config fps.");
        FpsRange currentRange = (FpsRange) this.config.a.get(CameraConfig.TYPE.FPS);
        // Both bounds must be non-negative, so a range such as (-1, 30) is skipped and the camera
        // keeps its current fps range.
        if(currentRange != null && (currentRange.min >=0 && currentRange.max >=0)){
            parameters.setPreviewFpsRange(currentRange.min,currentRange.max);
        }
    }
}
