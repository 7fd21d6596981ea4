/*
 * Singleton facade that forwards Android lifecycle, touch and key events to the native cocos
 * renderer and drops input until init has run. init hands the context to Utils, Cocos2dxInstance,
 * Cocos2dxHelper and the canvas implementation, then starts the native side, and onDestroy undoes
 * this. The paused, hasFocus and gainAudioFocus flags are shared by the lifecycle methods: native
 * resume happens only once the window is focused and the wrapper is unpaused. setEffectsHandle
 * registers event-center listeners that turn JS detector requests into EffectsNative calls and
 * send detection results back to JS. The same method's loaded-main-scene listener sets paused and
 * loads the remembered bundle.
 */
package org.cocos2dx.lib;

import android.content.Context;

import com.quavatro.inke.effects.EffectsNative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade for cocos2d-js.
 */

public class Cocos2dxWrapper {
    public static final String TAG = Cocos2dxWrapper.class.getSimpleName();

    // Add face detection listener
    public static final String EVENT_ADD_DETECT_LISTENER = "ikcv_effects_add_detector_listener";
    // Remove face detection listener
    public static final String EVENT_REMOVE_DETECT_LISTENER = "ikcv_effects_remove_detector_listener";

    /**
     * Set by init and cleared by onDestroy; the touch, key and pause handlers return early while
     * it is false.
     */
    public boolean bInited = false;

    public Context mContext = null;
    public boolean gainAudioFocus = false;
    /**
     * Starts true. onPause sets it, onResume clears it, and the loaded-main-scene listener sets it
     * from isLoaded; isRunning returns its negation, which gates every dispatch to JS.
     */
    public boolean paused = true;
    public boolean hasFocus = false;

    /**
     * Creates the shared instance on the first call and returns the same object on every later
     * call.
     */
    public static Cocos2dxWrapper Ins() {
        if (self == null) self = new Cocos2dxWrapper();

        return self;
    }

    public static Cocos2dxWrapper self = null;
    public String mBundle = null;
    public String mScene = null;

    /**
     * -1 means no effects handle; setEffectsHandle only replaces it with a positive value that
     * differs from the current one.
     */
    public int mEffectHandle = -1;
    /**
     * Id returned by EffectsNative.addDetectListener, or -1 when none is registered; the mask
     * below is kept so removal passes the same mask that registration used.
     */
    public int mDetectListener = -1;
    public int mDetectListenerMask = -1;

    /**
     * Called from both onResume and onWindowFocusChanged, so whichever arrives second triggers the
     * resume. For example, onResume while unfocused does nothing, and a later focus gain resumes.
     */
    private void resumeIfHasFocus() {
        if (hasFocus && !paused) {
            Utils.hideVirtualButton();
            Cocos2dxHelper.onResume();
        }
    }

    public void drawFrame() {
        Cocos2dxRenderer.nativeRender();
    }

    /**
     * Cancel and move pass parallel arrays of pointer ids and coordinates; down and up pass a
     * single pointer.
     */
    public void handleActionCancel(final int[] ids, final float[] xs, final float[] ys) {
        if (!bInited) return;
        Cocos2dxRenderer.nativeTouchesCancel(ids, xs, ys);
    }

    public void handleActionDown(final int id, final float xs, final float ys) {
        if (!bInited) return;
        Cocos2dxRenderer.nativeTouchesBegin(id, xs, ys);
    }

    public void handleActionMove(final int[] ids, final float[] xs, final float[] ys) {
        if (!bInited) return;
        Cocos2dxRenderer.nativeTouchesMove(ids, xs, ys);
    }

    public void handleActionUp(final int id, final float xs, final float ys) {
        if (!bInited) return;
        Cocos2dxRenderer.nativeTouchesEnd(id, xs, ys);
    }

    public void handleKeyDown(final int keyCode) {
        if (!bInited) return;
        Cocos2dxRenderer.nativeKeyEvent(keyCode, true);
    }

