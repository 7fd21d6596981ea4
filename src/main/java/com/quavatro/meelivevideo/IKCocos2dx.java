/*
 * Adapts a host Activity and a MediaCamera to the Cocos2dx activity interface, so the Cocos engine
 * can run without an activity of its own. Window queries and UI-thread posts go to the Activity.
 * GL-thread work is queued on the camera through runAfterCameraProcess. View size is the fixed
 * width and height given at construction, and focus, keep-screen-on and touch-handling requests do
 * nothing.
 */
package com.quavatro.meelivevideo;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivityBase;

public class IKCocos2dx implements Cocos2dxActivityBase{
    public Activity uiActivity;
    public int mViewWidth;
    public int mViewHeight;
    public MediaCamera mediaCamera;
    /**
     * Optional and set after construction; while it is null, script exceptions reported by the
     * engine are dropped.
     */
    public IKCocosListener cocosListener;
    public IKCocos2dx(Activity pActivity,MediaCamera ca,int width,int height){
        uiActivity=pActivity;
        mediaCamera=ca;
        mViewWidth=width;
        mViewHeight=height;
    }
    @Override
    public Window activityGetWindow() {
        return uiActivity.getWindow();
    }

    @Override
    public WindowManager activityGetWindowManager() {
        return uiActivity.getWindowManager();
    }

    @Override
    public int getViewHeight() {
        return mViewHeight;
    }

    @Override
    public int getViewWidth() {
        return mViewWidth;
    }

    @Override
    public void viewRequestFocus() {
    }

    @Override
    public void setKeepScreenOn(boolean pValue) {
    }

    @Override
    public void setStopHandleTouchAndKeyEvents(boolean stopHandleTouchAndKeyEvents) {
    }

    @Override
    public void activityRunOnUiThread(Runnable runnable) {
        uiActivity.runOnUiThread(runnable);
    }

    @Override
    public void runOnGLThread(Runnable runnable) {
        mediaCamera.runAfterCameraProcess(runnable);
    }

    @Override
    public void cocosJSException(String type,String message,String stack) {
        if(cocosListener!=null){
            cocosListener.cocosJSException(type,message,stack);
        }
    }
}
