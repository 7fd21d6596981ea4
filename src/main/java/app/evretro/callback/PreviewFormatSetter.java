/*
 * Sets the camera preview format to NV21, the YUV layout that the NV21 rotation helpers in the
 * frame handlers operate on.
 */
package app.evretro.callback;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import camera.device.v1.CameraParaOperator;
import camera.device.v1.V1CameraState;
import com.webank.facelight.ui.fragment.FaceLiveFragment;

/**
 * Camera parameter operator that sets the preview format to NV21.
 */
public class PreviewFormatSetter implements CameraParaOperator {

    /**
     * The fragment argument is not used.
     */
    public PreviewFormatSetter(FaceLiveFragment fragment) {
    }

    @Override
    public void apply(Camera.Parameters parameters, V1CameraState v1CameraState) {
        parameters.setPreviewFormat(ImageFormat.NV21);
    }
}
