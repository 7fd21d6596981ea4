/*
 * Mutable per-open state of a V1 camera, filled by V1CameraDevice.open and passed to selectors as
 * the CameraContext. setFeatures returns this, so calls can be chained.
 */
package camera.device.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

import camera.device.CameraContext;
import camera.feature.CameraFeatures;

/**
 * V1Camera State。
 *
 */

public class V1CameraState implements CameraContext {
    public CameraFacing facing;
    public int orientation;
    public Camera camera;
    public int cameraId;

    public CameraFeatures features;

    public V1CameraState setFeatures(CameraFeatures features) {
        this.features = features;
        return this;
    }
}
