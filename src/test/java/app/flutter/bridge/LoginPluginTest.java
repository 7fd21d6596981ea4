/*
 * Exercises LoginPlugin on yimi.login.flutter.bridge. It covers session updates and logout against
 * the static UserManager and AtomManager. It also covers third-party logins, whose reply arrives
 * only after the other app answers. setUp adds the plugin first and attaches a set-up activity
 * afterwards. AppSession marks packages as installed and sends their responses back through the
 * activity.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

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

import app.base.AppContext;
import app.login2.UserManager;
import com.quavatro.ingkee.atom.AtomManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import io.flutter.embedding.engine.FlutterEngine;
import start.AppSession;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;

/**
 * yimi.login.flutter.bridge on the stand-in engine, with an activity attached.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoginPluginTest {

    private static final String CHANNEL = "yimi.login.flutter.bridge";
    private FlutterEngine engine;
    private DartExecutor dart;
    private Activity activity;
    private LoginPlugin plugin;

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.application = RuntimeEnvironment.getApplication();
        engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(), new FlutterJNI(),
                new String[0], false);
        plugin = new LoginPlugin(CHANNEL);
        engine.getPlugins().add(plugin);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        engine.getPlugins().attachToActivity(activity);
        dart = engine.getDartExecutor();
    }

    /**
     * Returns right after the call without advancing the looper; a pending reply shows up only
     * once the test delivers the external answer.
     */
    private Replies call(String method, Object args) {
        Replies replies = new Replies();
        dart.call(CHANNEL, method, args, replies);
        return replies;
    }

    @Test
    public void updateSessionLogsTheUserInAndLogoutClearsIt() {
        Map<String, Object> session = new HashMap<>();
        session.put("uid", 5);
        session.put("session", "s5");
        assertEquals("success", call("updateSession", session).answers.get(0));
        // uid is sent as the Integer 5 and stored as a number, while AtomManager's model keeps it
        // as the string "5".
        assertEquals(5, UserManager.INSTANCE.getUid());
        assertEquals("s5", UserManager.INSTANCE.getSession());
        assertEquals("5", AtomManager.instance.getModel().getUid());

        // After logout the user is logged out and the atom uid falls back to "0".
        call("logout", null);
        assertFalse(UserManager.INSTANCE.isLoggedIn());
        assertEquals("0", AtomManager.instance.getModel().getUid());
        // A null argument map is rejected with an error rather than clearing the session.
        assertEquals("error updateSession arguments is null", call("updateSession", null).answers.get(0));
    }

    @Test
    public void wechatMissingIsAnErrorAndOnceInstalledItsSignedLoginAnswerReachesTheCall() {
        assertEquals("error error wechat is not installed", call("loginByWechat", null).answers.get(0));
        // installedWeixin answers a map whose installed flag is Boolean.FALSE while no package is
        // installed.
        assertEquals(Boolean.FALSE, ((Map<?, ?>) call("installedWeixin", null).values.get(0)).get("installed"));

        AppSession.install(activity, "com.tencent.mm");
        Replies login = call("loginByWechat", null);
        // Once the package is present, the call stays pending: nothing is answered until the
        // response is delivered.
        assertTrue(login.answers.isEmpty());
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "c-1";
        // The pending call is answered with the code c-1 taken from the delivered response.
        AppSession.answerAsWechat(activity, answer);

        assertEquals("c-1", ((Map<?, ?>) login.values.get(0)).get("code"));
    }

    @Test
    public void qqLoginAnswersTheTokenQqSendsBack() {
        AppSession.install(activity, "com.tencent.mobileqq");
        Replies login = call("loginByQQ", null);
        // The login starts an activity for result aimed at the installed package; its request code
        // routes the answer back.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", started.intent.getPackage());

        Intent answer = new Intent().putExtra("key_response",
                "{\"access_token\":\"t1\",\"openid\":\"o1\",\"expires_in\":\"7776000\"}");
        // The result must pass through the engine's plugin registry to the plugin. The JSON fields
        // access_token and openid come back as token and openId.
        engine.getPlugins().onActivityResult(started.requestCode, Activity.RESULT_OK, answer);

        Map<?, ?> reply = (Map<?, ?>) login.values.get(0);
        assertEquals("t1", reply.get("token"));
        assertEquals("o1", reply.get("openId"));
    }
}
