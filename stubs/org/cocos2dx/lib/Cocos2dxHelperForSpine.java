/*
 * Stand-in for cocos2d-x's Spine helper (the engine and its native library aren't here): keeps the
 * host that the engine reports to.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelperForSpine {

    public interface Cocos2dxHelperListener {
        void showDialog(String title, String message);

        void runOnGLThread(Runnable runnable);

        void log(String message);

        void animComplete(String animName);
    }

    public static Context context;
    public static Cocos2dxHelperListener listener;

    public static void init(Context context, Cocos2dxHelperListener listener) {
        Cocos2dxHelperForSpine.context = context;
        Cocos2dxHelperForSpine.listener = listener;
    }

    public static void uninit(Object host) {
        if (listener == host) {
            listener = null;
        }
    }
}
