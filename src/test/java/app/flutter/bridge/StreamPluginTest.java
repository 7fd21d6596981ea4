/*
 * Tests StreamPlugin's pusher and puller methods over its channel with the full media setup in
 * place. A local API server also serves ROOM_LIVE_KEEPALIVE, ServiceInfoManager is refreshed from
 * it, and the media library is configured for the app. A ServerSocket on a free port acts as the
 * RTMP receiver. Each call is followed by 50 ms of main-looper time, so work the plugin posts
 * there has run before replies or state are read. createPusher and createPuller return an id that
 * keys plugin.pushers or plugin.pullers and is passed back in every later call's arguments.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.zego.ZegoFactory;

import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.base.AppContext;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import app.live.preview.LivePreview;
import app.live.preview.LiveStreamTexture;
import app.player.LiveStreamWrapper;
import app.player.MediaFoundationImpl;
import app.player.PlayerMedia;
import com.wellara.mediafoundation.MediaFoundationLiveStream.LiveStreamBeautyFaceBeautyType;
import com.wellara.mediafoundation.MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamLegacy;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import standin.server.ApiServer;

/**
 * plugins.inke.cn/stream_plugin, the push side: preview, push to a loopback RTMP port, stop and
 * release.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StreamPluginTest {

    private static final String CHANNEL = "plugins.inke.cn/stream_plugin";

    Application app;
    ApiServer api;
    ServerSocket rtmp;
    StreamPlugin plugin;
    DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.application = app;
        // The name passed here must later resolve to a URL on this server, which the poll below
        // waits for.
        api = new ApiServer("ROOM_LIVE_KEEPALIVE");
        api.start();
        ServiceInfoManager.serviceInfoUrl = api.serviceInfoUrl();
        // env is cleared first, so setEnvironment starts from no environment in every test.
        ServiceInfoManager.INSTANCE.env = null;
        ServiceInfoManager.INSTANCE.setEnvironment(ServiceInfoManager.Environment.PublicEnv, false);
        ServiceInfoManager.INSTANCE.refresh();
        // Waits for refresh's result by polling up to 100 times at 50 ms, about 5 s, until
        // ROOM_LIVE_KEEPALIVE resolves to the local server. Keep-alive requests then land where
        // the test can read them.
        for (int i = 0; i < 100 && !ServiceInfoManager.INSTANCE.getServerUrl("ROOM_LIVE_KEEPALIVE").startsWith(api.baseUrl()); i++) {
            Thread.sleep(50);
        }
        AdaptConfigMgr.getInstance().reqPram.REQUEST_URL = api.baseUrl() + "/api/sdk/info?";
        MediaFoundationImpl.getInstance("0.1.1.2").configAndroidApplication(app);
        rtmp = new ServerSocket(0);
        FlutterEngine engine = new FlutterEngine(app, FlutterLoader.getInstance(), new FlutterJNI(), new String[0], false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.getPlugins().attachToActivity(activity);
        plugin = new StreamPlugin();
        engine.getPlugins().add(plugin);
        dart = engine.getDartExecutor();
    }

    @After
    public void tearDown() throws Exception {
        // The static URL is reset so it does not carry over into later tests in the same process.
        ServiceInfoManager.serviceInfoUrl = null;
        rtmp.close();
        api.close();
    }

    Replies call(String method, Map<String, Object> args) {
        Replies replies = new Replies();
        dart.call(CHANNEL, method, args, replies);
        // Gives 50 ms of main-looper time so replies and state changes posted there are in place
        // when the caller reads them.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
        return replies;
    }

    @Test
    public void aPusherPreviewsPushesToTheRtmpServerStopsAndIsReleased() throws Exception {
        Replies created = call("createPusher", null);
        // As in the other handlers, the id arrives as a Long and is narrowed to int for the
        // channel arguments.
        long id = (Long) ((Map<?, ?>) created.values.get(0)).get("id");
        String url = "rtmp://localhost:" + rtmp.getLocalPort() + "/live/room9";
        Map<String, Object> args = new HashMap<>();
        args.put("id", (int) id);
        args.put("stream", url);
        call("startPreview", args);
        // Keeps the LivePreview held by the pusher entry so its state can still be checked after
        // stop.
        LivePreview preview = plugin.pushers.get(id).stream;
        assertTrue(preview.previewing);

        args.put("roomid", "room9");
        args.put("live_type", "normal");
        args.put("slot_id", 1);
        // The reply is recorded during call, but it is checked only after accept, which waits up
        // to 3 s. A successful accept proves the pusher opened a TCP connection to the port;
        // otherwise SocketTimeoutException ends the test.
        Replies push = call("startPushVideoStream", args);
        rtmp.setSoTimeout(3000);
        Socket sender = rtmp.accept();

        assertEquals("success", push.answers.get(0));
        assertNotNull(sender);
        assertTrue(preview.isLiveStreamWorking());
        ApiServer.Request keepAlive = null;
        // Runs up to 100 rounds of 20 ms looper time plus a 20 ms sleep, looking for a request to
        // /ROOM_LIVE_KEEPALIVE. Its body must mention room9.
        for (int i = 0; i < 100 && keepAlive == null; i++) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(20));
            for (ApiServer.Request request : api.requests) {
                if (request.path.equals("/ROOM_LIVE_KEEPALIVE")) {
                    keepAlive = request;
                }
            }
            Thread.sleep(20);
        }
        assertTrue(new String(keepAlive.bytes, "UTF-8"), new String(keepAlive.bytes, "UTF-8").contains("room9"));

        call("stopPushStream", args);
        assertFalse(preview.isLiveStreamWorking());
        // Asks ZegoFactory for the AUDIO_LIVE wrapper before release; releasePusher is then
        // expected to leave mAudioLiveInstance null.
        ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        // The entry is held here because releasePusher removes it from the map, yet its stream
        // field is checked afterwards.
        LiveStreamTexture pusher = plugin.pushers.get(id);
        call("releasePusher", args);
        assertNull(pusher.stream);
        assertNull(plugin.pushers.get(id));
        assertNull(ZegoFactory.mAudioLiveInstance);
    }

    /**
     * Builds an in-memory zip of two entries under heart/, each holding its own name as its bytes;
     * the test serves it as /files/heart.zip.
     */
    static byte[] stickerZip() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            for (String name : new String[]{"heart/config.json", "heart/frame0.png"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                zip.write(name.getBytes("UTF-8"));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    @Test
    public void pusherControlsBeautyAndAStickerThatEndsInDart() throws Exception {
        api.files.put("/files/heart.zip", stickerZip());
        Replies created = call("createPusher", null);
        long id = (Long) ((Map<?, ?>) created.values.get(0)).get("id");
        Map<String, Object> args = new HashMap<>();
        args.put("id", (int) id);
        args.put("stream", "rtmp://localhost:" + rtmp.getLocalPort() + "/live/room9");
        call("startPreview", args);
        LivePreview preview = plugin.pushers.get(id).stream;

        // On a fresh preview, enableVideoMirror answers a map whose mirror value is 1.
        Map<?, ?> mirror = (Map<?, ?>) call("enableVideoMirror", args).values.get(0);
        assertEquals(1, mirror.get("mirror"));
        assertEquals("success", call("switchCameraFacing", args).answers.get(0));
        args.put("mute", true);
        assertEquals("success", call("setPusherAudioStatus", args).answers.get(0));
        assertEquals(0, call("getPusherVoicePower", args).values.get(0));
        Map<?, ?> status = (Map<?, ?>) call("getNetworkStatus", args).values.get(0);
        // The network status map carries its value under the key stauts, spelled that way.
        assertNotNull(status.get("stauts"));
        // type selects which beauty parameter setParamInkeBeauty sets. After type 6 and then type
        // 1, both with value 0.5, the legacy preview state shows EyeEnlarge and White at 0.5.
        args.put("type", 6);
        args.put("value", 0.5);
        call("setParamInkeBeauty", args);
        args.put("type", 1);
        call("setParamInkeBeauty", args);
        // Reaches the legacy object through the wrapper so the preview state can be read directly.
        MediaFoundationLiveStreamLegacy legacy = ((LiveStreamWrapper) preview.liveStream).legacyHolder.legacy;
        assertEquals(0.5, legacy.previewState.beautyReshapeParams.get(LiveStreamBeautyFaceReshapeType.EyeEnlarge), 0.001);
        assertEquals(0.5, legacy.previewState.beautyFaceParams.get(LiveStreamBeautyFaceBeautyType.White), 0.001);
        args.put("value", 0.8);
        call("setParamFilter", args);
        assertEquals(0.8, legacy.previewState.beautyFaceParams.get(LiveStreamBeautyFaceBeautyType.Filter), 0.001);
        Map<?, ?> beauty = (Map<?, ?>) call("showBeautySetting", args).values.get(0);
        // Only requires the self-face and st-beauty flags to agree with each other, whatever their
        // value.
        assertEquals(beauty.get("support_self_face"), beauty.get("support_st_beauty"));
        assertNotNull(beauty.get("support_filter"));

        args.put("url", api.baseUrl() + "/files/heart.zip");
        args.put("duration", 1);
        // Plays the served zip for duration 1. The loop then waits up to 100 rounds for anything
        // sent to Dart, and the last message must be onFaceGiftPlayEnd carrying this pusher's id
        // as a Long.
        call("playSticker", args);
        for (int i = 0; i < 100 && dart.sentToDart.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
        }
        assertEquals("onFaceGiftPlayEnd", dart.sentToDart.get(dart.sentToDart.size() - 1).method);
        assertEquals(id, ((Map<?, ?>) dart.sentToDart.get(dart.sentToDart.size() - 1).arguments).get("id"));
    }

    @Test
    public void aPreCreatedPullerIsHandedOutWithItsSizeThenStopsAndIsReleased() throws Exception {
        // Writes a clip of 60 000 ms at 540x960; its path is the stream_adr used to pre-create the
        // puller.
        java.io.File video = PlayerMedia.mp4(new java.io.File(app.getFilesDir(), "storage/pull2.mp4"), 60_000, 540, 960);
        Map<String, Object> args = new HashMap<>();
        args.put("stream_adr", video.getPath());
        // The first preCreatePuller for an address answers true and the repeat answers false.
        assertEquals(true, call("preCreatePuller", args).values.get(0));
        assertEquals(false, call("preCreatePuller", args).values.get(0));
        // createPuller with no arguments is expected to hand out the pre-created puller; its
        // onFirstFrame reports videoW 540.
        Map<?, ?> created = (Map<?, ?>) call("createPuller", null).values.get(0);
        long id = (Long) created.get("id");
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));

        DartExecutor.Message size = dart.sentToDart.get(dart.sentToDart.size() - 1);
        assertEquals("onFirstFrame", size.method);
        assertEquals(540, ((Map<?, ?>) size.arguments).get("videoW"));
        args.put("id", (int) id);
        // The debug info text includes the size in the form 540x960.
        assertTrue(String.valueOf(call("getDebugInfo", args).values.get(0)).contains("540x960"));
        args.put("mute", true);
        assertEquals("success", call("setPullerAudioStatus", args).answers.get(0));
        assertEquals(0, call("getPullerVoicePower", args).values.get(0));
        call("stopPullStream", args);
        call("releasePuller", args);
        assertNull(plugin.pullers.get(id));
    }
}