    public void handleKeyUp(final int keyCode) {
        if (!bInited) return;
        Cocos2dxRenderer.nativeKeyEvent(keyCode, false);
    }

    public void handleOnPause() {
        if (!bInited) return;
        Cocos2dxHelper.onEnterBackground();
        Cocos2dxRenderer.nativeOnPause();
    }

    /**
     * Unlike handleOnPause, this has no bInited check and runs even before init.
     */
    public void handleOnResume() {
        Cocos2dxHelper.onEnterForeground();
        Cocos2dxRenderer.nativeOnResume();
    }

    public boolean init(Context context, Cocos2dxActivityBase activityBase,
                        int bufferWidth, int bufferHeight, String searchPath,
                        String bundle, String scene) {

        // Delegates with a null helper listener.
        return init(context, activityBase, bufferWidth, bufferHeight, searchPath, bundle, scene, null);
    }

    public boolean init(Context context, Cocos2dxActivityBase activityBase,
                        int bufferWidth, int bufferHeight, String searchPath,
                        String bundle, String scene, Cocos2dxHelper.Cocos2dxHelperListener helperListener) {

        mContext = context;
        mBundle = bundle;
        mScene = scene;

        Utils.setActivity(mContext);
        Cocos2dxInstance.createIns(context, activityBase);
        Cocos2dxHelper.init(mContext, helperListener);

        CanvasRenderingContext2DImpl.init(mContext);
        // Native init runs last, after the Java-side helpers have the context; the method then
        // returns true in every case.
        Cocos2dxRenderer.nativeInit(bufferWidth, bufferHeight, searchPath, "YOUR_EFFECTS_KEY");

        bInited = true;
        return bInited;
    }

    public boolean isRunning() {
        return !paused;
    }

