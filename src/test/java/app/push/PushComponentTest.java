/*
 * Checks how the push module registers. setUp points the service info manager at a local server
 * and waits until PUSH_REGISTER resolves to that server, then drops the requests recorded so far.
 * The login test starts push registration, waits for a JPush registration id, logs in user 7 and
 * searches the recorded requests for the PUSH_REGISTER post, which must carry that id and the user
 * id. The consent test turns the privacy flag off and expects attaching to leave the registered
 * flag unset. tearDown resets the shared statics it changed.
 */
package app.push;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.kit.common.PrivacySwitch;
import app.login2.UserManager;
import app.smid.ShuzilmManager;
import cn.jpush.android.api.JPushInterface;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import standin.server.ApiServer;

/**
 * Push registration as the push module starts it: once the JPush id is there, a login posts it
 * to PUSH_REGISTER with the user's id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushComponentTest {

    private final ApiServer api = new ApiServer("PUSH_REGISTER");

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        AppContext.application = RuntimeEnvironment.getApplication();
        api.start();
        ServiceInfoManager.serviceInfoUrl = api.serviceInfoUrl();
        // env is cleared before setEnvironment because the manager is a shared singleton whose
        // fields outlive a single test.
        ServiceInfoManager.INSTANCE.env = null;
        ServiceInfoManager.INSTANCE.setEnvironment(ServiceInfoManager.Environment.PublicEnv, false);
        ServiceInfoManager.INSTANCE.refresh();
        String url = api.baseUrl() + "/PUSH_REGISTER";
        // Waits up to 200 × 20 ms = 4 s for the refreshed service info to map PUSH_REGISTER to
        // this server's path.
        for (int i = 0; i < 200 && !url.equals(ServiceInfoManager.INSTANCE.getServerUrl("PUSH_REGISTER")); i++) {
            Thread.sleep(20);
        }
        // Requests made while setting up are dropped, so the test sees only those that follow.
        api.requests.clear();
    }

    @After
    public void tearDown() {
        ServiceInfoManager.serviceInfoUrl = null;
        UserManager.INSTANCE.logout();
        ShuzilmManager.smid = "";
        ShuzilmManager.saveSmid("");
        api.close();
    }

    @Test
    public void aLoginRegistersTheJPushIdWithTheServer() throws Exception {
        ShuzilmManager.saveSmid("smid-1");
        // The flag is static, so it is reset here in case an earlier test set it.
        PushComponent.registered.set(false);
        new PushComponent().registerPush(RuntimeEnvironment.getApplication());
        // Waits up to 4 s for the registration id to turn non-empty.
        for (int i = 0; i < 200 && JPushInterface.getRegistrationID(null).isEmpty(); i++) {
            Thread.sleep(20);
        }

        UserManager.INSTANCE.login(new LoginResultModel(7, "s7"));

        // Each poll waits up to 10 s, and requests to other paths are skipped; if none arrives,
        // request is null and the assertion below fails.
        ApiServer.Request request = api.requests.poll(10, TimeUnit.SECONDS);
        while (request != null && !request.path.equals("/PUSH_REGISTER")) {
            request = api.requests.poll(10, TimeUnit.SECONDS);
        }
        assertTrue(request.body, request.body.contains(JPushInterface.getRegistrationID(null)));
        // The user id goes out as the JSON string "7", though the login was given the number 7.
        assertTrue(request.body, request.body.contains("\"id\":\"7\""));
    }

    @Test
    public void beforeConsentAttachingRegistersNoPush() {
        // A false flag stands for the user not having consented yet.
        PrivacySwitch.privacyFlag.set(false);
        PushComponent.registered.set(false);

        new PushComponent().attach(RuntimeEnvironment.getApplication());

        assertFalse(PushComponent.registered.get());
    }
}
