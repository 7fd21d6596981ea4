/*
 * Runs the spine.texture channel end to end under the EGL runner. It writes a bundle holding a
 * minimal skeleton file to app storage, creates a texture, and plays the bundle with a sender
 * avatar. It then pumps the main looper until a message reaches Dart and checks the engine's event
 * log and the completion message. Last, it releases the texture and expects a later stop on the
 * same id to fail.
 */
package e.h.spine.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.flutter.bridge.Replies;
import org.cocos2dx.lib.SpineEventManager;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;

/**
 * spine.texture: a Spine gift bundle is queued, with its avatar heads, to the cocos2d-x renderer on
 * its GL thread, and when the engine reports the animation's end, Dart hears of it.
 */
@RunWith(PlainEgl.Runner.class)
@Config(application = android.app.Application.class, shadows = {PlainEgl.Egl.class, PlainEgl.Gl.class})
public class SpinePluginTest {

    @Test
    public void aBundlePlaysToItsEndThenThePlayerIsReleased() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Placed under the app's files directory; this path is passed to play and must come back
        // unchanged in both the event log and the completion message.
        File bundle = new File(app.getFilesDir(), "gifts/rocket_bundle");
        bundle.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(bundle, "skeleton.json"))) {
            out.write("{\"skeleton\":{}}".getBytes("UTF-8"));
        }
        FlutterEngine engine = new FlutterEngine(app, FlutterLoader.getInstance(), new FlutterJNI(), new String[0], false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.getPlugins().add(new SpinePlugin());
        engine.getPlugins().attachToActivity(activity);
        DartExecutor dart = engine.getDartExecutor();
        Replies created = new Replies();
        dart.call("spine.texture", "create", null, created);
        // The create reply is a map whose id is a Long. The later calls receive it narrowed to an
        // int inside args.
        long id = (Long) ((Map<?, ?>) created.values.get(0)).get("id");

        Map<String, Object> args = new HashMap<>();
        args.put("id", (int) id);
        args.put("path", bundle.getPath());
        // A relative path, so it is resolved against the process's working directory.
        args.put("sender_avatar", "src/main/res/drawable/beauty_custom_chin.png");
        Replies play = new Replies();
        dart.call("spine.texture", "play", args, play);
        // Polls for at most 100 rounds, stopping as soon as anything has been sent to Dart. Each
        // round sleeps 20 ms of real time, letting other threads run, then advances the main
        // looper 50 ms so whatever they posted there is delivered. The worst case is about 2 s of
        // real sleep.
        for (int i = 0; i < 100 && dart.sentToDart.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
        }

        // The play call itself must have answered success before the completion is checked.
        assertEquals("success", play.answers.get(0));
        assertTrue(SpineEventManager.ins().events.contains("1 " + bundle.getPath() + " sender"));
        assertEquals("animationDidComplete", dart.sentToDart.get(0).method);
        // The completion message carries the same bundle path that play was given.
        assertEquals(bundle.getPath(), ((Map<?, ?>) dart.sentToDart.get(0).arguments).get("path"));
        Replies release = new Replies();
        dart.call("spine.texture", "release", args, release);
        assertEquals("success", release.answers.get(0));
        Replies again = new Replies();
        // The same args are reused after release; no handler for the id is left, so stop answers
        // with an error instead of success.
        dart.call("spine.texture", "stop", args, again);
        assertEquals("error handleStop not found", again.answers.get(0));
    }
}
