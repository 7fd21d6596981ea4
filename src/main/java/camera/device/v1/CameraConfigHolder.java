/*
 * Bundles a CameraConfig with the FeatureConfig it came from, so both can be handed to parameter
 * operators together.
 */
package camera.device.v1;

import com.webank.mbank.wecamera.config.CameraConfig;

import camera.feature.FeatureConfig;

public class CameraConfigHolder {
    public CameraConfig cameraConfig;
    public FeatureConfig configSelectors;

    public CameraConfigHolder(CameraConfig cameraConfig,FeatureConfig generators){
        this.cameraConfig = cameraConfig;
        configSelectors = generators;
    }
}
