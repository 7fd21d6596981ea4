/*
 * Converts dp to pixels by display density, rounding: 10dp at 2.75 gives 28.
 */
package common.utils;

import android.content.Context;

/**
 * Screen units.
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
