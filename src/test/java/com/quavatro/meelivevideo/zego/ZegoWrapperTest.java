/*
 * Drives the Zego live-room wrapper through the calls its audience and anchor sides make, on
 * Robolectric's main looper. Each test takes a wrapper from ZegoFactory, sets app info in
 * ZegoKeeper, calls initSDK before any login, and pumps the looper so posted callbacks run before
 * the asserts. Audiences report integer event codes into a list, while publishers and guests are
 * plain ZegoLiveRoom instances logged into the same room id. The factory and keeper hold their
 * state in static members, so setUp and tearDown clear it between tests.
 */
package com.quavatro.meelivevideo.zego;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.zego.zegoavkit2.mixstream.ZegoCompleteMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.constants.ZegoAvConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The Zego live-room wrapper as the Zego player and the push side call it, against the room
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ZegoWrapperTest {
    Application app;
    final byte[] key = new byte[32];

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The app becomes the toolkit's context, and the factory's instance is dropped so
        // getZegoWrapper builds a new wrapper for this test.
        SDKToolkit.setApplicationContext(app);
        ZegoFactory.releaseInstance();
    }

    @After
    public void tearDown() {
        // Releasing the SDK also clears ZegoFactory.mAudioLiveInstance, as the first test asserts.
        ZegoKeeper.releaseZegoSDK();
    }

    static void idle() {
        // Runs only the tasks already due on the main looper without moving the clock, so delayed
        // tasks stay pending; tests that need them use idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What MediaFoundationZegoPlayerImp.startPlayback does for a long-lived audio room. */
    IZegoSaber audience(String room, String sid, List<Integer> events) {
        // Order matters: app info before the wrapper is fetched, initSDK before the long-time room
        // login, and the event callback and play view set before startPlay, so events from the
        // first play attempt reach the list.
        ZegoKeeper.setZegoTestEnv(false);
        ZegoKeeper.setZegoAppInfo(1, 4242L, key);
        IZegoSaber saber = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        saber.initSDK(app, 1);
        saber.loginToLongTimeRoom(room, null, 2);
        saber.setPlayerEventCallback(events::add, sid);
        saber.setPlayViewFor(new Surface(new SurfaceTexture(1)), "1", sid);
        saber.startPlay(sid);
        idle();
        return saber;
    }

    /** Another device publishing the stream in the room, at that encode size. */
    static ZegoLiveRoom publisher(String room, String stream, int width, int height) {
        // The room id also serves as the login name, and the encode size set here is what the
        // audience later reports as its player size.
        ZegoLiveRoom publisher = new ZegoLiveRoom();
        publisher.initSDK(1, new byte[32], null);
        publisher.loginRoom(room, room, 1, null);
        ZegoAvConfig config = new ZegoAvConfig(3);
        config.setVideoEncodeResolution(width, height);
        publisher.setAVConfig(config);
        publisher.startPublishing(stream, "", 0, "");
        return publisher;
    }

    @Test
    public void audienceLogsInPlaysTheStreamAndStops() {
        // The stream is published before the audience logs in, so it exists when play starts.
        publisher("room7", "uid-1-stream", 360, 640);
        List<Integer> events = new ArrayList<>();
        IZegoSaber saber = audience("room7", "uid-1-stream", events);

        // Both codes must appear after a single play of a published stream.
        assertTrue(events.toString(), events.contains(604));
        assertTrue(events.toString(), events.contains(602));
        // The player size equals the publisher's 360 by 640 encode size.
        assertEquals(360, ((AudioLiveImpl) saber).mPlayerWidth);
        assertEquals(640, ((AudioLiveImpl) saber).mPlayerHeight);
        assertTrue(saber.whetherHasPlayingStream());
        assertTrue(saber.getPlayStateOpenSuccess("uid-1-stream"));

        saber.stopPlay("uid-1-stream");
        idle();
        assertFalse(saber.whetherHasPlayingStream());

        // The audience helper set the test env flag to false, and ZegoKeeper reports it under
        // "zegoEnv" in its app info map.
        assertEquals(false, ZegoKeeper.getZegoAppInfo().get("zegoEnv"));
        ZegoKeeper.setZegoTestEnv(true);
        assertEquals(true, ZegoKeeper.getZegoAppInfo().get("zegoEnv"));
        ZegoKeeper.releaseZegoSDK();
        assertNull(ZegoFactory.mAudioLiveInstance);
    }

    @Test
    public void aStreamIdWithoutASlotIsNotPlayed() {
        List<Integer> events = new ArrayList<>();
        // "noslot" differs from the uid-number-name form of the other stream ids, and nothing is
        // played: no 604 and no entry in the room's playing map.
        IZegoSaber saber = audience("room8", "noslot", events);

        assertFalse(events.contains(604));
        assertTrue(((AudioLiveImpl) saber).mZegoLiveRoom.playing.isEmpty());
    }

    @Test
    public void aStreamNobodyPublishesFailsAndIsPlayedAgainOncePublished() {
        List<Integer> events = new ArrayList<>();
        audience("room10", "uid-6-stream", events);
        // With no publisher the play fails with 110 and never reaches 604.
        assertTrue(events.toString(), events.contains(110) && !events.contains(604));

        publisher("room10", "uid-6-stream", 540, 960);
        // Advancing the clock 3100 ms lets delayed tasks run, and the now published stream is
        // played, so 604 arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertTrue(events.toString(), events.contains(604));
    }

    @Test
    public void aPlayStateForAStreamNoLongerTrackedDoesNotCrash() {
        List<Integer> events = new ArrayList<>();
        AudioLiveImpl saber = (AudioLiveImpl) audience("room9", "uid-2-stream", events);
        // The stream stops being tracked before a state update for it is delivered by hand below;
        // the update and the idle must not throw.
        saber.stopLinkPlay();

        saber.mPlayerCallback.onPlayStateUpdate(10_000_001, "uid-2-stream");
        idle();
        assertTrue(events.contains(110));
    }

    @Test
    public void theConfiguredAacBitrateReachesTheSdk() {
        IZegoSaber saber = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        // The bitrate is set before initSDK, and 64 * 1024 = 65536 is what the room holds
        // afterwards.
        saber.setAACBitrate(64 * 1024);
        saber.initSDK(app, 1);

        assertEquals(64 * 1024, ((AudioLiveImpl) saber).mZegoLiveRoom.audioBitrate);
    }

    @Test
    public void aPublishIdOfAnotherRoomIsRefused() {
        ZegoKeeper.setZegoAppInfo(1, 4242L, key);
        IZegoSaber anchor = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        anchor.initSDK(app, 1);
        // The publish id ends in 556 while the room is live-555; the next test logs in with
        // uid-3-555 and does publish, so the mismatch alone keeps mIsPublishing false.
        anchor.loginRoom("live-555", "uid-3-556", 1);
        idle();
        assertFalse(((BaseLiveImpl) anchor).mIsPublishing);
    }

    @Test
    public void anchorPublishesOnceLoggedInPlaysMusicAndStops() throws Exception {
        ZegoKeeper.setZegoAppInfo(1, 4242L, key);
        List<Integer> anchorEvents = new ArrayList<>();
        IZegoSaber anchor = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        // Set before initSDK and the login, ahead of any publish-side events.
        anchor.setPublisherEventCallback(anchorEvents::add);
        anchor.initSDK(app, 1);
        anchor.setPreviewView(new Surface(new SurfaceTexture(2)));
        anchor.startPreview();
        anchor.loginRoom("live-555", "uid-3-555", 1);
        idle();
        assertTrue(((BaseLiveImpl) anchor).mIsPublishing);

        File music = new File(app.getCacheDir(), "bgm.wav");
        // A one-second silent WAV ends well within the 1500 ms the clock is advanced below, after
        // which 10 must be among the anchor's events.
        writeWav(music, 1000);
        anchor.startPlayBgMusic(music.getPath(), false, 0);
        idle();
        assertEquals(music.getPath(), anchor.getCurBGMusic());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(anchorEvents.toString(), anchorEvents.contains(10));

        anchor.setEnableBeauty20(true);
        // The filter is built through the factory installed on ZegoExternalVideoFilter, showing
        // the beauty flag was passed on to it.
        VideoFilterGlTexture2dDemo filter = (VideoFilterGlTexture2dDemo) ((VideoFilterFactoryDemo) ZegoExternalVideoFilter.factory).create();
        assertTrue(filter.isUseNeBeauty20);

        // The sender is read before stopPublish, which must end its track info thread; join waits
        // at most 1000 ms for that.
        QualityAssurancePoly sender = ((BaseLiveImpl) anchor).mQAPSender;
        anchor.stopPublish();
        idle();
        assertFalse(((BaseLiveImpl) anchor).mIsPublishing);
        sender.mTrackInfoThread.join(1000);
        assertFalse(sender.mTrackInfoThread.isAlive());
    }

    @Test
    public void theAnchorsMixPutsALinkGuestInItsGridCell() {
        ZegoKeeper.setZegoAppInfo(1, 4242L, key);
        IZegoSaber anchor = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        // The mix is keyed by this forward URL with "?roomid=" and the room id appended.
        String forward = "rtmp://push.example/live/forward-0001";
        anchor.setForwardUrl(forward);
        anchor.initSDK(app, 1);
        anchor.setPreviewView(new Surface(new SurfaceTexture(2)));
        anchor.loginRoom("live-600", "mlinkm-3-600", 1);
        idle();

        ZegoLiveRoom guest = new ZegoLiveRoom();
        guest.initSDK(1, key, null);
        guest.loginRoom("live-600", "live-600", 2, null);
        ZegoLiveRoom.setUser("guest-4", "guest-4");
        // The guest's link stream in the anchor's room becomes the mix's second input and is also
        // played by the anchor's room.
        guest.startPublishing("mlinks1-4-600", "", 0, "");
        idle();

        ZegoCompleteMixStreamInfo mix = ZegoStreamMixer.mixes.get(forward + "?roomid=live-600");
        assertEquals(2, mix.inputStreamList.length);
        ZegoMixStreamInfo tile = mix.inputStreamList[1];
        assertEquals("mlinks1-4-600", tile.streamID);
        // The tile is 192 wide (384 - 192) and 256 tall (396 - 140), starting 192 from the left of
        // the 576-wide output, the middle of three 192-wide columns.
        assertEquals("192 140 384 396", tile.left + " " + tile.top + " " + tile.right + " " + tile.bottom);
        assertEquals(576, mix.outputWidth);
        assertTrue(((AudioLiveImpl) anchor).mZegoLiveRoom.playing.containsKey("mlinks1-4-600"));
    }

    static void writeWav(File file, int ms) throws Exception {
        int rate = 8000;
        // 16-bit mono PCM at 8000 Hz takes 2 bytes per sample, so 1000 ms gives 8000 * 2 * 1000 /
        // 1000 = 16000 bytes of silence.
        int bytes = rate * 2 * ms / 1000;
        byte[] head = new byte[44];
        System.arraycopy("RIFF".getBytes(), 0, head, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, head, 8, 8);
        // Standard WAV fmt fields: chunk size 16, format 1 for PCM, one channel.
        head[16] = 16;
        head[20] = 1;
        head[22] = 1;
        // Rate, byte rate and data size are written little-endian into their two low bytes only,
        // so bytes must stay below 65536, about four seconds at this rate.
        head[24] = (byte) (rate & 0xff);
        head[25] = (byte) (rate >> 8);
        int byteRate = rate * 2;
        head[28] = (byte) (byteRate & 0xff);
        head[29] = (byte) (byteRate >> 8);
        // Block align of 2 bytes per frame, then 16 bits per sample.
        head[32] = 2;
        head[34] = 16;
        System.arraycopy("data".getBytes(), 0, head, 36, 4);
        head[40] = (byte) (bytes & 0xff);
        head[41] = (byte) (bytes >> 8);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(head);
            out.write(new byte[bytes]);
        }
    }
}
