/*
 * Drives CommonMethodPlugin on channel yimi.base.flutter.bridge through a FlutterEngine with a
 * set-up activity attached, and starts an ApiServer for every test. Every call goes through the
 * call helper, which advances the main looper until a reply arrives, because several methods
 * answer asynchronously. Assertions read answers, which hold reply kinds or "error code message"
 * strings, and values, which hold payloads. They also check side effects such as reported crashes,
 * shown dialogs, started intents and a finishing activity. Static state in AppContext, CrashReport
 * and ServiceInfoManager is set or read directly by the tests.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.network_optimization.NetworkLinkPreference;
import com.quavatro.ingkee.atom.AtomManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.base.AppContext;
import com.sytenia.yimi.nativeui.PayDialog;
import com.wellara.mediafoundation.R;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import standin.server.ApiServer;

/**
 * yimi.base.flutter.bridge: crash reports, the HTTP proxy, Alipay (unpaid), the recharge dialog,
 * stream probing, the app store page and the atom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CommonMethodPluginTest {

    private static final String CHANNEL = "yimi.base.flutter.bridge";

    Application app;
    Activity activity;
    DartExecutor dart;
    ApiServer api;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Set before the engine and plugin are created, so anything reading AppContext while they
        // are built sees this application.
        AppContext.context = app;
        AppContext.application = app;
        api = new ApiServer();
        // Started before each test and closed in tearDown, so every test works against a new
        // server instance.
        api.start();
        FlutterEngine engine = new FlutterEngine(app, FlutterLoader.getInstance(), new FlutterJNI(), new String[0], false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The activity is attached before the plugin is added, so these tests also cover a plugin
        // joining an engine that already has an activity.
        engine.getPlugins().attachToActivity(activity);
        engine.getPlugins().add(new CommonMethodPlugin(CHANNEL));
        dart = engine.getDartExecutor();
    }

    @After
    public void tearDown() {
        api.close();
    }

    /**
     * Builds a map from alternating key/value pairs, e.g. args("url", u, "params", p) gives
     * {url=u, params=p}. An odd number of items throws ArrayIndexOutOfBoundsException on the
     * missing value, and a non-String key fails the cast.
     */
    static Map<String, Object> args(Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        return map;
    }

    Replies call(String method, Map<String, Object> args) throws InterruptedException {
        Replies replies = new Replies();
        dart.call(CHANNEL, method, args, replies);
        // Polls up to 100 rounds, each a 20 ms sleep plus 20 ms of main-looper time, about 2 s of
        // wall-clock time at most. It stops at the first answer; a call that never answers returns
        // an empty Replies, and the test then fails on get(0).
        for (int i = 0; i < 100 && replies.answers.isEmpty(); i++) {
            Thread.sleep(20);
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(20));
        }
        return replies;
    }

    @Test
    public void aDartCrashReachesTheCrashReporterWithItsStack() throws Exception {
        Replies crash = call("onCrash", args("exception", "StateError", "context", "build", "silent", true, "stack", "#0 main"));

        assertEquals(true, crash.values.get(0));
        // reported keeps every throwable across tests, so the entry just added is the last one.
        Throwable reported = CrashReport.reported.get(CrashReport.reported.size() - 1);
        assertEquals("#0 main", reported.getMessage());
        // The Dart stack becomes the reported throwable's message, while the exception name ends
        // up in its cause's message.
        assertTrue(reported.getCause().getMessage().contains("exception: StateError"));
    }

    @Test
    public void httpGetAndPostAnswerTheBodyAndNeedAKeyOrUrl() throws Exception {
        api.answers.put("/api/ping", "{\"pong\":1}");
        Replies get = call("ikHttpGet", args("url", api.baseUrl() + "/api/ping"));
        Replies post = call("ikHttpPost", args("url", api.baseUrl() + "/api/ping", "params", args("a", "b")));
        // An empty argument map, with neither url nor key, must be rejected with the exact error
        // string asserted below.
        Replies none = call("ikHttpGet", args());

        assertEquals("{\"pong\":1}", get.values.get(0));
        assertEquals("{\"pong\":1}", post.values.get(0));
        assertEquals("error param error  key is must", none.answers.get(0));
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        Replies pay = call("aliPay", args("data", "order=1", "order", "1", "is_first_charge", false));

        // The payload is a map that prints as {result=false}, meaning the payment is reported as
        // not completed.
        assertEquals("{result=false}", pay.values.get(0).toString());
    }

    @Test
    public void theRechargeDialogShowsTheRechargeAsked() throws Exception {
        Replies open = call("createAndroidPay", args("rechargeId", 7, "money", 600, "kind", 1));

        // The reply itself is an empty string; the dialog is only a side effect, checked next.
        assertEquals("", open.values.get(0));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayDialog && dialog.isShowing());
        // The money argument 600 must appear in the dialog's content text.
        assertTrue(((TextView) dialog.findViewById(R.id.txt_content)).getText().toString().contains("600"));
    }

    @Test
    public void theStorePageOpensAndReplies() throws Exception {
        Replies store = call("openAppStoreDetailPage", args());

        assertEquals("success", store.answers.get(0));
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The store page is opened through a started activity whose intent data is the expected
        // URL.
        assertEquals("https://www.website.example/", started.getDataString());
    }

    @Test
    public void probingStreamsAndTheAtomAnswer() throws Exception {
        // The url list is passed as a mutable ArrayList copy rather than the fixed-size
        // Arrays.asList view.
        Replies probe = call("probeLiveStream", args("urls", new java.util.ArrayList<>(Arrays.asList("rtmp://pull.local:1935/live/a"))));
        // AtomManager is initialised with the application just before getAtom is called.
        AtomManager.instance.init(app);
        Replies atom = call("getAtom", args());

        assertEquals(true, probe.values.get(0));
        // Probing records host:port for each probed url in NetworkLinkPreference.links, keyed by
        // the full url, e.g. pull.local:1935.
        assertEquals("pull.local:1935", NetworkLinkPreference.links.get("rtmp://pull.local:1935/live/a"));
        Map<?, ?> info = (Map<?, ?>) atom.values.get(0);
        assertEquals("1", info.get("ast"));
        assertEquals("qianxi", info.get("app_name"));
    }

    @Test
    public void pageEnvironmentServiceInfoAndTheSmallCalls() throws Exception {
        // A second server keyed on GIFT_LIST with the feature switch beauty set; its
        // serviceInfoUrl replaces the global one, so ServiceInfoManager refreshes from it.
        ApiServer info = new ApiServer("GIFT_LIST");
        info.switches.put("beauty", new int[]{1, 1});
        info.start();
        ServiceInfoManager.serviceInfoUrl = info.serviceInfoUrl();
        // env is cleared first, so setEnvironment starts from no environment rather than one left
        // by an earlier test.
        ServiceInfoManager.INSTANCE.env = null;
        ServiceInfoManager.INSTANCE.setEnvironment(ServiceInfoManager.Environment.PublicEnv, false);
        ServiceInfoManager.INSTANCE.refresh();
        // refresh completes on its own time; this waits up to 100 × 50 ms, about 5 s, for
        // GIFT_LIST to resolve under the new server's baseUrl.
        for (int i = 0; i < 100 && !ServiceInfoManager.INSTANCE.getServerUrl("GIFT_LIST").startsWith(info.baseUrl()); i++) {
            Thread.sleep(50);
        }
        // getPageParams is expected to read the current activity's intent extras, giving {room=9}.
        activity.setIntent(new Intent().putExtra("room", "9"));

        assertEquals("{room=9}", call("getPageParams", args()).values.get(0).toString());
        assertEquals("release", call("getEnvironment", args()).values.get(0));
        assertEquals(false, call("isStressTest", args()).values.get(0));
        assertEquals(info.baseUrl() + "/GIFT_LIST", call("getServiceInfoAimUrl", args("key", "GIFT_LIST")).values.get(0));
        assertEquals("{switch=true}", call("getFeatureSwitch", args("key", "beauty")).values.get(0).toString());
        // A missing key must give an error rather than a default switch value.
        assertEquals("error error key is null", call("getFeatureSwitch", args()).answers.get(0));
        assertEquals(null, call("makeToast", args("label", "hi")).values.get(0));
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        assertEquals("hi", ((TextView) toast.getView().findViewById(com.ralteren.qianxi.R.id.toast_text)).getText().toString());
        assertEquals("success", call("ikLog", args("level", 2, "tag", "t", "log", "from dart")).answers.get(0));
        assertEquals("{result=false}", call("wxPay", args("order", "1")).values.get(0).toString());
        // shareLink is answered with error code noSuchMethod and an empty message.
        assertEquals("error noSuchMethod ", call("shareLink", args()).answers.get(0));
        assertEquals("", call("delInputText", args()).values.get(0));
        // Only the side effect is checked: afterwards the activity must be finishing.
        call("closeCurrentPage", args());
        assertTrue(activity.isFinishing());
        // Restores the global URL and stops the extra server; these lines run only if every
        // assertion above passed.
        ServiceInfoManager.serviceInfoUrl = null;
        info.close();
    }
}
