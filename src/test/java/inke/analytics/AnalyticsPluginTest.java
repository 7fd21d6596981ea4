/*
 * Drives the analytics plugin through its Flutter channel against one local HTTP server kept for
 * the whole class. setUp resets the tracker and auto-track singletons, registers a fresh plugin on
 * a new engine, and inits it with the server's /track URL. Tests then send track calls and read
 * results from the server's request queue or from the tracker's failed list. Auto-tracked events
 * share the request queue, so uploads are found by event id rather than by order.
 */
package inke.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.flutter.bridge.Replies;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.autotrack.ASMTracker;
import com.quavatro.ingkee.autotrack.AutoTrackManager;
import com.quavatro.ingkee.tracker.Trackers;
import com.quavatro.ingkee.tracker.model.TrackerData;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import standin.server.ApiServer;

/**
 * Event tracking through inke_data_analytics against the HTTP server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AnalyticsPluginTest {

    /**
     * Static, so one server serves every test. The first setUp starts it, and it is closed once
     * after the class.
     */
    private static ApiServer api;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        if (api == null) {
            api = new ApiServer();
            api.start();
        }
        // Drops requests left over from the previous test before this test's own traffic starts.
        api.requests.clear();
        AppContext.context = RuntimeEnvironment.getApplication();
        // What the atom module puts in at start-up.
        AtomManager.AtomParams params = AtomManager.instance.newParams();
        params.setClientVersion("1.0.0");
        params.apply();
        // Each test gets a fresh application: forget the one the singletons were started with.
        Trackers.sTrackers.mContext = null;
        Trackers.sTrackers.mTrackerConfig = null;
        Trackers.sTrackers.mEnable = true;
        Trackers.failedTrackList.clear();
        AutoTrackManager.sInstance.initFlag = false;
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(),
                new FlutterJNI(), new String[0], false);
        engine.getPlugins().add(new AnalyticsPlugin());
        dart = engine.getDartExecutor();
        Map<String, Object> init = new HashMap<>();
        init.put("uploadUrl", api.baseUrl() + "/track");
        init.put("needUpload", true);
        // The init reply is not checked here; each track call below checks its own reply instead.
        dart.call("inke_data_analytics", "init", init, new Replies());
    }

    @AfterClass
    public static void stopServer() {
        api.close();
    }

    /**
     * Sends one click event carrying a fixed button field, and fails unless the plugin replies
     * true. realTime is the only thing that differs between callers.
     */
    private void track(String eid, boolean realTime) {
        Map<String, Object> event = new HashMap<>();
        event.put("eid", eid);
        event.put("etype", "click");
        event.put("isRealTime", realTime);
        event.put("path", false);
        event.put("button", "gift");
        Replies replies = new Replies();
        dart.call("inke_data_analytics", "track", event, replies);
        assertEquals(true, replies.values.get(0));
    }

    /**
     * Reads the whole gzip stream in 4 KB chunks until read returns -1, then decodes the collected
     * bytes as UTF-8. Input that is not gzip throws.
     */
    private static String gunzip(byte[] bytes) throws Exception {
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The next upload carrying that event (the auto-tracked heartbeats also go up). */
    private String nextUploadOf(String eid) throws Exception {
        // Each poll waits up to 12 s. Requests to other paths, or carrying other events, are
        // consumed and dropped, so later calls cannot see them. null is returned once a poll times
        // out. Every body is gunzipped, including those of requests that are then dropped.
        for (ApiServer.Request r; (r = api.requests.poll(12, TimeUnit.SECONDS)) != null; ) {
            String body = gunzip(r.bytes);
            // Matches the literal JSON text "md_eid":"gift_click", with no spaces around the
            // colon.
            if (r.path.equals("/track") && body.contains("\"md_eid\":\"" + eid + "\"")) {
                assertEquals("POST", r.method);
                assertTrue(r.query, r.query.contains("osversion=android_"));
                return body;
            }
        }
        return null;
    }

    /**
     * Returns the md_eid of each event in the tracker's failed list, in list order, at the moment
     * of the call.
     */
    private static List<String> queued() {
        List<String> events = new ArrayList<>();
        for (TrackerData data : Trackers.failedTrackList) {
            events.add(data.md_eid);
        }
        return events;
    }

    @Test
    public void realTimeEventIsPostedGzippedWithTheDeviceQuery() throws Exception {
        track("gift_click", true);

        JSONObject event = new JSONObject(nextUploadOf("gift_click"));
        assertEquals("gift_click", event.getString("md_eid"));
        assertEquals("click", event.getString("md_etype"));
        assertEquals("gift", event.getJSONObject("md_einfo").getString("button"));
    }

    @Test
    public void queuedEventWaitsWhileDisabledAndIsFlushedOnceEnabled() throws Exception {
        // With tracking disabled, a non-real-time event stays in the failed list; the 300 ms sleep
        // gives it time to get there.
        Trackers.getInstance().setEnable(false);
        track("later", false);
        Thread.sleep(300);
        assertTrue(queued().contains("later"));

        // Once tracking is re-enabled, the event must be uploaded and then leave the list. The
        // loop checks for up to 40 × 50 ms = 2 s.
        Trackers.getInstance().setEnable(true);
        assertNotNull(nextUploadOf("later"));
        for (int i = 0; i < 40 && queued().contains("later"); i++) {
            Thread.sleep(50);
        }
        assertFalse(queued().contains("later"));
    }

    @Test
    public void autoTrackingRecordsPagesClicksAndTheAppGoingToTheBackground() throws Exception {
        // Disabled so the auto-tracked events stay in the failed list, where queued() can read
        // them, rather than being uploaded.
        Trackers.getInstance().setEnable(false);
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Button button = new Button(controller.get());
        controller.get().setContentView(button);
        controller.visible();
        // A finger on the button: the click hook runs while it is pressed.
        button.setPressed(true);
        ASMTracker.trackViewOnClick(button);
        // Pausing and then stopping the test's only activity is what should produce the
        // screen-leave and app-end events checked below.
        controller.pause().stop();

        List<String> events = queued();
        assertTrue(events.toString(), events.contains("app_start"));
        assertTrue(events.toString(), events.contains("app_view_screen_in"));
        assertTrue(events.toString(), events.contains("app_click"));
        assertTrue(events.toString(), events.contains("app_view_screen_leave"));
        assertTrue(events.toString(), events.contains("app_end"));
        // After the activity leaves, the behaviour monitor must hold no current page.
        assertNull(AutoTrackManager.getInstance().getBehaviorMonitor().getPageInfo());
    }
}
