package brilanix.preview;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

import camera.feature.value.Size;

/**
 * What a preview frame is: its size (also as width and height), pixel format, the camera's facing
 * and the rotation that turns it upright.
 */
public class PreviewParams {
    public Size size;
    public int format;
    public CameraFacing facing;
    /**
     * These repeat size, so keep them equal to it whenever either one changes.
     */
    public int width;
    public int height;
    public int rotation;
}
