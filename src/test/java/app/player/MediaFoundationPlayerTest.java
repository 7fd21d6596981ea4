package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.zego.AudioLiveImpl;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.wellara.mediafoundation.MediaFoundationPlayer.PlayerSettingType;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import standin.server.ApiServer;

/**
 * The media library's player as the app drives it: a pipeline, a surface, a pull URL, on the
 * ijkplayer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaFoundationPlayerTest {
    Application app;
    ApiServer api;
    final List<PlayerSettingType> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api = new ApiServer();
        api.start();
        AdaptConfigMgr.getInstance().reqPram.REQUEST_URL = api.baseUrl() + "/api/sdk/info?";
        MediaFoundationImpl.getInstance("0.1.1.2").configAndroidApplication(app);
    }

    @After
    public void tearDown() {
        api.close();
    }

    MediaFoundationPlayer player() {
        MediaFoundationPlayer player = MediaFoundationImpl.getInstance("0.1.1.2").createPlayer(MediaFoundationConfig.PlayerType.AutoFromURL);
        player.configPlayerPipeline((p, target, type, value) -> {
            events.add(type);
            return MediaFoundationConfig.ResultCode.OK;
        }, this);
        player.configPlayerParam(PlayerSettingType.ConfigCommonVideoRenderWindowWithTextureView, new Surface(new SurfaceTexture(3)));
        return player;
    }

    static class LongAnswer implements MediaFoundationBiFunction<Long, Object, MediaFoundationConfig.ResultCode> {
        long value = -1;

        @Override
        public MediaFoundationConfig.ResultCode apply(Long value, Object extra) {
            this.value = value;
            return MediaFoundationConfig.ResultCode.OK;
        }
    }

    @Test
    public void aLocalVideoReportsItsStatesUntilItFinishes() throws Exception {
        File video = PlayerMedia.mp4(new File(app.getFilesDir(), "storage/short.mp4"), 1500, 320, 240);
        MediaFoundationPlayer player = player();

        assertEquals(MediaFoundationConfig.ResultCode.OK,
                player.configPlayerParam(PlayerSettingType.ConfigCommonPlayerPullURLWithString, video.getPath()));
        assertEquals(MediaFoundationConfig.ResultCode.OK, player.startPlayback());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));
        LongAnswer duration = new LongAnswer();
        LongAnswer position = new LongAnswer();
        player.performPlayerCommand(PlayerSettingType.CommandIJKDiskVODQueryTotalDurationWithFunc, duration, null);
        player.performPlayerCommand(PlayerSettingType.CommandIJKDiskVODQueryCurrentPlaybackPositionWithFunc, position, null);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(1500));

        assertEquals(1500, duration.value);
        assertTrue(String.valueOf(position.value), position.value >= 400 && position.value <= 600);
        assertEquals(MediaFoundationConfig.PlayerType.IJKPlayerDiskFile, player.playerType());
        List<PlayerSettingType> states = new ArrayList<>();
        for (PlayerSettingType type : events) {
            if (type.name().startsWith("EventCommonPlayerState") || type == PlayerSettingType.EventAndroidVideoFirstRender) {
                states.add(type);
            }
        }
        assertEquals("[EventCommonPlayerStateBuffering, EventCommonPlayerStateReplaying, EventAndroidVideoFirstRender, "
                + "EventCommonPlayerStateStartPlaying, EventCommonPlayerStateFinish]", states.toString());
    }

    @Test
    public void aNewUrlReopensThePlayerFromFileToLiveStream() throws Exception {
        File video = PlayerMedia.mp4(new File(app.getFilesDir(), "storage/a.mp4"), 60_000, 320, 240);
        api.answers.put("/live/room1.flv", "FLV\u0001\u0005\0\0\0\u0009");
        MediaFoundationPlayer player = player();
        player.configPlayerParam(PlayerSettingType.ConfigCommonPlayerPullURLWithString, video.getPath());
        player.startPlayback();
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));

        assertEquals(MediaFoundationConfig.ResultCode.OK,
                player.configPlayerParam(PlayerSettingType.ConfigCommonPlayerPullURLWithString, api.baseUrl() + "/live/room1.flv"));
        player.startPlayback();
        for (int i = 0; i < 50 && player.playerType() != MediaFoundationConfig.PlayerType.IJKPlayerHttpFlv; i++) {
            Thread.sleep(20);
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
        }
        assertEquals(MediaFoundationConfig.PlayerType.IJKPlayerHttpFlv, player.playerType());
    }

    @Test
    public void aUrlNoPlayerTakesIsRefusedWhenConfigured() {
        MediaFoundationPlayer player = player();

        assertEquals(MediaFoundationConfig.ResultCode.GenericError,
                player.configPlayerParam(PlayerSettingType.ConfigCommonPlayerPullURLWithString, "ftp://host/clip.mp4"));
        assertEquals(MediaFoundationConfig.ResultCode.NoPlayerPullURL, player.startPlayback());
    }

    @Test
    @Config(shadows = LinkNatives.class)
    public void aZegoLinkUrlPlaysThroughTheRoomUntilStopped() {
        MediaFoundationPlayer player = player();
        player.configPlayerParam(PlayerSettingType.ConfigZegoAppIdWithLong, 4242L);
        player.configPlayerParam(PlayerSettingType.ConfigZegoAppSecretWithString, android.util.Base64.encodeToString(new byte[32], 0));

        ZegoLiveRoom anchor = new ZegoLiveRoom();
        anchor.initSDK(4242L, new byte[32], null);
        anchor.loginRoom("#m-uid-5-live", "", 1, null);
        anchor.startPublishing("s-mlinkm-uid-5-live", "", 0, "");
        assertEquals(MediaFoundationConfig.ResultCode.OK,
                player.configPlayerParam(PlayerSettingType.ConfigCommonPlayerPullURLWithString, "rtmp://pull.example/mlinkm/uid-5-live?ikPath=2"));
        assertEquals(MediaFoundationConfig.ResultCode.OK, player.startPlayback());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(500));

        AudioLiveImpl zego = (AudioLiveImpl) ZegoFactory.getZegoWrapper(-100);
        ZegoLiveRoom room = zego.mZegoLiveRoom;
        assertEquals("#m-uid-5-live", room.roomId);
        assertTrue(zego.getPlayStateOpenSuccess("s-mlinkm-uid-5-live"));
        assertTrue(events.toString(), events.contains(PlayerSettingType.EventCommonPlayerStateStartPlaying));
        player.stopPlayback();
        ShadowLooper.shadowMainLooper().idle();
        assertTrue(room.playing.isEmpty());
        // The anchor publishing again reports the stream as continuing after the stop.
        anchor.stopPublishing();
        anchor.startPublishing("s-mlinkm-uid-5-live", "", 0, "");
        ShadowLooper.shadowMainLooper().idle();
        HashMap<String, String> release = new HashMap<>();
        release.put("ActionSettingType", "73765ecc-39f1-11eb-9418-ef43a6abd65f");
        MediaFoundationImpl.getInstance("0.1.1.2").globalSettings().config(MediaFoundationSettings.SettingsType.CustomActionSettingWithHashMap, release);
        assertEquals(null, room.roomId);
    }
}
