/*
 * Gives the face pages two fallbacks: a preview-size selector that keeps the supported size whose
 * area is nearest 640x480 (307200 pixels), and a whole-file read that lets any IOException reach
 * the caller.
 */
package sdk.core.face.detect;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import camera.device.CameraContext;
import camera.feature.Selector;
import camera.feature.value.Size;

/**
 * The face pages' fallbacks: the preview size closest in area to 640x480, and a file's bytes.
 */
public class ServiceRegistry {

    public static Selector<Size> getDefault() {
        return new Selector<Size>() {
            @Override
            public Size select(List<Size> supportValues, CameraContext state) {
                Size best = null;
                if (supportValues != null) {
                    for (Size size : supportValues) {
                        // Strict less-than keeps the first of equally near sizes. For 1280x720
                        // (off by 614400) against 800x600 (off by 172800), 800x600 wins. A null or
                        // empty list returns null.
                        if (best == null || Math.abs(size.width * size.height - 640 * 480)
                                < Math.abs(best.width * best.height - 640 * 480)) {
                            best = size;
                        }
                    }
                }
                return best;
            }
        };
    }

    public static byte[] encodeString(String path) throws IOException {
        return Files.readAllBytes(new File(path).toPath());
    }
}
