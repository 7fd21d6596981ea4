/*
 * Runs the ServiceInfoManager singleton against a local ApiServer that answers the config and
 * push-register keys and serves a live_gift switch. setUp points the static serviceInfoUrl at that
 * server and clears the chosen environment. tearDown resets the URL and closes the server, because
 * INSTANCE and the URL outlive each test. refresh completes in the background, so the tests poll
 * getServerUrl until the served URL appears. Only then do they check switches, the log id, the
 * stored copy and the recorded environment choice.
 */
package com.quavatro.ingkee.serviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.base.prefs.PrefsStore;
import app.serviceinfo.ServiceInfoStore;
import com.quavatro.ingkee.atom.AtomManager;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ServiceInfoManagerTest {

    private ApiServer api;
    private final ServiceInfoManager manager = ServiceInfoManager.INSTANCE;

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        api = new ApiServer("LINK_TIME_GETCONFIG", "PUSH_REGISTER");
        api.start();
        // live_gift is served as the pair {1, 0}, which the first test expects isSwitchOn to
        // report as on.
        api.switches.put("live_gift", new int[] {1, 0});
        ServiceInfoManager.serviceInfoUrl = api.serviceInfoUrl();
        manager.env = null;
    }

    @After
    public void tearDown() {
        ServiceInfoManager.serviceInfoUrl = null;
        api.close();
    }

    /**
     * Polls up to 100 times at 50 ms, about five seconds in all. The final assertEquals then shows
     * the last value seen if it never matched.
     */
    private void awaitUrl(String key, String expected) throws InterruptedException {
        for (int i = 0; i < 100 && !expected.equals(manager.getServerUrl(key)); i++) {
            Thread.sleep(50);
        }
        assertEquals(expected, manager.getServerUrl(key));
    }

    @Test
    public void refreshStoresTheServedInfoWhichSurvivesARestart() throws Exception {
        manager.setEnvironment(ServiceInfoManager.Environment.PublicEnv, false);
        // Before any refresh, PublicEnv answers from its built-in set.
        assertEquals("https://service.liveapp.example/push/register", manager.getServerUrl("PUSH_REGISTER"));

        manager.refresh();

        awaitUrl("PUSH_REGISTER", api.baseUrl() + "/PUSH_REGISTER");
        assertTrue(manager.isSwitchOn("live_gift"));
        assertFalse(manager.isSwitchOn("no_such_switch"));
        assertEquals("log-1", manager.getLogId());
        assertEquals("log-1", AtomManager.instance.getModel().params.get("logid"));
        // While the built-in set is in use, the first request the server received is expected to
        // start its query with md5=built-in.
        assertTrue(api.requests.take().query.startsWith("md5=built-in"));

        // A new process reads the stored copy instead of the built-in one.
        manager.serviceInfoStore = new ServiceInfoStore(new PrefsStore.CacheConfig(PrefsStore.prefsProvider.get(),
                ServiceInfoManager.Environment.PublicEnv.getLocalCacheKey(), "{}"));
        // The fresh ServiceInfoStore, built on PublicEnv's cache key with {} as its default, acts
        // as a restart. The served URL must come back from the stored prefs rather than from the
        // built-in set.
        assertEquals(api.baseUrl() + "/LINK_TIME_GETCONFIG", manager.getServerUrl("LINK_TIME_GETCONFIG"));
    }

    @Test
    public void switchingEnvironmentUsesThatEnvironmentsSetAndRecordsTheChoice() throws Exception {
        manager.setEnvironment(ServiceInfoManager.Environment.PublicEnv, false);
        manager.refresh();
        awaitUrl("PUSH_REGISTER", api.baseUrl() + "/PUSH_REGISTER");

        // Passing true with TestEnv swaps in that environment's built-in URLs over the refreshed
        // PublicEnv ones, and leaves both user_set flags reading true.
        manager.setEnvironment(ServiceInfoManager.Environment.TestEnv, true);

        assertEquals("https://testservice.liveapp.example/push/register", manager.getServerUrl("PUSH_REGISTER"));
        assertTrue(PrefsStore.booleanItem("user_set", false).get());
        assertTrue(PrefsStore.booleanItem("user_set_value", false).get());
    }

    @Test
    public void refreshBeforeAnyEnvironmentFallsBackToThePublicOne() throws Exception {
        manager.refresh();

        // With env left null by setUp, refresh settles on PublicEnv before fetching.
        assertEquals(ServiceInfoManager.Environment.PublicEnv, manager.env);
        awaitUrl("PUSH_REGISTER", api.baseUrl() + "/PUSH_REGISTER");
    }
}
