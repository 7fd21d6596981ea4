/*
 * Selects the torch flash mode only when the supported flash modes contain it; a null list, or one
 * without it, yields null.
 */
package sdk.core.face.ui.feature;

import android.hardware.Camera;

import java.util.List;

import camera.device.CameraContext;
import camera.feature.Selector;

/**
 * The torch flash mode, when the camera has it.
 */
public class TorchOn implements Selector<String> {

    @Override
    public String select(List<String> supportValues, CameraContext state) {
        return supportValues != null && supportValues.contains(Camera.Parameters.FLASH_MODE_TORCH) ? Camera.Parameters.FLASH_MODE_TORCH : null;
    }
}
