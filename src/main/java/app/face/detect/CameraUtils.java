package app.face.detect;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.feature.CameraFacing;

import camera.feature.value.Size;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera helpers: the rotation that turns a camera's frames upright on a portrait screen, and the
 * platform's sizes as the camera layer's Size.
 */
public class CameraUtils {

    /** Degrees; a front camera's image is mirrored, so its rotation goes the other way. */
    public static int computeRotation(CameraFacing facing, int cameraId, int orientation) {
        if (facing == CameraFacing.FRONT) {
            // The inner % keeps orientations of 360 or more in range; e.g. 90 gives 270, and 0
            // gives 0 rather than 360.
            return (360 - orientation % 360) % 360;
        }
        return orientation % 360;
    }

    /** An empty list for none. */
    public static List<Size> toSizeList(List<Camera.Size> sizes) {
        // Always a new list the caller may change.
        List<Size> result = new ArrayList<>();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                result.add(toSize(size));
            }
        }
        return result;
    }

    public static Size toSize(Camera.Size size) {
        // Null in, null out.
        return size == null ? null : new Size(size.width, size.height);
    }
}