    /**
     * Null or empty arguments are ignored. The JSON is dropped by dispatchCustomEventToJS while
     * paused, and a JSONException is only printed.
     */
    public void loadBundle(String bundle, String scene) {
        if (bundle == null || scene == null || bundle.isEmpty() || scene.isEmpty()) return;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("bundle", bundle);
            jsonObject.put("scene", scene);
            IKCVEventCenter.dispatchCustomEventToJS(IKCVEventCenter.EVENT_TRY_LOAD_BUNDLE, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onDestroy() {
        // Pausing first lets the audio focus listener be unregistered while mContext is still set;
        // the context is cleared only afterwards.
        onPause();

        CanvasRenderingContext2DImpl.destroy();

        mContext = null;

        Cocos2dxHelper.dispose();
        Utils.setActivity(null);

        Cocos2dxInstance.getIns().release();
        bInited = false;
    }

    public void onPause() {
        paused = true;
        if (gainAudioFocus) {
            Cocos2dxAudioFocusManager.unregisterAudioFocusListener(mContext);
        }
        Cocos2dxHelper.onPause();
    }

    public void onResume() {
        // paused is cleared before resumeIfHasFocus, because that method checks it.
        paused = false;
        if (gainAudioFocus) {
            Cocos2dxAudioFocusManager.registerAudioFocusListener(mContext);
        }
        Utils.hideVirtualButton();
        resumeIfHasFocus();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        this.hasFocus = hasFocus;
        resumeIfHasFocus();
    }

    public void setEffectsHandle(int effectsHandle) {
        // Acts only on a new positive handle. For example, calling twice with 5 makes the second
        // call a no-op, and 0 or -1 never clears the current handle. It drops every listener under
        // the three event names, including any added elsewhere, and then registers fresh ones.
        if (mEffectHandle != effectsHandle && effectsHandle > 0) {
            IKCVEventCenter.removeCustomEventListeners(EVENT_ADD_DETECT_LISTENER);
            IKCVEventCenter.removeCustomEventListeners(EVENT_REMOVE_DETECT_LISTENER);
            IKCVEventCenter.removeCustomEventListeners(IKCVEventCenter.EVENT_LOADED_MAIN_SCENE);

            // The old detector is removed with the old mEffectHandle, so this must run before the
            // handle is overwritten below.
            if (-1 != mDetectListener) {
                EffectsNative.removeDetectListener(mEffectHandle, mDetectListenerMask, mDetectListener);
                mDetectListener = -1;
            }
            mEffectHandle = effectsHandle;

            IKCVEventCenter.addCustomListener(EVENT_ADD_DETECT_LISTENER, new IKCVEventCenter.IKCVEventListener() {
                @Override
                public void onEvent(JSONObject params) {
                    try {
                        // Captured so that each detector callback tags its results with the
                        // func_id of the request that registered it.
                        final int func_id = params.getInt("func_id");
                        // A detector already registered is removed with its own mask before a new
                        // one replaces mDetectListener and mDetectListenerMask.
                        if (mDetectListener > 0) {
                            EffectsNative.removeDetectListener(mEffectHandle, mDetectListenerMask, mDetectListener);
                            mDetectListener = -1;
                        }
                        // If detectorMask is missing, the JSONException is thrown after the
                        // previous detector has already been removed, which leaves none
                        // registered.
                        mDetectListenerMask = params.getInt("detectorMask");
                        mDetectListener = EffectsNative.addDetectListener(mEffectHandle, mDetectListenerMask, new EffectsNative.DetectListener() {
                            @Override
                            public void detectResult(String json) {
                                // Results are dropped while no positive handle is set; the raw
                                // detector string is forwarded unchanged under det_rst.
                                if (self.mEffectHandle <= 0) return;
                                try {
                                    JSONObject rstObj = new JSONObject();
                                    rstObj.put("fun_id", func_id);
                                    rstObj.put("det_rst", json);
                                    rstObj.put("isMirrorY", false);
                                    IKCVEventCenter.dispatchCustomEventToJS(IKCVEventCenter.EVENT_DETECT_FACE_CB, rstObj);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
            IKCVEventCenter.addCustomListener(EVENT_REMOVE_DETECT_LISTENER, new IKCVEventCenter.IKCVEventListener() {
                @Override
                public void onEvent(JSONObject params) {
                    // Ignored when there is no handle or no registered detector.
                    if (self.mEffectHandle <= 0 || mDetectListener <= 0) return;
                    EffectsNative.removeDetectListener(mEffectHandle, mDetectListenerMask, mDetectListener);
                    mDetectListener = -1;
                }
            });

            IKCVEventCenter.addCustomListener(IKCVEventCenter.EVENT_LOADED_MAIN_SCENE, new IKCVEventCenter.IKCVEventListener() {
                @Override
                public void onEvent(JSONObject params) {
                    if (params == null) {
                        return;
                    }

                    try {
                        int isLoaded = params.getInt("isLoaded");
                        // isLoaded 0 pauses and any other value unpauses. With isLoaded 1, paused
                        // is cleared first, so the loadBundle dispatch below passes the isRunning
                        // check; isLoaded 2 unpauses without loading.
                        if (self != null) self.paused = (isLoaded == 0);

                        if (1 == isLoaded) Cocos2dxWrapper.Ins().loadBundle(Cocos2dxWrapper.Ins().mBundle, Cocos2dxWrapper.Ins().mScene);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    public void setEnableAudioFocusGain(boolean enable) {
        // While running, the focus listener is registered or removed at once; while paused, only
        // the flag changes, and onResume applies it.
        if (gainAudioFocus != enable) {
            if (paused == false) {
                if (enable) Cocos2dxAudioFocusManager.registerAudioFocusListener(mContext);
                else Cocos2dxAudioFocusManager.unregisterAudioFocusListener(mContext);
            }
            gainAudioFocus = enable;
        }
    }

    public void setSearchPath(String directory) {
        Cocos2dxRenderer.nativeSetSearchPath(directory);
    }
}
