/*
 * Drives a MediaFoundation player that plays a pulled URL onto a Flutter texture Surface. The
 * constructor registers for dispatcher messages 3030 and 3031, wraps the texture and creates the
 * player; destroy unregisters and releases. playUrl stores the URL in currentUrl before the
 * surface check, so a 3031 message can reopen it after a 3030 message has released the player.
 * PlayerPipeline receives player events, forwarding tracking info to EncoderSettings and calling
 * firstFrameListener on first render. isPlaying reads the player's working state through
 * WorkingStateQuery.
 */
package app.media;

import android.text.TextUtils;
import android.view.Surface;

import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.quavatro.ingkee.logger.IKLog;

import live.stats.EncoderSettings;
import app.player.MediaFoundationImpl;

import e.k.b.l.messaging.MessageCallback;
import e.k.b.l.messaging.MessageDispatcher;

import io.flutter.view.TextureRegistry;

public class MediaPlayerController {

    public final PlayerEventRegistrar eventRegistrar = new PlayerEventRegistrar();

    public MediaFoundationPlayer player = null;

    /**
     * 这个是重新打开播放器,要给播放器重新设置url时候的记忆.
     */
    public String currentUrl;

    /**
     * 首帧渲染时回调
     */
    public rx.functions.Action1<Void> firstFrameListener;

    public Surface surface;

    public MediaPlayerController(TextureRegistry.SurfaceTextureEntry surfaceTextureEntry) {
        // Registration happens before any URL is set. A 3031 message at that point does nothing,
        // because currentUrl is still null and playUrl returns on empty.
        eventRegistrar.register();
        this.surface = new Surface(surfaceTextureEntry.surfaceTexture());
        initPlayer();
    }

    public void destroy() {
        eventRegistrar.unregister();
        releasePlayer();
    }

    public final void initPlayer() {
        if (player == null) {
            // The pipeline and loop flag are set only when a new player is created.
            player = MediaFoundationImpl.getInstance("0.1.1.2").createPlayer(MediaFoundationConfig.PlayerType.AutoFromURL);
            player.configPlayerPipeline(new PlayerPipeline(), this);
            player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigIJKDiskVODPlaybackLoopFlagWithBoolean, true);
        }
        // The render window is applied on every call, so a reused or rebuilt player always targets
        // the current Surface.
        player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonVideoRenderWindowWithTextureView, surface);
    }

    /**
     * Requires a live player, because player is not null-checked here. working stays false unless
     * the command calls apply.
     */
    public boolean isPlaying() {
        WorkingStateQuery query = new WorkingStateQuery();
        player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandCommonQueryPlayerWorkingStateWithFunc, query, null);
        return query.working;
    }

    public void releasePlayer() {
        if (player != null) {
            // Detaches the pipeline and render window before stopping. Nulling the field then
            // makes the next initPlayer create a new player.
            player.configPlayerPipeline(null, null);
            player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonVideoRenderWindowWithTextureView, null);
            player.stopPlayback();
            player = null;
        }
    }

    public void playUrl(String url) {
        // An empty URL leaves currentUrl unchanged. A non-empty one is remembered even when there
        // is no surface to play on.
        if (TextUtils.isEmpty(url)) return;
        this.currentUrl = url;
        if (surface == null) return;
        initPlayer();
        player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonPlayerPullURLWithString, url);
        player.startPlayback();
    }

    /**
     * 类似receiver广播那样的注册和销毁
     */
    public class PlayerEventRegistrar {

        public final MessageCallback eventHandler = (what, arg1, arg2, obj) -> {
            if (what == 3030) {
                releasePlayer();
            } else if (what == 3031) {
                playUrl(currentUrl);
                if (player != null && surface != null) {
                    player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonVideoRenderWindowWithTextureView, surface);
                }
            }
        };

        public final void register() {
            MessageDispatcher.getInstance().addListener(3030, eventHandler);
            MessageDispatcher.getInstance().addListener(3031, eventHandler);
        }

        public final void unregister() {
            MessageDispatcher.getInstance().removeListener(3030, eventHandler);
            MessageDispatcher.getInstance().removeListener(3031, eventHandler);
        }

    }

    /**
     * 播放器事件管道
     */
    public class PlayerPipeline implements MediaFoundationPlayer.Pipeline {
        @Override
        public MediaFoundationConfig.ResultCode onPlayerEvent(MediaFoundationPlayer player,
                                                              Object message, MediaFoundationPlayer.PlayerSettingType type, Object object) {
            // Returns GenericError whenever the outer player field is null, regardless of which
            // player instance raised the event.
            if (MediaPlayerController.this.player == null) {
                return MediaFoundationConfig.ResultCode.GenericError;
            }
            switch (type) {
                case EventCommonPlayerDataTrackingInfo:
                    // Tracking info must arrive as a String; any other object is rejected with
                    // CommandTypeMismatch.
                    if (!(object instanceof String)) {
                        IKLog.e("EventCommonPlayerDataTrackingInfo CommandTypeMismatch");
                        return MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    }
                    EncoderSettings.getInstance().onTrackingInfo((String) object);
                    break;
                case EventAndroidVideoFirstRender:
                    if (MediaPlayerController.this.firstFrameListener != null) {
                        MediaPlayerController.this.firstFrameListener.call(null);
                    }
                    break;
                default:
                    break;
            }
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    public static class WorkingStateQuery implements MediaFoundationBiFunction<Boolean, Object, MediaFoundationConfig.ResultCode> {

        public boolean working = false;

        @Override
        public MediaFoundationConfig.ResultCode apply(Boolean working, Object dummy) {
            // Throws if the player passes null as the state.
            this.working = working;
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

}
