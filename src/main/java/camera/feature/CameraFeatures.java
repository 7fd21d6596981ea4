/*
 * Holder for one camera's supported sizes, flash and focus modes, fps ranges and zoom support,
 * filled by V1CameraDevice.getFeatures.
 */
package camera.feature;

import camera.feature.value.FpsRange;
import camera.feature.value.Size;

import java.util.List;

public class CameraFeatures {

    public List<Size> previewSizes;
    public List<Size> pictureSizes;
    public List<Size> videoSizes;
    public List<String> flashModes;
    public Size preferredVideoSize;
    public List<FpsRange> fpsRanges;
    public List<String> focusModes;
    public boolean zoomSupported = false;
}
