/*
 * Stand-in for cocos2d-x's Spine renderer (the engine and its native library aren't here): it keeps
 * the screen size it is given and draws nothing; a bundle played (SpineEventManager) has played
 * once a frame of it is drawn, and the engine then reports its animation complete to the helper's
 * listener.
 */
package org.cocos2dx.lib;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Cocos2dxRendererForSpine implements GLSurfaceView.Renderer {
    public int width;
    public int height;

    public void setScreenWidthAndHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        setScreenWidthAndHeight(width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        String played = SpineEventManager.ins().playing;
        if (played != null) {
            SpineEventManager.ins().playing = null;
            if (Cocos2dxHelperForSpine.listener != null) {
                Cocos2dxHelperForSpine.listener.animComplete(played);
            }
        }
    }
}
