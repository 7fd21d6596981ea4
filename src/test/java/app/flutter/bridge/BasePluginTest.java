/*
 * Checks the shared plugin behaviour seen through LocationPlugin and FlutterRegistrarPlugin. A
 * fresh FlutterEngine is built before each test, plugins are added to its plugin registry, and
 * method calls go through its DartExecutor into a Replies collector. The tests pin the reply
 * format for a known method, an unknown method and a throwing handler. They also pin how attaching
 * and detaching an activity reaches the plugins.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;

import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BasePluginTest {

    /**
     * Built anew in setUp for every test, so plugins added in one test never stay registered for
     * another.
     */
    private FlutterEngine engine;
    private Activity activity;

    @Before
    public void setUp() {
        engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(), new FlutterJNI(),
                new String[0], false);
        // create() only runs the activity through onCreate; the tests need only an instance to
        // attach.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    /**
     * Returns right after the call without idling any looper, so these tests rely on replies being
     * recorded during the call itself.
     */
    private Replies call(String channel, String method) {
        Replies replies = new Replies();
        engine.getDartExecutor().call(channel, method, null, replies);
        return replies;
    }

    @Test
    public void answersAKnownMethodOnceAndAnUnknownOneWithFlutterJavaError() {
        engine.getPlugins().add(new LocationPlugin("yimi.location.flutter.bridge"));

        Replies location = call("yimi.location.flutter.bridge", "getLocation");
        assertEquals(Collections.singletonList("success"), location.answers);
        // values holds the payload passed to success; here latitude is expected as the string
        // "200", not a number.
        assertEquals("200", ((Map<?, ?>) location.values.get(0)).get("latitude"));

        Replies unknown = call("yimi.location.flutter.bridge", "noSuchMethod");
        // A method name with no handler is answered as an error with code flutterJavaError and a
        // fixed message, not as a plain not-implemented reply.
        assertEquals(Collections.singletonList("error flutterJavaError 方法未实现"), unknown.answers);
    }

    @Test
    public void handlerExceptionsAnswerFlutterJavaErrorWithTheirMessage() {
        LocationPlugin plugin = new LocationPlugin("yimi.location.flutter.bridge");
        // The handler throws instead of answering; the expected reply joins a fixed prefix with
        // the exception's message "broken".
        plugin.registerMethod("fail", (call, result) -> {
            throw new IllegalStateException("broken");
        });
        engine.getPlugins().add(plugin);

        assertEquals(Collections.singletonList("error flutterJavaError 桥接方法异常 broken"), call("yimi.location.flutter.bridge", "fail").answers);
    }

    @Test
    public void activityAwarePluginsSeeTheActivityWhileItIsAttached() {
        LocationPlugin plugin = new LocationPlugin("yimi.location.flutter.bridge");
        engine.getPlugins().add(plugin);
        // Before any activity is attached, getContext falls back to the application instance.
        assertSame(RuntimeEnvironment.getApplication(), plugin.getContext());

        engine.getPlugins().attachToActivity(activity);
        assertSame(activity, plugin.getActivity());
        assertSame(activity, plugin.getContext());

        // Once detached, getActivity must return null again.
        engine.getPlugins().detachFromActivity();
        assertNull(plugin.getActivity());
    }

    @Test
    public void registrarPluginRegistersImagePickerWithTheActivity() {
        engine.getPlugins().add(new FlutterRegistrarPlugin());
        engine.getPlugins().attachToActivity(activity);
        // registrar is a static field on ImagePickerPlugin, so its value is shared across tests;
        // detaching must set it back to null, as the final assertion checks.
        assertSame(activity, ImagePickerPlugin.registrar.activity());

        engine.getPlugins().detachFromActivity();
        assertNull(ImagePickerPlugin.registrar);
    }
}
