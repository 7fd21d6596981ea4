/*
 * Plays a gift video end to end through GiftPlayerPlugin on channel gift.3d.player. An ApiServer
 * serves the file, and ShadowMediaPlayer is told in advance what media lives at the path the
 * download should land on. The test then calls init followed by play. It reads the events the
 * plugin sends to Dart from dart.sentToDart while advancing the main looper, until onPlayEndFrame
 * appears.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.base.AppContext;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import standin.server.ApiServer;

/**
 * gift.3d.player: a gift video downloaded from the HTTP stand-in plays on Robolectric's media player.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GiftPlayerPluginTest {

    private static final String CHANNEL = "gift.3d.player";

    @Test
    public void aDownloadedGiftReportsItsFirstFrameThenItsEnd() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.application = RuntimeEnvironment.getApplication();
        ApiServer api = new ApiServer();
        api.start();
        api.answers.put("/gifts/rocket.mp4", "mp4 bytes");
        // Expected download location, filesDir/3DGift/rocket.mp4; media info must be registered
        // for this exact path before playback, or ShadowMediaPlayer has nothing to play for that
        // source.
        File gift = new File(new File(RuntimeEnvironment.getApplication().getFilesDir(), "3DGift"), "rocket.mp4");
        // Duration 1000 ms with no preparation delay; the rendering-start info at offset 1 ms is
        // what should produce onFirstFrame.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(gift.getAbsolutePath()), info);

        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(),
                new FlutterJNI(), new String[0], false);
        engine.getPlugins().add(new GiftPlayerPlugin());
        DartExecutor dart = engine.getDartExecutor();
        Replies init = new Replies();
        dart.call(CHANNEL, "init", null, init);
        Map<String, Object> play = new HashMap<>();
        // play has to name the player index that init answered with.
        play.put("index", ((Map<?, ?>) init.values.get(0)).get("index"));
        play.put("url", api.baseUrl() + "/gifts/rocket.mp4");
        dart.call(CHANNEL, "play", play, new Replies());

        List<String> events = new ArrayList<>();
        // Up to 100 rounds of a 20 ms sleep plus 100 ms of looper time. The event list is rebuilt
        // from scratch each round, because sentToDart keeps every message sent so far.
        for (int i = 0; i < 100 && !events.contains("onPlayEndFrame"); i++) {
            Thread.sleep(20);
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
            events.clear();
            for (DartExecutor.Message message : dart.sentToDart) {
                events.add(message.method);
            }
        }
        api.close();

        // A non-empty file shows the download finished before playback.
        assertTrue(gift.length() > 0);
        assertEquals("onFirstFrame", events.get(0));
        assertEquals("onPlayEndFrame", events.get(events.size() - 1));
    }
}
