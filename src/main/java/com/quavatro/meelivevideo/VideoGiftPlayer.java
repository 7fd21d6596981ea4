/*
 * Plays with one MediaPlayer at a time. startPlay first releases any earlier player through
 * stopPlay, then builds a new player on the stored surface and path and prepares it
 * asynchronously; playback starts once the player is prepared. The player's callbacks are turned
 * into the three events and reach the listener through post. setVideoPath only stores the path, so
 * it must come before startPlay. A surface set later is still passed to a live player.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;

/**
 * Plays a gift video on a Surface, its frames shown as they are in the file, and tells the
 * listener: 0 when the first frame shows, 1 when the video ends, 2 when it can't be played.
 */
public class VideoGiftPlayer {

    public static final int EVENT_FIRST_FRAME = 0;
    public static final int EVENT_FINISHED = 1;
    public static final int EVENT_ERROR = 2;

    public interface EventListener {
        void onVideoEvent(int event, int extra);
    }

    public final Context context;
    public EventListener listener;
    public Surface surface;
    public int width;
    public int height;
    public String path;
    public MediaPlayer mediaPlayer;

    public VideoGiftPlayer(Context context) {
        this.context = context;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** A null surface detaches the current one. */
    public void setDisplaySurface(Surface surface, int width, int height) {
        this.surface = surface;
        this.width = width;
        this.height = height;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public void startPlay() {
        // Releasing the old player first keeps two players from drawing to the same surface.
        stopPlay();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setSurface(surface);
        // MediaPlayer::start matches OnPreparedListener's single MediaPlayer argument, so playback
        // starts as soon as preparing ends.
        player.setOnPreparedListener(MediaPlayer::start);
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                post(EVENT_FIRST_FRAME, 0);
            }
            // Returning false leaves this info event unhandled, so MediaPlayer goes on with its
            // own handling of it.
            return false;
        });
        player.setOnCompletionListener(mp -> post(EVENT_FINISHED, 0));
        player.setOnErrorListener((mp, what, extra) -> {
            post(EVENT_ERROR, what);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener. Without it, an error would report EVENT_ERROR and then
            // EVENT_FINISHED.
            return true;
        });
        try {
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            // A path that can't be opened, such as a null or missing file, reports extra -1. This
            // tells it apart from the player's own error codes.
            post(EVENT_ERROR, -1);
        }
    }

    public void stopPlay() {
        // The field is cleared before release, so the rest of the class never sees a player that
        // has already been released.
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        if (player != null) {
            player.release();
        }
    }

    private void post(int event, int extra) {
        // Copying the listener to a local keeps the null check and the call on the same object,
        // even if setEventListener runs in between.
        EventListener current = listener;
        if (current != null) {
            current.onVideoEvent(event, extra);
        }
    }
}
