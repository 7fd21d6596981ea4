/*
 * Passes each player info event, with the player, its what code and payload, to every
 * OnInfoListener in the inherited listeners collection, in iteration order.
 */
package player.listener;

import common.event.ListenerGroup;

import java.util.Iterator;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class MediaInfoDispatcher extends ListenerGroup<IMediaPlayer.OnInfoListener> implements IMediaPlayer.OnInfoListener {

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, Object o) {
        Iterator it = this.listeners.iterator();
        while (it.hasNext()) {
            ((IMediaPlayer.OnInfoListener) it.next()).onInfo(iMediaPlayer, what, o);
        }
        // Return values from the listeners are ignored, and false is returned whatever they
        // answer.
        return false;
    }
}
