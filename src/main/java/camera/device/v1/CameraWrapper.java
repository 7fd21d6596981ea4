/*
 * Exposes an android.hardware.Camera as a Previewable by holding it in a public field.
 */
package camera.device.v1;

import android.hardware.Camera;

import camera.device.Previewable;

public class CameraWrapper implements Previewable{
    public Camera camera;

    public CameraWrapper(Camera camera){
        this.camera = camera;
    }
}
