/*
 * Tests VideoHandler's getVideoInfo, getVideoAlbum and dealVideo through its channel. The input is
 * a four-byte file whose duration, rotation, size and first frame are registered under its path on
 * Robolectric's ShadowMediaMetadataRetriever. The call helper waits for a reply by idling the main
 * looper and sleeping in turns, and returns the first success value as a map.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import app.base.AppContext;
import app.storage2.StoragePaths;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;

/**
 * yimi.video.flutter.bridge on a video file whose metadata and frames Robolectric's retriever serves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoHandlerTest {

    private static final String CHANNEL = "yimi.video.flutter.bridge";
    private DartExecutor dart;
    private String video;

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        // Ensures the storage root directory exists before any handler call runs.
        new File(StoragePaths.rootPath).mkdirs();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        // Four bytes are enough for the file to exist; all metadata and frames come from the
        // shadow retriever keyed by this path, not from the content.
        Files.write(file.toPath(), new byte[]{0, 0, 0, 24});
        video = file.getPath();
        // Traced through the first test, these come back from getVideoInfo as duration 3200L,
        // angle 90, width 1920 and height 1080.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "3200");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "90");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "1920");
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1080");
        // A 4x4 frame at time 0, which getVideoAlbum is expected to write out as a non-empty jpg.
        ShadowMediaMetadataRetriever.addFrame(video, 0, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));

        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(),
                new FlutterJNI(), new String[0], false);
        engine.getPlugins().add(new VideoHandler(CHANNEL));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.getPlugins().attachToActivity(activity);
        dart = engine.getDartExecutor();
    }

    private Map<?, ?> call(String method, Object args) {
        Replies replies = new Replies();
        dart.call(CHANNEL, method, args, replies);
        // Runs up to 100 rounds of idling plus a 20 ms sleep, about 2 s. If no success value
        // arrives, get(0) below throws.
        for (int i = 0; i < 100 && replies.values.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interrupted wait into a test failure rather than ignoring it.
                throw new AssertionError(e);
            }
        }
        return (Map<?, ?>) replies.values.get(0);
    }

    @Test
    public void videoInfoAndTheFirstFrameComeFromTheFile() {
        Map<?, ?> info = call("getVideoInfo", Collections.singletonMap("path", video));
        assertEquals(3200L, info.get("duration"));
        assertEquals(90, info.get("angle"));
        assertEquals(1920, info.get("width"));
        assertEquals(1080, info.get("height"));

        String album = (String) call("getVideoAlbum", Collections.singletonMap("path", video)).get("albumPath");
        assertTrue(album.endsWith(".jpg"));
        assertTrue(new File(album).length() > 0);
    }

    @Test
    public void anUnreadableFileOrARefusedConversionAnswerEmpty() {
        String missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "none.mp4").getPath();
        // The retriever throws for this path; getVideoInfo is expected to answer duration -1
        // rather than an error.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(missing), new IllegalArgumentException("not a video"));
        assertEquals(-1, call("getVideoInfo", Collections.singletonMap("path", missing)).get("duration"));
        // dealVideo on the valid file is expected to answer an empty outputVideoPath.
        assertEquals("", call("dealVideo", Collections.singletonMap("path", video)).get("outputVideoPath"));
    }
}
