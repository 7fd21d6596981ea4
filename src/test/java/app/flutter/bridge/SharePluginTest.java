/*
 * Tests SharePlugin's channel with an activity attached to the engine, checking the map each share
 * call answers with. The shareByWX tests cover four cases: the WX app absent, arguments absent, a
 * WXShare released straight after sharing, and how replies pair with answers that
 * AppSession.answerAsWechat delivers to the activity. The shareByQQ test checks the intent started
 * for a result. It also checks that passing the result through the engine's onActivityResult
 * answers the pending call.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import app.base.AppContext;
import com.ralteren.qianxi.thirdpart.weixin.WXShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import start.AppSession;

/**
 * yimi.share.flutter.bridge on the stand-in engine, with an activity attached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SharePluginTest {

    private static final String CHANNEL = "yimi.share.flutter.bridge";
    private FlutterEngine engine;
    private DartExecutor dart;
    private Activity activity;
    private SharePlugin plugin;

    @Before
    public void setUp() {
        // Sets the shared application context for each test before the engine and plugin are
        // created.
        AppContext.context = RuntimeEnvironment.getApplication();
        engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(), new FlutterJNI(),
                new String[0], false);
        plugin = new SharePlugin();
        engine.getPlugins().add(plugin);
        // setup() takes the activity through create, start and resume before it is attached to the
        // engine.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.getPlugins().attachToActivity(activity);
        dart = engine.getDartExecutor();
    }

    /**
     * Returns only the first success value, cast to a map. A call that answers with error or
     * notImplemented, or not at all, fails here with an index or cast exception.
     */
    private Map<?, ?> call(String method, Object args) {
        Replies replies = new Replies();
        dart.call(CHANNEL, method, args, replies);
        return (Map<?, ?>) replies.values.get(0);
    }

    /**
     * Builds the arguments for one share: title t, content c, an empty iconUrl, a link, and the
     * type passed in (1 for the shareByWX calls here, 3 for shareByQQ).
     */
    private static Map<String, Object> share(int type) {
        Map<String, Object> args = new HashMap<>();
        args.put("title", "t");
        args.put("content", "c");
        args.put("iconUrl", "");
        args.put("linkUrl", "https://example.invalid/page");
        args.put("type", type);
        return args;
    }

    @Test
    public void wechatShareWithoutWechatOrArgumentsFailsAndItsAnswerReachesTheCall() {
        // With no WX app installed, both a full share and a null argument map answer errcode 1.
        assertEquals(1, call("shareByWX", share(1)).get("errcode"));
        assertEquals(1, call("shareByWX", null).get("errcode"));

        Replies failed = new Replies();
        WXShare again = new WXShare(activity);
        // A WXShare built directly, with its callback adapted onto the failed Replies, is released
        // right after share. Its errcode 1 answer still reaches failed.
        again.share(new SharePlugin.ShareCallbackAdapter(plugin, failed, plugin), new SendMessageToWX.Req());
        again.release();
        assertEquals(1, ((Map<?, ?>) failed.values.get(0)).get("errcode"));
    }

    /** WeChat's answer to a share, signed as WeChat sends it. */
    private void wechatAnswers(int errCode) {
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        // The transaction string and errCode are delivered to the activity by
        // AppSession.answerAsWechat, as if the app itself replied.
        answer.transaction = "ik-wechat-share-1";
        answer.errCode = errCode;
        AppSession.answerAsWechat(activity, answer);
    }

    @Test
    public void eachWechatShareGetsOneAnswerOnlyAndAnUnansweredOneNone() {
        // Installs the package for this activity, so the WX app counts as present for the rest of
        // the test.
        AppSession.install(activity, "com.tencent.mm");
        Map<String, Object> args = share(1);
        // Uses a drawable from the source tree as the icon, resolved relative to the working
        // directory.
        args.put("iconUrl", "src/main/res/drawable/beauty_custom_chin.png");
        Replies unanswered = new Replies();
        // Three calls are interleaved with two answers. The asserts show that an answer reaches
        // only the latest pending call. A call superseded before any answer gets no reply:
        // unanswered stays empty, first gets errcode 0 and second gets -2.
        dart.call(CHANNEL, "shareByWX", args, unanswered);
        Replies first = new Replies();
        dart.call(CHANNEL, "shareByWX", args, first);
        wechatAnswers(0);
        Replies second = new Replies();
        dart.call(CHANNEL, "shareByWX", args, second);
        wechatAnswers(-2);

        assertEquals(0, unanswered.values.size());
        assertEquals(1, first.values.size());
        assertEquals(0, ((Map<?, ?>) first.values.get(0)).get("errcode"));
        assertEquals(1, second.values.size());
        assertEquals(-2, ((Map<?, ?>) second.values.get(0)).get("errcode"));
    }

    @Test
    public void qqShareStartsQqAndAnswersWhenItReturns() {
        // Before the package is installed, shareByQQ answers at once with a msg saying so.
        assertEquals("QQ is not installed", call("shareByQQ", share(3)).get("msg"));
        AppSession.install(activity, "com.tencent.mobileqq");
        Replies replies = new Replies();
        dart.call(CHANNEL, "shareByQQ", share(3), replies);
        // Idles the main looper so an activity start posted there has happened before the started
        // intent is read.
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // The test expects request code 10103 and the title extra on the started intent.
        assertEquals(10103, started.requestCode);
        assertEquals("t", started.intent.getStringExtra("title"));

        // Feeding RESULT_FIRST_USER with no data through the engine's plugin binding is expected
        // to answer the held reply with errcode 1.
        engine.getPlugins().onActivityResult(10103, Activity.RESULT_FIRST_USER, null);
        assertEquals(1, ((Map<?, ?>) replies.values.get(0)).get("errcode"));
    }
}
