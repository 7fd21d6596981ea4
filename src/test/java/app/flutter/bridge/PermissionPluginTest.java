/*
 * Runs the permission and location channels inside a FlutterActivity host built by Robolectric,
 * calling them through the host's own engine. Permission checks answer {opened=true} or
 * {opened=false}. Held permissions answer at once. Missing ones first show a rationale dialog and,
 * on confirm, go through the activity's system permission request, which AppSession answers.
 * Before the host is built, the global plugin registry is cleared and the adaptation config URL
 * points at the ApiServer; the host is destroyed after each test.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.base.AppContext;
import app.flutter.plugins.FlutterPluginRegistry;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.sytenia.yimi.FlutterActivity;
import com.wellara.mediafoundation.R;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import standin.server.ApiServer;
import start.AppSession;

/**
 * yimi.permission.flutter.bridge on the Flutter host: permissions held answer at once; missing ones
 * go through the rationale dialog and the host's system request. yimi.location.flutter.bridge
 * beside it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PermissionPluginTest {

    private static final String CHANNEL = "yimi.permission.flutter.bridge";

    /**
     * Created with the test instance; JUnit makes a new instance for each test, so each test still
     * gets its own server.
     */
    final ApiServer api = new ApiServer();
    ActivityController<FlutterActivity> host;
    Application app;
    FlutterEngine engine;
    Activity activity;
    DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        api.start();
        // Set before the host activity is built, so adaptation config requests made from then on
        // go to the ApiServer.
        AdaptConfigMgr.getInstance().reqPram.REQUEST_URL = api.baseUrl() + "/api/sdk/info?";
        AppContext.context = app;
        AppContext.application = app;
        // FlutterPluginRegistry is a static singleton; clearing its plugin list keeps plugins from
        // earlier tests off the new host.
        FlutterPluginRegistry.instance.plugins.clear();
        host = Robolectric.buildActivity(FlutterActivity.class).setup();
        activity = host.get();
        engine = ((FlutterActivity) activity).flutterEngine;
        dart = engine.getDartExecutor();
    }

    @After
    public void tearDown() {
        host.destroy();
        api.close();
    }

    /**
     * Idles the main looper first, so a dialog posted by the check is showing before the latest
     * dialog is read.
     */
    Dialog rationale() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void heldPermissionsAnswerOpenedAndLocationNever() {
        // Granting both live permissions up front lets checkLivePermission answer without a
        // dialog; location is not granted, and it still answers at once with opened=false.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Replies live = new Replies();
        dart.call(CHANNEL, "checkLivePermission", null, live);
        Replies location = new Replies();
        dart.call(CHANNEL, "checkLocationPermission", null, location);

        assertEquals("{opened=true}", live.values.get(0).toString());
        assertEquals("{opened=false}", location.values.get(0).toString());
    }

    /** Agrees in the rationale dialog; the system's dialog then answers through the activity's own dispatch. */
    void agreeAndAnswer(boolean grant) {
        Dialog dialog = rationale();
        // Confirming must lead to a request-permissions intent for CAMERA and RECORD_AUDIO, in
        // that order.
        dialog.findViewById(R.id.btn_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, asked.intent.getAction());
        // Grants or denies all asked permissions together and returns which ones the request
        // named.
        String[] permissions = AppSession.answerPermissionRequest(activity, asked.intent, grant);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), Arrays.asList(permissions));
    }

    @Test
    public void agreeingAsksTheSystemEachTimeAndTheReplyFollowsItsAnswer() {
        Replies denied = new Replies();
        dart.call(CHANNEL, "checkLivePermission", null, denied);
        // The rationale shown for the live check mentions the microphone.
        assertTrue(((TextView) rationale().findViewById(R.id.txt_content)).getText().toString().contains("麦克风"));
        agreeAndAnswer(false);
        Replies granted = new Replies();
        // A second check after a denial shows the rationale and asks the system again; the refusal
        // is not remembered.
        dart.call(CHANNEL, "checkLivePermission", null, granted);
        agreeAndAnswer(true);

        assertEquals("{opened=false}", denied.values.get(0).toString());
        assertEquals("{opened=true}", granted.values.get(0).toString());
    }

    @Test
    public void refusingAnswersNotOpenedWithoutAsking() {
        Replies storage = new Replies();
        dart.call(CHANNEL, "checkStoragePermission", null, storage);
        Dialog dialog = rationale();

        // Cancelling must answer opened=false without starting any system request, so no
        // permission is recorded as requested.
        dialog.findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("{opened=false}", storage.values.get(0).toString());
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void theLocationChannelAnswersTheUnknownPlace() {
        Replies location = new Replies();
        dart.call("yimi.location.flutter.bridge", "getLocation", null, location);

        // With no known location the plugin answers latitude "200" and an empty city.
        Map<?, ?> place = (Map<?, ?>) location.values.get(0);
        assertEquals("200", place.get("latitude"));
        assertEquals("", place.get("city"));
    }
}
