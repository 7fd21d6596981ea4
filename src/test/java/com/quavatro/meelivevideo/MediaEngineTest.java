/*
 * Checks the media engine's Java-side pieces one at a time under Robolectric. They cover stream
 * parameter choice from server JSON, headset plug handling, the network status reporter and HEVC
 * codec detection. They also cover the shared timer, the memory and frame-rate monitors, network
 * type detection, NV21 conversion, Kronos event dispatch, pull-URL parsing and FLV URL signing.
 * Each test builds its own objects, but several set static state first: AppContext.context,
 * NetworkFlags.enabled, ActivityHelper's isBackground flag and the shadow codec list. The network
 * test switches its flag back off in a finally block.
 */
package com.quavatro.meelivevideo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import com.quavatro.meelivevideo.quality.tools.fpsmonitor.FpsMonitorImpl;
import com.quavatro.meelivevideo.quality.tools.fpsmonitor.utils.ActivityHelper;
import com.quavatro.meelivevideo.quality.tools.memory.MemDetail;
import com.quavatro.meelivevideo.quality.tools.network.SdkNetwork;

import app.base.AppContext;
import ext.kit.base.global.app.config.NetworkFlags;
import com.quavatro.meelivevideo.quality.tools.memory.RamMemoryInfo;

/**
 * The media engine's Java side on Robolectric, its natives answering their defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MediaEngineTest {

    @Test
    public void streamParamsComeFromTheServersLevelConfigElseTheDefaults() {
        // One high-level entry for game_video_publish with two sizes: 360x640 at bit_rate 800 and
        // 540x960 at bit_rate 1500.
        String extra = "{\"dm_error\":0,\"config\":{\"game_video_publish\":[{\"type\":\"high\",\"config\":["
                + "{\"bit_rate\":800,\"width\":360,\"height\":640},{\"bit_rate\":1500,\"width\":540,\"height\":960}]}]}}";

        // Portrait pz takes the first size: width 360 and bit_rate 800 scaled by 1024, giving
        // 819,200.
        StreamParamsConfig pz = new StreamParamsConfig(StreamParamsConfig.LIVE_LEVEL.HIGH, "pz", extra,
                StreamParamsConfig.ORIENTATION.PORTRAIT);
        // Horizontal hd takes the larger size with its sides swapped, so 540x960 reads as width
        // 960 and height 540.
        StreamParamsConfig best = new StreamParamsConfig(StreamParamsConfig.LIVE_LEVEL.HIGH, "hd", extra,
                StreamParamsConfig.ORIENTATION.HORIZONTAL);
        // ULTRA has no entry in the JSON, so the defaults apply: width 720 and an initial bitrate
        // of 2,048,000, which is 2000 × 1024.
        StreamParamsConfig missing = new StreamParamsConfig(StreamParamsConfig.LIVE_LEVEL.ULTRA, "pz", extra,
                StreamParamsConfig.ORIENTATION.PORTRAIT);

        assertEquals(800 * 1024, pz.getInitVideoBitrate());
        assertEquals(360, pz.getVideoWidth());
        assertEquals(960, best.getVideoWidth());
        assertEquals(540, best.getVideoHeight());
        assertEquals(720, missing.getVideoWidth());
        assertEquals(2048000, missing.getInitVideoBitrate());
    }

    @Test
    public void aHeadsetBroadcastSwitchesTheSpeakerAndTellsTheListener() {
        Application app = RuntimeEnvironment.getApplication();
        HeadsetDetector detector = new HeadsetDetector(app, 0);
        List<Integer> heard = new ArrayList<>();
        // The listener returns an int to the detector; this one records each state it is told and
        // returns 0.
        detector.setOnHeadSetDetectListener(state -> {
            heard.add(state);
            return 0;
        });
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

        // Broadcasts are delivered on the main looper, so each is followed by idleMainLooper.
        // Plugging in with state 1 turns the speaker off, and unplugging with state 0 turns it
        // back on.
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        ShadowLooper.idleMainLooper();
        assertTrue(detector.isHeadsetInsert());
        assertFalse(audio.isSpeakerphoneOn());
        app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        ShadowLooper.idleMainLooper();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals("[1, 0]", heard.toString());

        // Also builds a second detector with 1 and releases it at once, so release runs on a
        // detector that received no broadcast.
        detector.release(app);
        new HeadsetDetector(app, 1).release(app);
    }

    @Test
    public void aReportIsSubmittedOnceAndTheNextTickReportsNoFailure() throws Exception {
        NetStatusReporter reporter = new NetStatusReporter();
        BlockingQueue<Integer> events = new LinkedBlockingQueue<>();
        reporter.setEventListener(events::add);
        // report returns false before start and true once the reporter has started.
        assertFalse(reporter.report());

        reporter.start();
        assertTrue(reporter.report());
        // Waits up to two seconds for an event and expects none, since no failure follows the
        // submitted report; finish stops the reporter before the check.
        Integer event = events.poll(2, TimeUnit.SECONDS);
        reporter.finish();

        assertEquals(null, event);
    }

    @Test
    public void hevcSupportIsReadFromTheDevicesCodecList() {
        // Adds a hardware-accelerated HEVC decoder to Robolectric's static codec list, where
        // CodecDetector finds it.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.hevc.decoder")
                .setIsHardwareAccelerated(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 1920, 1080))
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());

        // A software-only encoder is no hardware encoder.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("c2.hevc.software.encoder")
                .setIsEncoder(true)
                .setIsSoftwareOnly(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 1920, 1080))
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .build())
                .build());

        // The hardware decoder sets the decode flag to 1, while the only HEVC encoder is
        // software-only and leaves the encode flag at 0.
        assertEquals(1, new CodecDetector().getHW265decflag());
        assertEquals(0, new CodecDetector().getHW265encflag());
    }

    @Test
    public void aTimerTaskRepeatsUntilStopped() throws Exception {
        // Counting down to three shows the task repeats rather than firing once; five seconds
        // leaves ample margin at period 20.
        java.util.concurrent.CountDownLatch runs = new java.util.concurrent.CountDownLatch(3);
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                runs.countDown();
            }
        };
        TimeManager.getInstance().startTimerTask(task, 20);
        assertTrue(runs.await(5, TimeUnit.SECONDS));
        TimeManager.getInstance().stopTimerTask(task);
        // cancel returns false once the task is no longer scheduled, which shows stopTimerTask
        // already cancelled it.
        assertFalse(task.cancel());
    }

    @Test
    public void theMemoryMonitorReportsWhatTheSystemSays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // A left shift by 20 multiplies by 1,048,576, so these are 300 MiB available out of 2048
        // MiB.
        memory.availMem = 300L << 20;
        memory.totalMem = 2048L << 20;
        memory.lowMemory = true;
        // The shadow ActivityManager answers getMemoryInfo with these values, and RamMemoryInfo
        // must carry all three over unchanged.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        RamMemoryInfo ram = MemDetail.getRamMemoryInfo(app);
        assertEquals(300L << 20, ram.availMem);
        assertEquals(2048L << 20, ram.totalMem);
        assertTrue(ram.isLowMemory);
    }

    @Test
    public void theFpsMonitorReportsTheFramesOfEachSecondAndStops() throws Exception {
        // A display drawing every 20 ms of the clock (Robolectric otherwise draws the next frame at
        // once, forever).
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(20));
        // The app is in front (the flag is static and other tests' activities leave it set).
        ActivityHelper.getInstance().isBackground = false;
        BlockingQueue<Integer> reports = new LinkedBlockingQueue<>();
        FpsMonitorImpl monitor = new FpsMonitorImpl();
        // Each frame-rate report is queued so the test can wait for it from the main looper's
        // thread.
        monitor.startMonitor(new FpsMonitorImpl.FpsConfig(), reports::add);
        // Five 20 ms steps of the paused clock draw five frames, which is the count the first
        // report is expected to carry.
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        Integer fps = reports.poll(3, TimeUnit.SECONDS);
        monitor.stopMonitor();

        assertEquals(Integer.valueOf(5), fps);
        assertFalse(monitor.isWorking());
        // After stopMonitor, isWorking is false and no further report arrives within 1.2 seconds.
        assertEquals(null, reports.poll(1200, TimeUnit.MILLISECONDS));
    }

    @Test
    public void theNetworkMonitorTellsWifiFromA2gMobileLink() {
        Application app = RuntimeEnvironment.getApplication();
        // Both static context holders are set before SdkNetwork is asked anything.
        AppContext.context = app;
        com.quavatro.meelivevideo.utilities.SDKToolkit.setContext(app);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo edge = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_EDGE, true, NetworkInfo.State.CONNECTED);
        // setSubtype is called through reflection to give the link the subtype name EDGE alongside
        // its number.
        ReflectionHelpers.callInstanceMethod(edge, "setSubtype", ReflectionHelpers.ClassParameter.from(int.class, TelephonyManager.NETWORK_TYPE_EDGE),
                ReflectionHelpers.ClassParameter.from(String.class, "EDGE"));
        shadowOf(edge).setExtraInfo("cmnet");
        shadowOf(connectivity).setActiveNetworkInfo(edge);
        // NetworkFlags.enabled is static, so it is switched on only inside the try and switched
        // off in finally even when an assertion fails.
        NetworkFlags.enabled = true;
        try {
            // A connected EDGE mobile link classifies as 2G. Replacing it with a connected WiFi
            // link then reads as WIFI and not as mobile.
            assertEquals(SdkNetwork.NetworkType.TYPE_2G, SdkNetwork.getWorkState());
            assertTrue(SdkNetwork.is2G());

            shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            assertEquals(SdkNetwork.NetworkType.WIFI, SdkNetwork.getWorkState());
            assertFalse(SdkNetwork.isConnectByMobile());
        } finally {
            NetworkFlags.enabled = false;
        }
    }

    @Test
    public void whitePixelsEncodeToNv21() {
        // NV21 for 2x2 pixels needs 2 × 2 × 3 / 2 = 6 bytes: four luma bytes and one interleaved
        // chroma pair for the single 2x2 block.
        byte[] nv21 = new byte[2 * 2 * 3 / 2];
        PngTools.encodeYUV420SP(nv21, new int[]{0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff}, 2, 2);
        // Opaque white maps to luma 235 and chroma 128 on both channels, the limited-range values
        // for white.
        assertArrayEquals(new byte[]{(byte) 235, (byte) 235, (byte) 235, (byte) 235, (byte) 128, (byte) 128}, nv21);
    }

    @Test
    public void theChorusStopSignalReachesOnlyAVideoManagerOwner() {
        // There are no assertions: the test passes when none of the three calls throws, whether
        // the reference holds a plain Object, nothing, or a VideoManager.
        KronosRoom.postEventFromChorusNative(new java.lang.ref.WeakReference<Object>(new Object()), -1, -100);
        KronosRoom.postEventFromChorusNative(new java.lang.ref.WeakReference<Object>(null), -1, -100);
        KronosRoom.postEventFromChorusNative(new java.lang.ref.WeakReference<Object>(
                new VideoManager(RuntimeEnvironment.getApplication())), -1, -100);
    }

    @Test
    public void aPullUrlGivesItsRoomSlotAndPositionAndItsStatsReachThePlayersListener() {
        // The room ID is the last path segment before the query, and ikKnSlot and ikKrnsPos give
        // slot 3 and position 2.
        String url = "rtmp://pull.example/live/room77?ikKnSlot=3&ikKrnsPos=2";
        assertEquals("room77", com.quavatro.meelivevideo.utilities.SDKToolkit.getKrnsRoomID(url));
        assertEquals(3, com.quavatro.meelivevideo.utilities.SDKToolkit.getKrnsSlot(url));
        assertEquals(2, com.quavatro.meelivevideo.utilities.SDKToolkit.getKrnsPos(url));
        // Without those parameters the slot reads 0, and an empty URL gives an empty room ID.
        assertEquals(0, com.quavatro.meelivevideo.utilities.SDKToolkit.getKrnsSlot("rtmp://pull.example/live/room77"));
        assertEquals("", com.quavatro.meelivevideo.utilities.SDKToolkit.getKrnsRoomID(""));

        java.util.List<String> stats = new java.util.ArrayList<>();
        KronosPlayerStreamInfoGet info = new KronosPlayerStreamInfoGet();
        // The listener receives seven values and records five of them, skipping tx and delay, to
        // check each one lands in its own place.
        info.setPlayerListener((net, loss, rx, tx, quality, delay, peer) -> stats.add(net + " " + loss + " " + rx + " " + quality + " " + peer));
        // A reference to the info object routes the values to its player listener in the order
        // they were passed.
        KronosRoom.postEventFromNative(new java.lang.ref.WeakReference<Object>(info), 1, 2, 300L, 40L, "good", 50, "peer-1");
        assertEquals("[1 2 300 good peer-1]", stats.toString());
    }

    @Test
    public void anFlvPullUrlIsSignedWithTheVersionTimeAndDigest() throws Exception {
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication());
        // testStartPlayKrns opens the URL on the player's IjkMediaPlayer, and the opened string is
        // then read back from its private source field by reflection.
        player.testStartPlayKrns("http://pull.example/live/room9.flv?x=1");
        java.lang.reflect.Field source = tv.danmaku.ijk.media.player.IjkMediaPlayer.class.getDeclaredField("source");
        source.setAccessible(true);
        String opened = (String) source.get(player.ijkMediaPlayer);

        android.net.Uri uri = android.net.Uri.parse(opened);
        String version = uri.getQueryParameter("sdk_version");
        String time = uri.getQueryParameter("sdk_ts");
        // The expected digest is the MD5 of the sdk_version value, the auth version 1, the sdk_ts
        // value and a fixed suffix, concatenated in that order.
        String digest = AppUtils.md5(version + 1 + time + "authpull_sdk");
        assertEquals("1", uri.getQueryParameter("x"));
        assertEquals("1", uri.getQueryParameter("sdk_auth_version"));
        // The original x=1 parameter is kept, and sdk_md5sum holds only the digest's characters at
        // indexes 0, 8, 16 and 24.
        assertEquals("" + digest.charAt(0) + digest.charAt(8) + digest.charAt(16) + digest.charAt(24), uri.getQueryParameter("sdk_md5sum"));
    }
}
