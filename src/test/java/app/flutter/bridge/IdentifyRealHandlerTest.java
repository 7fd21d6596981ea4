/*
 * Covers IdentifyRealHandler on channel yimi.identify.flutter.bridge in three cases: complete
 * arguments, a server that refuses a call missing cardId, and an empty argument map. Each test
 * builds its own engine. The first two attach a set-up activity before adding the handler. Replies
 * are read after idling the main looper.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;
import standin.server.ApiServer;

/**
 * yimi.identify.flutter.bridge: a real-name verification answers once with the face SDK's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class IdentifyRealHandlerTest {

    @Test
    public void aVerificationAnswersOnceWithTheSdksMessage() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(),
                new FlutterJNI(), new String[0], false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.getPlugins().attachToActivity(activity);
        engine.getPlugins().add(new IdentifyRealHandler("yimi.identify.flutter.bridge"));
        Map<String, Object> args = new HashMap<>();
        args.put("name", "张三");
        args.put("cardId", "110101199001011234");
        args.put("isOnlyCheck", false);
        Replies replies = new Replies();
        engine.getDartExecutor().call("yimi.identify.flutter.bridge", "identifyReal", args, replies);
        // One pass of the main looper is enough here; no network is involved, so no polling is
        // needed.
        ShadowLooper.idleMainLooper();

        // Exactly one success answer: the handler must not reply a second time from a later
        // callback.
        assertEquals("[success]", replies.answers.toString());
        Map<?, ?> answer = (Map<?, ?>) replies.values.get(0);
        // dm_error is 0 while error_msg carries the SDK's fixed message; both values are pinned.
        assertEquals(0, answer.get("dm_error"));
        assertEquals("人脸核身服务不可用", answer.get("error_msg"));
    }

    @Test
    public void aLoginTheServiceRefusesForAMissingIdNumberReachesDart() throws Exception {
        ApiServer server = new ApiServer();
        server.start();
        // Points the face service at this server through a JVM-wide system property; finally
        // clears it, so it cannot affect other tests.
        System.setProperty("webank.face.server", server.baseUrl());
        try {
            FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(),
                    new FlutterJNI(), new String[0], false);
            engine.getPlugins().attachToActivity(Robolectric.buildActivity(Activity.class).setup().get());
            engine.getPlugins().add(new IdentifyRealHandler("yimi.identify.flutter.bridge"));
            Map<String, Object> args = new HashMap<>();
            args.put("name", "张三");
            // cardId is left out on purpose; the expected error_msg is the server's refusal for an
            // empty name or ID number.
            args.put("isOnlyCheck", false);
            Replies replies = new Replies();
            engine.getDartExecutor().call("yimi.identify.flutter.bridge", "identifyReal", args, replies);
            // This path makes a network round trip, so it polls up to 100 × 20 ms for a value
            // instead of idling once.
            for (int i = 0; i < 100 && replies.values.isEmpty(); i++) {
                Thread.sleep(20);
                ShadowLooper.idleMainLooper();
            }

            assertEquals("姓名或身份证号为空", ((Map<?, ?>) replies.values.get(0)).get("error_msg"));
        } finally {
            System.clearProperty("webank.face.server");
            server.close();
        }
    }

    @Test
    public void aCallWithoutItsArgumentsIsAnsweredWithAnError() {
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(),
                new FlutterJNI(), new String[0], false);
        engine.getPlugins().add(new IdentifyRealHandler("yimi.identify.flutter.bridge"));
        Replies replies = new Replies();
        // With no activity attached and no arguments, the handler must answer exactly one error
        // whose code is flutterJavaError.
        engine.getDartExecutor().call("yimi.identify.flutter.bridge", "identifyReal", new HashMap<>(), replies);
        ShadowLooper.idleMainLooper();

        assertEquals(1, replies.answers.size());
        assertTrue(replies.answers.get(0).startsWith("error flutterJavaError"));
    }
}
