/*
 * Stand-in for cocos2d-x's Spine event queue (the engine and its native library aren't here): the
 * events posted to the engine (1 play a bundle, 3 stop) are kept in order; nothing is animated.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpineEventManager {
    private static final SpineEventManager INSTANCE = new SpineEventManager();

    public final List<String> events = new CopyOnWriteArrayList<>();

    public static SpineEventManager ins() {
        return INSTANCE;
    }

    public void postEvent(int type) {
        events.add(String.valueOf(type));
    }

    public void postEvent(int type, String path, List<SpineHeadEntity> heads) {
        events.add(type + " " + path);
    }
}
