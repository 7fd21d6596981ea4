/*
 * Stand-in for cocos2d-x's helper (the engine's Java library is not served; its native engine
 * isn't here): the context and host listener it was set up with, and whether the engine runs in
 * the foreground.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {

    /** The host's side of the engine; nothing here calls it. */
    public interface Cocos2dxHelperListener {
    }

    public static Context context;
    public static Cocos2dxHelperListener listener;
    public static boolean foreground;
    public static boolean resumed;

    public static void init(Context context, Cocos2dxHelperListener listener) {
        Cocos2dxHelper.context = context;
        Cocos2dxHelper.listener = listener;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void onEnterForeground() {
        foreground = true;
    }

    public static void onEnterBackground() {
        foreground = false;
    }

    public static void dispose() {
        context = null;
        listener = null;
    }
}
