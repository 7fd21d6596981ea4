/*
 * Runnable that starts cached playback of a URL on one IJK player, away from the caller's thread.
 * It reads the owner's shared state once and skips the work if the owner is already releasing.
 * Failures from playCache are logged rather than thrown, and completion is logged either way.
 */
package app.player;

import com.wellara.mediafoundation.mediafoundation.MediaFoundationPlayerIJKImp;
import com.quavatro.meelivevideo.Log;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayCacheTask implements Runnable {
    public final MediaFoundationPlayerIJKImp owner;
    public final String url;
    public final String cacheKey;
    public final IjkMediaPlayer player;
    public PlayCacheTask(final MediaFoundationPlayerIJKImp owner, final IjkMediaPlayer player,final String url, final String cacheKey)
    {
        this.owner = owner;
        this.player = player;
        this.url = url;
        this.cacheKey = cacheKey;
    }

    @Override
    public void run() {
        MediaFoundationPlayerIJKImp.IjkPlayerState s = owner.state;
        if (s.releasing) {
            Log.e("asyncPlayCache is releasing return");
            return;
        }
        try {
            // The start time is stamped before playCache, so it is set even when the call then
            // throws.
            s.startTime = System.currentTimeMillis();
            player.playCache(url, cacheKey);
        } catch (Exception e) {
            Log.e("playCache fail for:" + e);
        }
        Log.i(owner.className,"asyncPlayCache over");
    }
};
