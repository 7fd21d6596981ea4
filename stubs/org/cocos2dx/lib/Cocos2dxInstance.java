/*
 * Stand-in for cocos2d-x's engine instance (the engine's Java library is not served): the one
 * context and host the engine runs for.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxInstance {

    private static Cocos2dxInstance instance;

    public final Context context;
    private final Cocos2dxActivityBase activityBase;

    private Cocos2dxInstance(Context context, Cocos2dxActivityBase activityBase) {
        this.context = context;
        this.activityBase = activityBase;
    }

    public static void createIns(Context context, Cocos2dxActivityBase activityBase) {
        instance = new Cocos2dxInstance(context, activityBase);
    }

    public static Cocos2dxInstance getIns() {
        return instance;
    }

    public Cocos2dxActivityBase getActivityBase() {
        return activityBase;
    }

    public void release() {
        if (instance == this) {
            instance = null;
        }
    }
}
