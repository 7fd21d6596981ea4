/*
 * Always selects null, so a FeatureConfig slot holding it requests no value. NONE is one shared
 * raw-typed instance used for every such default.
 */
package camera.feature.selector;

import camera.device.CameraContext;
import camera.feature.Selector;

import java.util.List;

/**
 * Selector that never selects a value.
 */
public class NoneSelector<T> implements Selector<T> {

    public static NoneSelector NONE = new NoneSelector();

    @Override
    public T select(List<T> list, CameraContext state) {
        return null;
    }
}
