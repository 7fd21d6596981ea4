/*
 * Camera parameter step that sets the preview frame format to NV21 on the legacy camera API; the
 * fragment argument and camera state are ignored.
 */
package app.evretro.callback;

import android.graphics.ImageFormat;
import android.hardware.Camera;

import camera.device.v1.CameraParaOperator;
import camera.device.v1.V1CameraState;
import com.webank.facelight.ui.fragment.FaceReadFragment;

public class PreviewFormatSetter2 implements CameraParaOperator {
    public PreviewFormatSetter2(FaceReadFragment faceReadFragment) {
    }

    @Override
    public void apply(Camera.Parameters parameters, V1CameraState v1CameraState) {
        parameters.setPreviewFormat(ImageFormat.NV21);
    }
}
