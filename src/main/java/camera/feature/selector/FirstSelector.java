/*
 * Picks the first supported size in the list's own order, or null for a null or empty list; it
 * does no sorting itself.
 */
package camera.feature.selector;

import camera.device.CameraContext;
import camera.feature.Selector;
import camera.feature.value.Size;

import java.util.List;

/**
 * select first original list
 */
public class FirstSelector implements Selector<Size>{

    @Override
    public Size select(List<Size> supportValues, CameraContext state) {
        if (supportValues == null || supportValues.size() <= 0) {
            return null;
        }
        return supportValues.get(0);
    }
}
