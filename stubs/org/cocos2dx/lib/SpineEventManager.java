/*
 * Stand-in for cocos2d-x's Spine event queue (the engine and its native library aren't here): the
 * events posted to the engine (1 play a bundle, with the slots of its heads; 3 stop) are kept in order, and the bundle being
 * played waits for the renderer to draw it; nothing is animated.
 */
package org.cocos2dx.lib;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SpineEventManager {
    private static final SpineEventManager INSTANCE = new SpineEventManager();

    public final List<String> events = new CopyOnWriteArrayList<>();
    /** The bundle played and not yet drawn, null when none. */
    public volatile String playing;

    public static SpineEventManager ins() {
        return INSTANCE;
    }

    public void postEvent(int type) {
        events.add(String.valueOf(type));
        if (type == 3) {
            playing = null;
        }
    }

    public void postEvent(int type, String path, List<SpineHeadEntity> heads) {
        StringBuilder event = new StringBuilder().append(type).append(' ').append(path);
        for (SpineHeadEntity head : heads == null ? java.util.Collections.<SpineHeadEntity>emptyList() : heads) {
            event.append(' ').append(head.slotName);
        }
        events.add(event.toString());
        if (type == 1) {
            playing = path;
        }
    }
}
