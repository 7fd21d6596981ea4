/*
 * Checks the Flutter host activity's lifecycle under Robolectric. The test first sets the static
 * app context, points AdaptConfigMgr's request URL at a local ApiServer, empties the plugin
 * registry and turns tracking off, and only then builds the activity. After setup, the registry
 * must hold 31 plugins, the engine must carry StreamPlugin, and a bridge call must echo the intent
 * extras. Pausing and stopping must turn tracking off again, and destroying must leave the
 * registry empty.
 */
package com.sytenia.yimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.flutter.bridge.Replies;
import app.flutter.bridge.StreamPlugin;
import app.flutter.plugins.FlutterPluginRegistry;
import standin.server.ApiServer;

/**
 * The Flutter host: its engine gets every plugin when it opens and drops them when it closes;
 * tracking runs while it is in front.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FlutterActivityTest {

    @Test
    public void theHostAttachesEveryPluginAndRemovesThemWhenClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.application = app;
        ApiServer api = new ApiServer();
        api.start();
        AdaptConfigMgr.getInstance().reqPram.REQUEST_URL = api.baseUrl() + "/api/sdk/info?";
        // The registry is a static singleton, so it is cleared first; otherwise the size check
        // would also count plugins left behind by an earlier test.
        FlutterPluginRegistry.instance.plugins.clear();
        // Tracking starts disabled, so the assertTrue after setup shows that the activity's own
        // create-start-resume path turned it on.
        Trackers.getInstance().setEnable(false);

        ActivityController<FlutterActivity> controller = Robolectric.buildActivity(FlutterActivity.class).setup();
        FlutterActivity host = controller.get();

        assertEquals(31, FlutterPluginRegistry.instance.plugins.size());
        assertTrue(host.flutterEngine.getPlugins().has(StreamPlugin.class));
        assertEquals(true, host.getIntent().getBooleanExtra("destroy_engine_with_activity", false));
        Replies replies = new Replies();
        host.flutterEngine.getDartExecutor().call("yimi.base.flutter.bridge", "getPageParams", null, replies);
        // The reply's map form shows that getPageParams answers with the intent's extras, which
        // here hold only the flag checked above.
        assertEquals("{destroy_engine_with_activity=true}", replies.values.get(0).toString());

        assertTrue(Trackers.getInstance().mEnable);
        controller.pause().stop();
        assertFalse(Trackers.getInstance().mEnable);
        controller.destroy();
        assertTrue(FlutterPluginRegistry.instance.plugins.isEmpty());
        api.close();
    }
}
