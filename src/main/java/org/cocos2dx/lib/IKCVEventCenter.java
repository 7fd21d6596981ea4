/*
 * Static registry that maps event names to lists of Java listeners, shared by every caller through
 * one map. dispatchCustomEvent runs a name's listeners synchronously in the order they were added,
 * and its string overload parses the JSON first. dispatchCustomEventToJS bypasses the map and
 * hands the event to the native JS side, but only while the wrapper reports it is running.
 */
package org.cocos2dx.lib;

import support.util.MiscUtils;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class IKCVEventCenter {
    public static final String TAG = "IKCVEventCenter";

    public static final String EVENT_TRY_LOAD_BUNDLE = "event_try_load_bundle";

    public static final String EVENT_LOADED_MAIN_SCENE = "event_loaded_main_scene";

    public static final String EVENT_LOADED_BUNDLE = "event_loaded_bundle";

    public static final String EVENT_DETECT_FACE_CB = "event_detect_face_callback";

    public interface IKCVEventListener {
        void onEvent(JSONObject params);
    }

    /**
     * One list per event name, in insertion order; the same listener may appear more than once and
     * then runs once per entry.
     */
    public static HashMap<String, LinkedList<IKCVEventListener>> _listenerMap = new HashMap<>();

    public IKCVEventCenter() {
    }

    public static void addCustomListener(String eventName, IKCVEventListener listener) {

        // An empty name or null listener is ignored.
        if (eventName.isEmpty() || listener == null) {
            return;
        }
        LinkedList<IKCVEventListener> listenerList = _listenerMap.get(eventName);
        if (listenerList == null) {
            listenerList = new LinkedList<>();
            _listenerMap.put(eventName, listenerList);
        }

        listenerList.add(listener);
    }

    public static void dispatchCustomEvent(String eventName, JSONObject params) {
        if (eventName == null || eventName.isEmpty() || params == null) {
            return;
        }
        LinkedList<IKCVEventListener> listenerList = _listenerMap.get(eventName);
        // Without a list for the name, dispatch does nothing.
        if (listenerList == null) {
            MiscUtils.concat("No listener on event: ", eventName);
            return;
        }
        for (IKCVEventListener listener : listenerList) {
            listener.onEvent(params);
        }
    }

    public static void dispatchCustomEvent(String eventName, String params) {
        // Null or empty strings are ignored, and invalid JSON is printed and dropped.
        if (params == null || params.isEmpty()) {
            return;
        }
        try {
            dispatchCustomEvent(eventName, new JSONObject(params));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void dispatchCustomEventToJS(String eventName, JSONObject params) {
        // Events are dropped while the wrapper is paused; params are serialized to a string for
        // the native call.
        if (!Cocos2dxWrapper.Ins().isRunning()) return;

        Cocos2dxRenderer.nativeDispatchCustomEventToJS(eventName, params.toString());
    }

    public static void removeAllCustomEventListeners() {
        _listenerMap.clear();
    }

    /**
     * Removes every listener for the name at once; there is no removal of a single listener.
     */
    public static void removeCustomEventListeners(String eventName) {
        if (eventName.isEmpty()) {
            return;
        }
        _listenerMap.remove(eventName);
    }

}
