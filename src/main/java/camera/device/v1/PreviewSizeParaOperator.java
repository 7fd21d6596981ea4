/*
 * Copies a preview Size taken from a CameraConfig onto Camera.Parameters. The caller then passes
 * those parameters to the camera.
 */
package camera.device.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.CameraConfig;

import camera.feature.value.Size;
import camera.log.Logger;

public class PreviewSizeParaOperator implements CameraParaOperator {

    public final CameraConfig config;

    /**
     * Only the CameraConfig argument is kept, and the holder is ignored.
     */
    public PreviewSizeParaOperator(CameraConfigHolder config,CameraConfig previewSize) {
        this.config = previewSize;
    }

    @Override
    public void apply(Camera.Parameters parameters,V1CameraState cameraHolder) {
        Logger.debug("V1SingParaOperator", "start config previewSize.");

        Size previewSize =  this.config.a();
        // A null size leaves the preview size unchanged.
        if(previewSize != null){
            parameters.setPreviewSize(previewSize.width,previewSize.height);
        }

    }
}
