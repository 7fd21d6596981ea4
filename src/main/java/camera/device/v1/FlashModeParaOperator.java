/*
 * Copies the flash mode chosen in a CameraConfig onto Camera.Parameters. The caller then passes
 * those parameters to the camera.
 */
package camera.device.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.CameraConfig;

import camera.log.Logger;

public class FlashModeParaOperator implements CameraParaOperator {

    public final CameraConfig config;

    /**
     * Only the CameraConfig argument is kept, and the holder is ignored.
     */
    public FlashModeParaOperator(CameraConfigHolder config,CameraConfig mode) {
            this.config = mode;
    }

    @Override
    public void apply(Camera.Parameters parameters,V1CameraState cameraHolder) {
        Logger.debug("V1SingParaOperator", "start config flash mode.");

        String flashMode = (String) this.config.a.get(CameraConfig.TYPE.FLASH_MODE);
            // With no flash mode selected, the parameters keep the camera's current value.
            if(flashMode != null){
                parameters.setFlashMode(flashMode);
            }

    }
}
