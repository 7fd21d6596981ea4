/*
 * Stand-in for the WeBank face SDK's screen-aware preview size (closed, not served): of the sizes
 * no larger than 1920x1080, the one whose shape is closest to the screen's (held upright), the
 * larger on a tie.
 */
package com.webank.facelight.ui.camera;

import android.app.Activity;
import android.util.DisplayMetrics;

import java.util.List;

import camera.device.CameraContext;
import camera.feature.Selector;
import camera.feature.value.Size;

public class ActivityAwareFeature implements Selector<Size> {

    private final float screenRatio;

    public ActivityAwareFeature(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenRatio = Math.max(metrics.widthPixels, metrics.heightPixels) / (float) Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
    }

    @Override
    public Size select(List<Size> supportValues, CameraContext state) {
        Size best = null;
        float bestGap = Float.MAX_VALUE;
        if (supportValues != null) {
            for (Size size : supportValues) {
                if (size.width * size.height > 1920 * 1080) {
                    continue;
                }
                float gap = Math.abs(Math.max(size.width, size.height) / (float) Math.min(size.width, size.height) - screenRatio);
                if (gap < bestGap || gap == bestGap && size.width * size.height > best.width * best.height) {
                    best = size;
                    bestGap = gap;
                }
            }
        }
        return best;
    }
}
