/*
 * Passes each player info event, with its what, arg1, arg2 and payload, to every OnInfo2Listener
 * in the inherited listeners collection, in iteration order.
 */
package player.listener;

import common.event.ListenerGroup;

import java.util.Iterator;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaInfo2Dispatcher extends ListenerGroup<IMediaPlayer.OnInfo2Listener> implements IMediaPlayer.OnInfo2Listener {

    @Override
    public boolean onInfo(int what, int arg1, int arg2, Object o) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((IMediaPlayer.OnInfo2Listener) it.next()).onInfo(what, arg1, arg2, o);
        }
        // Return values from the listeners are ignored, and false is returned whatever they
        // answer.
        return false;
    }
}
