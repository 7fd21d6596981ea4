/*
 * Stand-in for cocos2d-x's Java utilities (the engine's Java library is not served): the activity
 * the engine draws in, whose navigation buttons it hides.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class Utils {

    public static Context activity;

    public static void setActivity(Context context) {
        activity = context;
    }

    public static void hideVirtualButton() {
        if (activity instanceof Activity) {
            ((Activity) activity).getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
}
