/*
 * Stand-in for cocos2d-x's canvas text renderer (the engine's Java library is not served): the
 * context it measures text with; nothing is drawn here.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class CanvasRenderingContext2DImpl {

    public static Context context;

    public static void init(Context context) {
        CanvasRenderingContext2DImpl.context = context;
    }

    public static void destroy() {
        context = null;
    }
}
