/*
 * Holds a shared CLEAR-mode PorterDuffXfermode and converts density-independent pixels to pixels.
 */
package app.log.parse;

import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

public final class DensityUtils {
    public static final PorterDuffXfermode clearXfermode;

    static {
        clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    /**
     * Multiplies by the display density: 16 dip at density 2.0 gives 32.0.
     */
    public static float dipToPixels(float dip, Resources res) {
        return res.getDisplayMetrics().density * dip;
    }
}
