/*
 * Checks that IntentPlugin forwards the activity's launch intent, and later new intents, to Dart
 * on yimi.pushwebopen.flutter.bridge. A VIEW intent's URI must arrive as openSchemePage, and an
 * EXTRA_PUSH extra as openPushPage, in that order. Both are read back from dart.sentToDart.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;

/**
 * yimi.pushwebopen.flutter.bridge: deep links and push links of the launch and new intents.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IntentPluginTest {

    private static final String CHANNEL = "yimi.pushwebopen.flutter.bridge";

    @Test
    public void launchAndNewIntentsOpenTheirPagesInDart() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(),
                new FlutterJNI(), new String[0], false);
        Activity activity = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("yimi://room?id=3"))).setup().get();
        engine.getPlugins().attachToActivity(activity);
        engine.getPlugins().add(new IntentPlugin(CHANNEL));
        DartExecutor dart = engine.getDartExecutor();

        // Runs main-looper tasks due within one second, so any delayed send of the launch intent
        // is done before the new intent arrives.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        engine.getPlugins().onNewIntent(new Intent().putExtra("EXTRA_PUSH", "https://push.example/p/1"));
        // An intent with neither data nor EXTRA_PUSH must be reported as not handled and send
        // nothing.
        assertFalse(engine.getPlugins().onNewIntent(new Intent()));

        List<String> sent = new ArrayList<>();
        for (DartExecutor.Message message : dart.sentToDart) {
            // Messages on other channels are ignored, so only this plugin's traffic is compared.
            if (CHANNEL.equals(message.channel)) {
                sent.add(message.method + " " + message.arguments);
            }
        }
        assertEquals("[openSchemePage yimi://room?id=3, openPushPage https://push.example/p/1]", sent.toString());
    }
}
