/*
 * Requested camera settings. Each selector defaults to NoneSelector.NONE, which picks nothing, and
 * zoom defaults to -1, which V1CameraDevice.setZoom treats as no change. prepare has an empty
 * body.
 */
package camera.feature;

import camera.feature.selector.NoneSelector;
import camera.feature.value.FpsRange;
import camera.feature.value.Size;

import java.util.List;

public class FeatureConfig {

    public Selector<Size> previewSize = NoneSelector.NONE;
    public Selector<Size> pictureSize = NoneSelector.NONE;
    public Selector<Size> videoSize = NoneSelector.NONE;

    public Selector<String> flashMode = NoneSelector.NONE;

    public Selector<String> focusMode = NoneSelector.NONE;
    public Selector<FpsRange> fpsRange = NoneSelector.NONE;

    public float zoom = -1;

    public List<Option> options;

    public void prepare() {

    }
}
