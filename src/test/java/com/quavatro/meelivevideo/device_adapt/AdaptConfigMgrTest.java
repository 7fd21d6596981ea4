/*
 * Runs AdaptConfigMgr's initCache against a local ApiServer that serves /api/sdk/info, and reports
 * each result to a callback that queues one line per answer. fresh() clears the static singleton
 * and points its request URL at the server, so each run starts as a new process would.
 * AdaptFeature.instance is also cleared, so features come only from the answer or the kept copy.
 * The test fetches once, then makes the server fail and expects the kept answer first and the
 * failure after it.
 */
package com.quavatro.meelivevideo.device_adapt;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.ApiServer;

/**
 * The device's media settings fetched from the adapt server stand-in, and kept for the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AdaptConfigMgrTest {

    private ApiServer api;
    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
    /**
     * Each callback becomes one queued line, so the test can wait with a timeout for results
     * delivered from another thread.
     */
    private final AdaptReqCallback callback = new AdaptReqCallback() {
        @Override
        public void onAdaptReqFailure(int what, String extra) {
            answers.add("failure " + what);
        }

        @Override
        public void onAdaptReqSuccess(int what, String extra) {
            answers.add("success " + what);
        }
    };

    @Before
    public void setUp() throws Exception {
        api = new ApiServer();
        api.start();
        // The test expects preview_size 0 to give a 640x480 preview, beauty and hardware encoding
        // to stay off, and hardware decoding to be on.
        api.answers.put("/api/sdk/info", "{\"dm_error\":0,\"info\":{\"preview_size\":0,\"color_format\":1,"
                + "\"beauty_flag\":0,\"hw_encoder_flag\":0,\"hw_decoder_flag\":1}}");
        AdaptFeature.instance = null;
    }

    @After
    public void tearDown() {
        api.close();
    }

    private AdaptConfigMgr fresh() {
        AdaptConfigMgr.instance = null;
        AdaptConfigMgr manager = AdaptConfigMgr.getInstance();
        // The query is appended after the trailing question mark, and the test expects it to begin
        // with dev_model=.
        manager.reqPram.REQUEST_URL = api.baseUrl() + "/api/sdk/info?";
        return manager;
    }

    @Test
    public void theServersAnswerSetsTheDeviceFeaturesAndIsKeptForTheNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        fresh().setContext(app).initCache(callback);

        assertEquals("success " + AdaptConfigMgr.WHAT_SERVER, answers.poll(10, TimeUnit.SECONDS));
        ApiServer.Request request = api.requests.take();
        // The query carries the device model first and the CPU info later in the string; the query
        // itself is the assertion's failure message.
        assertTrue(request.query, request.query.startsWith("dev_model=") && request.query.contains("&cpu_info="));
        assertArrayEquals(new int[]{640, 480}, AdaptFeature.getInstance().GetPreviewWH());
        AdaptConfigMgr manager = AdaptConfigMgr.getInstance();
        assertFalse(manager.SupportHardcode());
        assertFalse(manager.SupportBeauty());
        assertEquals(1, manager.getDecodeMode());

        AdaptFeature.instance = null;
        // The second run gets a 503 from the server. It is still expected to report WHAT_CACHE
        // first with the same 640x480 preview, and only then a failure carrying 503.
        api.failures.put("/api/sdk/info", 503);
        fresh().setContext(app).initCache(callback);
        assertEquals("success " + AdaptConfigMgr.WHAT_CACHE, answers.poll(10, TimeUnit.SECONDS));
        assertArrayEquals(new int[]{640, 480}, AdaptFeature.getInstance().GetPreviewWH());
        assertEquals("failure 503", answers.poll(10, TimeUnit.SECONDS));
    }
}
