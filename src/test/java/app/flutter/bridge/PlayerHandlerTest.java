/*
 * Drives a PlayerHandler through one whole lifecycle over its method channel under Robolectric.
 * The calls go in this order: init, play, pause, resume, stop and dispose. The media library is
 * configured against a local API server, and a generated MP4 is the source. The id that init
 * returns keys handler.players and goes back in every later call's arguments. Each step is checked
 * on the one MediaPlayerController that the map holds for that id.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.media.MediaPlayerController;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import app.player.MediaFoundationImpl;
import app.player.PlayerMedia;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import standin.server.ApiServer;

/**
 * yimi.ui.video.player: a local video plays through the media library on the ijkplayer stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerHandlerTest {

    private static final String CHANNEL = "yimi.ui.video.player";

    @Test
    public void aVideoPlaysPausesResumesAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer api = new ApiServer();
        api.start();
        // Points the adaptation config's request URL at the local server before the media library
        // is configured, so requests built from it go to loopback.
        AdaptConfigMgr.getInstance().reqPram.REQUEST_URL = api.baseUrl() + "/api/sdk/info?";
        // What the app's init does for the media library.
        MediaFoundationImpl.getInstance("0.1.1.2").configAndroidApplication(app);
        // Writes an MP4 of 3000 ms at 320x240 under the app's files directory; its path becomes
        // the play call's url.
        File video = PlayerMedia.mp4(new File(app.getFilesDir(), "storage/clip.mp4"), 3000, 320, 240);

        FlutterEngine engine = new FlutterEngine(app, FlutterLoader.getInstance(), new FlutterJNI(), new String[0], false);
        PlayerHandler handler = new PlayerHandler(CHANNEL);
        engine.getPlugins().add(handler);
        DartExecutor dart = engine.getDartExecutor();
        Replies init = new Replies();
        dart.call(CHANNEL, "init", null, init);
        // The init reply is a map whose id comes back as a Long. It is narrowed to int for the
        // channel arguments, while handler.players is looked up with the long value.
        long id = (Long) ((Map<?, ?>) init.values.get(0)).get("id");
        Map<String, Object> args = new HashMap<>();
        args.put("id", (int) id);
        args.put("url", video.getPath());
        dart.call(CHANNEL, "play", args, new Replies());
        // Advances the main looper by 100 ms so that work posted there runs. Only after this is
        // onFirstFrame expected as the first message sent to Dart.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));

        assertEquals("onFirstFrame", dart.sentToDart.get(0).method);
        // The same controller instance is kept across every step, so pause and resume are checked
        // on it directly.
        MediaPlayerController player = handler.players.get(id);
        assertTrue(player.isPlaying());

        dart.call(CHANNEL, "pause", args, new Replies());
        assertFalse(player.isPlaying());
        dart.call(CHANNEL, "resume", args, new Replies());
        assertTrue(player.isPlaying());

        dart.call(CHANNEL, "stop", args, new Replies());
        // After stop the controller is expected to have dropped its inner player, while the
        // handler still maps the id until dispose.
        assertNull(player.player);
        Replies dispose = new Replies();
        dart.call(CHANNEL, "dispose", args, dispose);
        assertEquals("success", dispose.answers.get(0));
        assertNull(handler.players.get(id));
        api.close();
    }
}
