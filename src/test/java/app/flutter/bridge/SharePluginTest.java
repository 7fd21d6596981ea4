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
import com.ralteren.qianxi.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;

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
        AppContext.context = RuntimeEnvironment.getApplication();
        engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(), new FlutterJNI(),
                new String[0], false);
        plugin = new SharePlugin();
        engine.getPlugins().add(plugin);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.getPlugins().attachToActivity(activity);
        dart = engine.getDartExecutor();
    }

    private Map<?, ?> call(String method, Object args) {
        Replies replies = new Replies();
        dart.call(CHANNEL, method, args, replies);
        return (Map<?, ?>) replies.values.get(0);
    }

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
        assertEquals(1, call("shareByWX", share(1)).get("errcode"));
        assertEquals(1, call("shareByWX", null).get("errcode"));

        Replies shared = new Replies();
        WXShare wxShare = new WXShare(activity);
        wxShare.shareCallback = new SharePlugin.ShareCallbackAdapter(plugin, shared, plugin);
        SendMessageToWX.Resp answer = new SendMessageToWX.Resp();
        answer.transaction = "ik-wechat-share-1";
        Robolectric.buildActivity(WXEntryActivity.class).create().get().onResp(answer);
        ShadowLooper.idleMainLooper();
        wxShare.release();
        assertEquals(0, ((Map<?, ?>) shared.values.get(0)).get("errcode"));

        Replies failed = new Replies();
        WXShare again = new WXShare(activity);
        again.share(new SharePlugin.ShareCallbackAdapter(plugin, failed, plugin), new SendMessageToWX.Req());
        again.release();
        assertEquals(1, ((Map<?, ?>) failed.values.get(0)).get("errcode"));
    }

    @Test
    public void qqShareStartsQqAndAnswersWhenItReturns() {
        Replies replies = new Replies();
        dart.call(CHANNEL, "shareByQQ", share(3), replies);
        ShadowLooper.idleMainLooper();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10103, started.requestCode);
        assertEquals("t", started.intent.getStringExtra("title"));

        engine.getPlugins().onActivityResult(10103, Activity.RESULT_FIRST_USER, null);
        assertEquals(1, ((Map<?, ?>) replies.values.get(0)).get("errcode"));
    }
}
