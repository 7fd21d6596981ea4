/*
 * Creates one media foundation player and relays its notifications to the older listener
 * interfaces. The constructor configures the Android application, creates the player and registers
 * onPlayerEvent as its pipeline. Callers attach listeners by assigning the public fields of
 * playerHolder and listenerHolder. onPlayerEvent reads those fields at the moment each event
 * arrives, unpacks notifyData, and calls the matching listener if one is set. General events reach
 * the VideoEvent$EventListener as integer codes, while cache, size and rotation events go to their
 * own listeners.
 */
package com.wellara.mediafoundation.LegacySupport;

import android.app.Application;
import android.content.Context;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;

import app.player.MediaFoundationImpl;

/**
 * 视频播放器
 */
public class VideoPlayer implements MediaFoundationPlayer.Pipeline
{

    /**
     * Player states, from error through stopped.
     */
    public enum TargetState {
        STATE_ERROR,
        STATE_IDLE,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_PLAYING,
        STATE_STOPED
    };

    /**
     * Kinds of player stream: live, on demand, local file, pipe and notification.
     */
    public enum PlayerStreamType {
        PLAYER_STREAM_TYPE_LIVE,
        PLAYER_STREAM_TYPE_VOD,
        PLAYER_STREAM_TYPE_LOCAL_FILE,
        PLAYER_STREAM_TYPE_PIPE,
        PLAYER_STREAM_TYPE_NOTIFICATION
    };

    /**
     * Holds the context, the player and the general event listener. The player stays null if the
     * constructor returns early.
     */
    public class PlayerHolder {
        /**
         * 初始化时必须要传入程序上下文的，所以这里保持一个。
         */
        public Context context;
        /**
         * 视频组件中的播放器
         */
        public MediaFoundationPlayer player = null;
        /**
         * 视频事件监听器
         */
        public VideoEvent$EventListener eventListener = null;

        public PlayerHolder() {
            PlayerStreamType streamType = PlayerStreamType.PLAYER_STREAM_TYPE_LIVE;
        }

        /**
         * Static accessor that returns the holder's player field unchanged.
         */
        public static MediaFoundationPlayer getPlayer(PlayerHolder holder) {
            return holder.player;
        }
    }

    /**
     * Slots for the event-specific listeners, null by default. Each slot is read only when its
     * event arrives, so a listener can be set or cleared at any time.
     */
    public class ListenerHolder {
        public VideoEvent$CacheDownloadProEventListener cacheProgressListener = null;
        public VideoEvent$CacheDownloadErrorCodeEventListener cacheErrorListener = null;
        public VideoEvent$VideoRotationChangedEventListener rotationListener = null;
        public VideoEvent$VideoSizeChangedListener sizeListener = null;
    };

    public String tag = "VideoPlayer";

    public VideoPlayer.PlayerHolder playerHolder = new VideoPlayer.PlayerHolder();

    public VideoPlayer.ListenerHolder listenerHolder = new VideoPlayer.ListenerHolder();

    /**
     * Dispatches on the PlayerSettingType constant itself, not on its ordinal. Any other key is
     * ignored, and OK is always returned.
     */
    @Override
    public MediaFoundationConfig.ResultCode onPlayerEvent(
            MediaFoundationPlayer player, Object source,
            MediaFoundationPlayer.PlayerSettingType notifyKey,
            Object notifyData) {

        switch (notifyKey) {
            case EventCommonPlayerStateReplaying: {
                // notifyData must be a String for this cast. The event reaches the listener as
                // code 6.
                String eventInfo = (String) notifyData;
                VideoEvent$EventListener listener = playerHolder.eventListener;
                if (listener != null) {
                    listener.onVideoEvent(6);
                }
            }
            break;
            case EventAndroidCacheDownloadPro: {
                VideoEvent$CacheDownloadProEventListener listener = listenerHolder.cacheProgressListener;
                if (listener != null) {
                    // The payload is an Object[] holding the progress size, the total size and the
                    // URL at indexes 0, 1 and 2. For example, {512, 2048, url} calls
                    // onCacheVideoDownloadEvent(512, 2048, url). The first two entries must be
                    // Integers or the casts throw.
                    Object[] values = (Object[])notifyData;
                    listener.onCacheVideoDownloadEvent((int)values[0], (int)values[1], (String)values[2]);
                }
            }
            break;
            case EventAndroidCacheDownloadError: {
                VideoEvent$CacheDownloadErrorCodeEventListener listener = listenerHolder.cacheErrorListener;
                if (listener != null) {
                    // Same layout as progress: the error code, the error count, then the URL.
                    Object[] values = (Object[])notifyData;
                    listener.onCacheVideoDownloadErrorCodeEvent((int)values[0], (int)values[1], (String)values[2]);
                }
            }
            break;
            case EventAndroidVideoSizeChange: {
                VideoEvent$VideoSizeChangedListener listener = listenerHolder.sizeListener;
                if (listener != null) {
                    // values[0] is the width and values[1] is the height, both boxed Integers.
                    Object[] values = (Object[])notifyData;
                    listener.OnVideoSizeChanged((int)values[0], (int)values[1]);
                }
            }
            break;
            case EventAndroidVideoRotationChange: {
                VideoEvent$VideoRotationChangedEventListener listener = listenerHolder.rotationListener;
                if (listener != null) {
                    // notifyData is a single boxed Integer of degrees.
                    listener.OnVideoRotationChangedDegree((int)notifyData);
                }
            }
            break;
            case EventAndroidVideoFirstRender: {
                // The first rendered frame reaches the listener as event code 602.
                String eventInfo = (String) notifyData;
                VideoEvent$EventListener listener = playerHolder.eventListener;
                if (listener != null) {
                    listener.onVideoEvent(602);
                }
            }
            break;
            default:
                break;}

        return MediaFoundationConfig.ResultCode.OK;
    }

    /**
     * Returns early if the media foundation instance or the context is null, leaving the player
     * null. p_context must be an Application instance, because it is cast to one.
     */
    public VideoPlayer(Context p_context) {

        MediaFoundation mediaFoundation = MediaFoundationImpl.getInstance("0.1.1.2");

        if ((mediaFoundation == null) || (p_context == null)) {
            return;
        }

        VideoPlayer.PlayerHolder holder = playerHolder;
        holder.context = p_context;
        mediaFoundation.configAndroidApplication((Application) p_context);

        // Creates a player of the AutoFromURL type and stores it in the holder.
        holder.player = mediaFoundation.createPlayer(MediaFoundationConfig.PlayerType.AutoFromURL);

        // Registers onPlayerEvent right after creation with a null context, so every later player
        // notification arrives there.
        VideoPlayer.PlayerHolder.getPlayer(holder).configPlayerPipeline(VideoPlayer.this::onPlayerEvent, null);
    }
}
