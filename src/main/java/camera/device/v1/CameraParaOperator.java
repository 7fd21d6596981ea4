/*
 * An Option that writes one setting into Camera.Parameters for a given camera state.
 */
package camera.device.v1;

import android.hardware.Camera;

import camera.feature.Option;

public interface CameraParaOperator extends Option {

    void apply(Camera.Parameters parameters,V1CameraState cameraHolder);

}
