/*
 * Stand-in for cocos2d-x's renderer natives (the native engine and its script side aren't here).
 * It keeps what the Java side sends: the buffer size, search path, touches and keys, and the
 * events sent to the script, in order. The stand-in script's main scene reports itself loaded
 * (event_loaded_main_scene {"isLoaded":1}) on the first frame after init. The effects key is
 * never accepted, so nothing is drawn.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Cocos2dxRenderer {

    public static int width;
    public static int height;
    public static String searchPath;
    public static boolean paused;
    public static boolean sceneLoaded = true;
    /** "event params" sent to the script, in order. */
    public static final List<String> toScript = new CopyOnWriteArrayList<>();
    /** "kind id…" of touches and keys, in order. */
    public static final List<String> input = new CopyOnWriteArrayList<>();

    public static void nativeInit(int width, int height, String searchPath, String effectsKey) {
        Cocos2dxRenderer.width = width;
        Cocos2dxRenderer.height = height;
        Cocos2dxRenderer.searchPath = searchPath;
        sceneLoaded = false;
    }

    public static void nativeRender() {
        if (!sceneLoaded) {
            sceneLoaded = true;
            IKCVEventCenter.dispatchCustomEvent(IKCVEventCenter.EVENT_LOADED_MAIN_SCENE, "{\"isLoaded\":1}");
        }
    }

    public static void nativeSetSearchPath(String directory) {
        searchPath = directory;
    }

    public static void nativeDispatchCustomEventToJS(String event, String params) {
        toScript.add(event + " " + params);
    }

    public static void nativeTouchesBegin(int id, float x, float y) {
        input.add("begin " + id);
    }

    public static void nativeTouchesEnd(int id, float x, float y) {
        input.add("end " + id);
    }

    public static void nativeTouchesMove(int[] ids, float[] xs, float[] ys) {
        input.add("move " + ids.length);
    }

    public static void nativeTouchesCancel(int[] ids, float[] xs, float[] ys) {
        input.add("cancel " + ids.length);
    }

    public static void nativeKeyEvent(int keyCode, boolean down) {
        input.add((down ? "down " : "up ") + keyCode);
    }

    public static void nativeOnPause() {
        paused = true;
    }

    public static void nativeOnResume() {
        paused = false;
    }
}
