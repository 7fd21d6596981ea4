package com.quavatro.ingkee.base.utils.android;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Screen units, converted to pixels with the display's metrics.
 */
public enum AndroidUnit {
    DP(TypedValue.COMPLEX_UNIT_DIP);

    public final int unit;

    AndroidUnit(int unit) {
        this.unit = unit;
    }

    public float toPx(float value) {
        // 16 dp at density 2.0 gives 32.0 px, not rounded. The system metrics are used, not an
        // activity's.
        return TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }
}
