/*
 * Copies the picture size chosen in a CameraConfig onto Camera.Parameters. The caller then passes
 * those parameters to the camera.
 */
package camera.device.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.CameraConfig;

import camera.feature.value.Size;
import camera.log.Logger;

public class PictureSizeParaOperator implements CameraParaOperator {
    public final CameraConfig config;

    /**
     * Only the CameraConfig argument is kept, and the holder is ignored.
     */
    public PictureSizeParaOperator(CameraConfigHolder config,CameraConfig pictureSize) {
        this.config = pictureSize;
    }

    @Override
    public void apply(Camera.Parameters parameters,V1CameraState cameraHolder) {
        Logger.debug("V1SingParaOperator", "start config pictureSize.");

        Size pictureSize = (Size) this.config.a.get(CameraConfig.TYPE.PICTURE_SIZE);
            // A null size leaves the camera's current picture size in place.
            if(pictureSize != null){
                parameters.setPictureSize(pictureSize.width,pictureSize.height);
            }

    }
}
