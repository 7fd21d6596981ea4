/*
 * Selects the flash-off mode only when the supported flash modes contain it; a null list, or one
 * without it, yields null.
 */
package sdk.core.face.ui.feature;

import android.hardware.Camera;

import java.util.List;

import camera.device.CameraContext;
import camera.feature.Selector;

/**
 * The flash off, when the camera has that mode.
 */
public class TorchOff implements Selector<String> {

    @Override
    public String select(List<String> supportValues, CameraContext state) {
        return supportValues != null && supportValues.contains(Camera.Parameters.FLASH_MODE_OFF) ? Camera.Parameters.FLASH_MODE_OFF : null;
    }
}
