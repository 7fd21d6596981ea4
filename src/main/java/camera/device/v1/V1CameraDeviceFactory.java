package camera.device.v1;

import camera.device.CameraDevice;

/**
 * Represent the factory to create v1 device.
 */
public class V1CameraDeviceFactory {

    public CameraDevice create() {
        return new V1CameraDevice();
    }
}
