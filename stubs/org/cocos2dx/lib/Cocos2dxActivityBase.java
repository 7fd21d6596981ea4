/*
 * Stand-in for cocos2d-x's host interface (the engine's Java library is not served; its native
 * engine isn't here): what the engine asks of the view or activity that hosts it.
 */
package org.cocos2dx.lib;

import android.view.Window;
import android.view.WindowManager;

public interface Cocos2dxActivityBase {
    Window activityGetWindow();

    WindowManager activityGetWindowManager();

    int getViewHeight();

    int getViewWidth();

    void viewRequestFocus();

    void setKeepScreenOn(boolean keepOn);

    void setStopHandleTouchAndKeyEvents(boolean stop);

    void activityRunOnUiThread(Runnable runnable);

    void runOnGLThread(Runnable runnable);

    void cocosJSException(String type, String message, String stack);
}
