package camera.feature;

import camera.device.CameraContext;

import java.util.List;

/**
 * Select the most suitable feature.In this interface, you can implement select().
 */
public interface Selector<T> {

    /**
     * Returns null when nothing fits; callers such as PrioritySelector treat null as "try the next
     * one".
     */
    T select(List<T> supportValues , CameraContext state);
}
