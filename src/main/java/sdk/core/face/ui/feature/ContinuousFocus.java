package sdk.core.face.ui.feature;

import android.hardware.Camera;

import java.util.List;

import camera.device.CameraContext;
import camera.feature.Selector;

/**
 * The continuous video focus mode, when the camera has it.
 */
public class ContinuousFocus implements Selector<String> {

    @Override
    public String select(List<String> supportValues, CameraContext state) {
        // Null when the list is null or lacks continuous video focus; nothing else is offered.
        return supportValues != null && supportValues.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO) ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO : null;
    }
}
