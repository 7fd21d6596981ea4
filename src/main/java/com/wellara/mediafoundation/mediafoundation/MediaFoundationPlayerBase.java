/*
 * Declares the player contract on top of MediaFoundationPlayer, plus plain holder classes a player
 * implementation keeps. PlayerStreamInfo holds stream addressing, PlayerOptions holds user
 * options, PlayerCoreInfo holds pipeline and renderer state, and PlayerRoomState holds a
 * KronosRoom with playback progress. Each holder that defines reset calls it from its constructor,
 * so a new instance starts in the reset state. Reusing an instance relies on reset, which for some
 * holders leaves certain fields as they were.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.content.Context;
import android.view.Surface;
import android.view.ViewGroup;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.quavatro.meelivevideo.KronosRoom;
import com.quavatro.meelivevideo.StreamParser;
import com.quavatro.meelivevideo.VideoEvent;

import app.player.PlayerContext;

public interface MediaFoundationPlayerBase
    extends MediaFoundationPlayer{


    /**
     * reset clears addressing and flags but leaves playUrl, timeout and keyData as they are, so a
     * reused instance keeps those from the previous stream.
     */
    class PlayerStreamInfo
    {
        public String streamId = null;
        public String token = null;
        public String playUrl = null;
        public String sourceUrl = null;
        public String host = null;
        public int port = -1;
        public boolean live = false;
        public long timeout = 0;
        public byte[] keyData = null;
        public boolean secure = false;
        public PlayerStreamInfo()
        {
            this.reset();
        }
        public void reset()
        {
            streamId = null;
            token = null;
            sourceUrl = null;
            host = null;
            port = -1;
            live = false;
            secure = false;
        }
    }

    /**
     * reset restores every field to its initializer value; for example, volume goes back to 1.0
     * and both video dimensions to -1.
     */
    class PlayerOptions
    {
        public boolean autoPlay = true;
        public boolean hwDecode = true;
        public boolean renderEnabled = true;
        public boolean muted = false;
        public boolean audioOnly = false;
        public boolean downloadOnly = false;
        public int videoWidth = -1;
        public int videoHeight = -1;
        public float volume = 1.f;
        public int rotation = 0;
        public int scaleMode = 0;
        public int bufferMode = 0;
        public boolean forbidden = false;
        public int priority = 0;
        public PlayerOptions()
        {
            this.reset();
        }
        public void reset()
        {
            autoPlay = true;
            hwDecode = true;
            renderEnabled = true;
            muted = false;
            volume = 1.f;
            rotation = 0;
            scaleMode = 0;
            bufferMode = 0;
            priority = 0;
            forbidden = false;
            audioOnly = false;
            downloadOnly = false;
            videoWidth = videoHeight = -1;
        }


    }

    /**
     * Pipeline, renderer and playback settings for one player; speed starts at 1, bufferSize at -1
     * and the decoder at Software.
     */
    class PlayerCoreInfo
    {
        // Pipeline
        public Pipeline pipeline = null;
        public boolean initialized = false;

        // Renderer
        public Object target = null;
        public Context context = null;
        public Surface surface = null;
        public ViewGroup container = null;
        public PlayerVideoRenderMode renderMode = PlayerVideoRenderMode.AspectFill;
        public PlayerVideoDecoderType decoderType = PlayerVideoDecoderType.Software;

        // Player
        public long startTime = 0;
        public boolean muted = false;
        public String url = null;
        public MediaFoundationConfig.PlayerType playerType = MediaFoundationConfig.PlayerType.AutoFromURL;
        public String name = null;
        public StreamParser streamParser = null;
        public int bufferSize = -1;
        public boolean looping = false;
        public int speed = 1;

        /**
         * STATE_MAX follows the six real states.
         */
        public enum PlayerState {
            STATE_ERROR,
            STATE_IDLE,
            STATE_PREPARING,
            STATE_PREPARED,
            STATE_PLAYING,
            STATE_STOPED,
            STATE_MAX
        }

        /**
         * A separate type from MediaFoundationLiveStreamBase.InkeOptimalLevel with the same
         * constants. Values of one are not values of the other, so converting between them needs a
         * by-name or by-ordinal mapping.
         */
        public enum InkeOptimalLevel
        {
            InkeOptimalLevel_BanOptimal,
            InkeOptimalLevel_None,
            InkeOptimalLevel_LocalDNS,
            InkeOptimalLevel_Domain,
            InkeOptimalLevel_Stream,
            InkeOptimalLevel_LocalDNS_With_Ping,
            InkeOptimalLevel_Domain_With_Ping,
            InkeOptimalLevel_Stream_With_Ping,
            InkeOptimalLevel_LocalDNS_Best_With_Ping,
            InkeOptimalLevel_Count
        }
    }

    /**
     * Playback progress tied to one KronosRoom; only reset releases that room.
     */
    class PlayerRoomState
    {

        public String url;
        public KronosRoom room;

        public int bufferState = -1;
        public boolean ready = false;
        public boolean paused = false;
        public boolean looping = false;
        public long startTime = 0;

        public long position = 0;
        public String cacheInfo = "";

        public String tag;
        public PlayerStreamSyncClientType syncClientType = PlayerStreamSyncClientType.Master;

        public PlayerRoomState()
        {
            this.reset();
        }

        /**
         * Tears down the room with unInitRoomManager and then release, ignores any exception from
         * either, and drops the reference regardless. A failing room is therefore never reused.
         * looping and startTime are left unchanged.
         */
        public void reset()
        {
            if(this.room != null)
            {
                try {
                    this.room.unInitRoomManager();
                    this.room.release();
                } catch (Exception e) {
                }
                room = null;
            }
            this.url = null;
            this.bufferState = -1;
            this.ready = false;
            this.paused = false;
            this.cacheInfo = "";
            this.position = 0;
            this.tag = null;
            this.syncClientType = PlayerStreamSyncClientType.Master;
        }
    }

    boolean isPlaying();

    MediaFoundationConfig.ResultCode initLegacyContext(PlayerContext context);

    int getBitrate();

    void setPlaybackMute(Boolean mute);
    void setPlaybackVolume(int volume);

    void updateSurface(Surface surface);

    String getCacheDuration();

    void auditForbidVideo(boolean enable);
    void auditForbidAudio(boolean enable);

    void refreshGlobalSetting(MediaFoundationSettings.SettingsType key);
    int getCurrentAudioPowerLevel();
    void setPlayerListener(VideoEvent.EventListener listener);

    String getRenderFirstFrameTime();

    int getWidth();

    int getHeight();
}
