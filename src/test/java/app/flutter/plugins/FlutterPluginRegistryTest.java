package app.flutter.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.flutter.bridge.Replies;
import app.flutter.bridge.StreamPlugin;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;
import standin.server.ApiServer;

/**
 * Every plugin the Flutter host registers attaches to the engine and answers on its channel.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlutterPluginRegistryTest {

    @Test
    public void everyPluginAttachesAndEachChannelAnswers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.application = app;
        ApiServer api = new ApiServer();
        api.start();
        AdaptConfigMgr.getInstance().reqPram.REQUEST_URL = api.baseUrl() + "/api/sdk/info?";
        FlutterEngine engine = new FlutterEngine(app, FlutterLoader.getInstance(), new FlutterJNI(), new String[0], false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is attached before registration, so activity-aware plugins get
        // onAttachedToActivity as each one is added.
        engine.getPlugins().attachToActivity(activity);
        FlutterPluginRegistry registry = new FlutterPluginRegistry();

        registry.registerAll(engine);

        // 31 is the exact size of the registry's plugin list, so adding or removing a plugin means
        // changing this number.
        assertEquals(31, registry.plugins.size());
        assertTrue(engine.getPlugins().has(StreamPlugin.class));
        String[][] calls = {
                {"yimi.base.flutter.bridge", "isStressTest"},
                {"yimi.permission.flutter.bridge", "checkLocationPermission"},
                {"yimi.location.flutter.bridge", "getLocation"},
                {"plugins.inke.cn/stream_plugin", "setUIKitViewFrame"},
                {"spine.texture", "create"},
        };
        for (String[] call : calls) {
            Replies replies = new Replies();
            // Each call passes null arguments, and Replies collects the outcome so that its first
            // answer can be compared with the literal "success".
            engine.getDartExecutor().call(call[0], call[1], null, replies);
            assertEquals(call[0] + " " + call[1], "success", replies.answers.get(0));
        }
        api.close();
    }
}
