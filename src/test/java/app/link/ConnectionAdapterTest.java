package app.link;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import com.sytenia.yimi.InKeApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.conn.refresh.ConfigRefresher;
import app.core.AppInitializer;
import app.kit.common.PrivacySwitch;
import app.login2.UserManager;
import app.conn.ConnectionManager;
import app.conn.constants.MessageTypes;
import standin.server.ApiServer;
import standin.server.LinkServer;

/**
 * The long-connection module as the app's start drives it: after consent the session set-up takes
 * the link config from service info, and the user who then logs in connects to the server it names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InKeApplication.class)
public class ConnectionAdapterTest {
    ApiServer api;
    LinkServer link;

    @After
    public void tearDown() {
        ConnectionManager.getInstance().getHolder().stop();
        ConfigRefresher.instance.running = false;
        ConfigRefresher.instance.handler.removeCallbacksAndMessages(null);
        ConfigRefresher.instance.handler = null;
        UserManager.INSTANCE.logout();
        ServiceInfoManager.serviceInfoUrl = null;
        api.close();
        link.close();
    }

    @Test
    public void afterConsentALoginConnectsToTheConfiguredServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        link = new LinkServer("g1");
        api = new ApiServer("LINK_TIME_GETCONFIG");
        // The link server starts first so that its port can be given to the API server before that
        // server serves service info.
        api.linkPort = link.start();
        api.start();
        ServiceInfoManager.serviceInfoUrl = api.serviceInfoUrl();
        ServiceInfoManager.INSTANCE.refresh();
        for (int i = 0; i < 100 && !ServiceInfoManager.INSTANCE.getServerUrl("LINK_TIME_GETCONFIG").startsWith(api.baseUrl()); i++) {
            Thread.sleep(50);
        }
        UserManager.INSTANCE.logout();
        // Another test's start in this process may have set the session up already.
        ConnectionAdapter.configRequested.set(false);
        ConnectionAdapter.uidReported.set(false);
        ConfigRefresher.instance.handler = null;
        PrivacySwitch.privacyFlag.set(false);
        new ConnectionAdapter().attach(app);
        assertFalse(ConnectionAdapter.configRequested.get());

        AppInitializer.onPrivacyAgreed(app);
        for (int i = 0; i < 100 && ConnectionManager.getConfig().ipSupplier == null; i++) {
            ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        UserManager.INSTANCE.login(new LoginResultModel(42, "s42"));
        LinkServer.Received login = null;
        // Up to 150 rounds, each advancing the main looper 100 ms and then waiting 100 ms for a
        // LOGIN at the link server.
        for (int i = 0; i < 150 && login == null; i++) {
            ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(100));
            login = link.next(MessageTypes.LOGIN, 100);
        }

        assertNotNull(login);
    }
}
