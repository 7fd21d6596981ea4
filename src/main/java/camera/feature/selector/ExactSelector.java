/*
 * Picks a fixed target value only when it appears among the supported values, compared with
 * equals. A null or empty list, or no match, gives null. A null target is rejected when the
 * selector is built.
 */
package camera.feature.selector;

import camera.device.CameraContext;
import camera.feature.Selector;

import java.util.List;

/**
 * select the target element
 */
public class ExactSelector<T> implements Selector<T> {
    public T target;

    public ExactSelector(T target) {
        this.target = target;
        if (this.target == null) {
            throw new IllegalArgumentException("target cannot be null");
        }
    }

    @Override
    public T select(List<T> supportValues , CameraContext state) {
        if (supportValues == null || supportValues.size() == 0) {
            return null;
        }

        for (T item : supportValues) {
            // It returns the target itself rather than the equal list element.
            if (target.equals(item)) {
                return target;
            }
        }

        return null;
    }
}
