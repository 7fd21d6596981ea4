/*
 * Copies the focus mode chosen in a CameraConfig onto Camera.Parameters. The caller then passes
 * those parameters to the camera.
 */
package camera.device.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.CameraConfig;

import camera.log.Logger;

public class FocusModeParaOperator implements CameraParaOperator{
    public final CameraConfig config;

    /**
     * Only the CameraConfig argument is kept, and the holder is ignored.
     */
    public FocusModeParaOperator(CameraConfigHolder config,CameraConfig mode) {
        this.config = mode;
    }

    @Override
    public void apply(Camera.Parameters parameters,V1CameraState cameraHolder) {
       Logger.debug("V1SingParaOperator", "start config focus mode.");

        String focusMode = (String) this.config.a.get(CameraConfig.TYPE.FOCUS_MODE);
            // With no focus mode selected, the parameters keep the camera's current value.
            if(focusMode != null){
                parameters.setFocusMode(focusMode);
            }
    }

}
