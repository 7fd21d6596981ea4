/*
 * An Option that configures a MediaRecorder using the camera state and the current
 * Camera.Parameters.
 */
package camera.device.v1;

import android.hardware.Camera;
import android.media.MediaRecorder;

import camera.feature.Option;

public interface VideoParaOperator extends Option {
    void apply(MediaRecorder mediaRecorder, V1CameraState cameraHolder, Camera.Parameters parameters);

}
