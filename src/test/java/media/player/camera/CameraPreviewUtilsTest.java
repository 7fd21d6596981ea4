package media.player.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * The preview size the media layer captures at, read from Robolectric's front camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CameraPreviewUtilsTest {

    @Test
    public void theFrontCamerasPreviewSizeIsTheFirstLargeEnoughOneAndOnlyFacingsAreAsked() {
        // Camera info is cleared, so the device has only the one front camera at id 0.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        // previewWH is static state shared across tests, so it is set to four zeros before the
        // query.
        CameraPreviewUtils.previewWH = new int[]{0, 0, 0, 0};

        int[] size = CameraPreviewUtils.queryPreviewWH(Camera.CameraInfo.CAMERA_FACING_FRONT);

        // The camera offers 320x240 and 640x480 and not the adapted 1280x720.
        assertArrayEquals(new int[]{640, 480}, size);
        // 2 is neither CAMERA_FACING_BACK (0) nor CAMERA_FACING_FRONT (1), so no camera matches.
        assertNull(CameraPreviewUtils.queryPreviewWH(2));
    }
}
