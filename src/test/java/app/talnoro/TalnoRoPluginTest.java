/*
 * Registers TalnoRoPlugin by hand on a FlutterEngine, then calls setup and preLogin on the
 * plugin's channel through the Dart executor. Replies arrive only after the main looper is idled,
 * then setup must answer code 8000 and preLogin code 7001 with no phone.
 */
package app.talnoro;

import static org.junit.Assert.assertEquals;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.flutter.bridge.Replies;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;

/**
 * The one-tap login channel on the JiGuang stand-in, which has no operator login to offer here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TalnoRoPluginTest {

    @Test
    public void setupAndPreLoginAnswerWithTheSdksCodes() {
        // The last argument turns off automatic plugin registration, so only the plugin added
        // below is present; the empty array passes no Dart VM arguments.
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(),
                new FlutterJNI(), new String[0], false);
        engine.getPlugins().add(new TalnoRoPlugin());
        DartExecutor dart = engine.getDartExecutor();

        Replies setup = new Replies();
        dart.call(TalnoRoPlugin.CHANNEL, "setup", null, setup);
        Replies preLogin = new Replies();
        dart.call(TalnoRoPlugin.CHANNEL, "preLogin", null, preLogin);
        // Replies are delivered on the main looper, so it is idled before they are read.
        ShadowLooper.idleMainLooper();

        // values.get(0) is the first and only reply to each call.
        assertEquals(8000, ((Map<?, ?>) setup.values.get(0)).get("code"));
        Map<?, ?> answer = (Map<?, ?>) preLogin.values.get(0);
        assertEquals(7001, answer.get("code"));
        assertEquals(null, answer.get("phone"));
    }
}
