/*
 * Tries its selectors in order and returns the first non-null choice, or null when none matches.
 * For example, an ExactSelector for 1920x1080 followed by a FirstSelector gives 1920x1080 if it is
 * supported, and otherwise the first supported size.
 */
package camera.feature.selector;

import camera.device.CameraContext;
import camera.feature.Selector;

import java.util.List;

/**
 * select by priorities
 */
public class PrioritySelector<T> implements Selector<T> {

    /**
     * priorities,Once a higher priority value is matched, it will be used.
     */
    public Selector<T>[] selectors;

    public PrioritySelector(Selector<T>... selectors) {
        this.selectors = selectors;
        // An explicit null or an empty argument list is rejected, so at least one slot exists.
        if (this.selectors == null || this.selectors.length == 0) {
            throw new IllegalArgumentException("priorities must 1 element at least");
        }
    }

    @Override
    public T select(List<T> supportValues , CameraContext state) {
        for (Selector<T> selector : selectors) {
            // Null entries are skipped rather than failing the whole selection.
            if (selector == null) {
                continue;
            }
            T result = selector.select(supportValues , state);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}
