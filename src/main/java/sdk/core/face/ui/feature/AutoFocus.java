/*
 * Selects the auto focus mode only when the camera's supported list contains it; a null list, or
 * one without it, yields null.
 */
package sdk.core.face.ui.feature;

import android.hardware.Camera;

import java.util.List;

import camera.device.CameraContext;
import camera.feature.Selector;

/**
 * The auto focus mode, when the camera has it.
 */
public class AutoFocus implements Selector<String> {

    @Override
    public String select(List<String> supportValues, CameraContext state) {
        return supportValues != null && supportValues.contains(Camera.Parameters.FOCUS_MODE_AUTO) ? Camera.Parameters.FOCUS_MODE_AUTO : null;
    }
}
