/*
 * Tests the log upload plugin against a local HTTP server that is started and closed around each
 * test. setUp clears the upload manager's config and paths, writes 20,000 seeded random bytes as
 * logs/app.log, inits the plugin with the server's status, token and result URLs, and adds the
 * logs directory. One test lets the start-up status query find a task and follows the status,
 * token, zip PUT and result requests in that order. The other starts an upload from Dart and reads
 * its event stream until a result event arrives.
 */
package inke.logupload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.base.AppContext;
import app.flutter.bridge.Replies;
import com.quavatro.ingkee.log.upload.manager.IKLogUploadManager;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import standin.server.ApiServer;

/**
 * inke_log_uploader against the HTTP stand-in: the fetch task asked at start-up, and Dart's upload
 * with its events on inke_log_uploader_url.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogUploadPluginTest {

    private ApiServer api;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        // The manager comes from getInstance, so its config and paths carry over between tests
        // unless they are cleared here.
        IKLogUploadManager.getInstance().mConfig = null;
        IKLogUploadManager.getInstance().mPaths.clear();
        api = new ApiServer();
        api.start();
        FlutterEngine engine = new FlutterEngine(app, FlutterLoader.getInstance(), new FlutterJNI(), new String[0], false);
        engine.getPlugins().add(new LogUploadPlugin());
        dart = engine.getDartExecutor();

        File logs = new File(app.getFilesDir(), "logs");
        logs.mkdirs();
        // Seed 7 makes the file's contents identical on every run.
        byte[] log = new byte[20000];
        new Random(7).nextBytes(log);
        Files.write(new File(logs, "app.log").toPath(), log);
        Map<String, Object> config = new HashMap<>();
        config.put("bizName", "biz");
        config.put("tokenUrl", api.baseUrl() + "/log/token");
        config.put("queryStatusUrl", api.baseUrl() + "/log/status");
        config.put("updateResultUrl", api.baseUrl() + "/log/result");
        Replies init = new Replies();
        dart.call(LogUploadPlugin.CHANNEL, "init", config, init);
        assertEquals("success", init.answers.get(0));
        dart.call(LogUploadPlugin.CHANNEL, "addPath", logs.getPath(), new Replies());
    }

    @After
    public void tearDown() {
        api.close();
    }

    /**
     * Takes requests in arrival order, dropping any to other paths, until one matches. Each wait
     * lasts up to 5 s, and a wait that times out fails the test. A dropped request is gone for
     * later calls, so calls must follow the order in which the plugin sends its requests.
     */
    private ApiServer.Request next(String path) throws InterruptedException {
        for (ApiServer.Request request; (request = api.requests.poll(5, TimeUnit.SECONDS)) != null; ) {
            if (request.path.equals(path)) {
                return request;
            }
        }
        throw new AssertionError("no request to " + path);
    }

    @Test
    public void aWantedFetchTaskZipsUploadsAndConfirmsTheLogs() throws Exception {
        // The server puts this value in its status reply; with 1, the test expects the plugin to
        // go on to zip and upload.
        api.fetchStatus = 1;
        // The query waits for the main thread to go idle after its next message.
        new Handler(Looper.getMainLooper()).post(() -> { });
        ShadowLooper.shadowMainLooper().idle();

        assertEquals("biz", new JSONObject(next("/log/status").body).getString("app_name"));
        assertEquals("log", new JSONObject(next("/log/token").body).getString("type"));
        // The zip must be sent with PUT, and its first entry's name must end in app.log.
        ApiServer.Request upload = next("/files/uploadLogs.zip");
        assertEquals("PUT", upload.method);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(upload.bytes));
        ZipEntry entry = zip.getNextEntry();
        assertTrue(entry.getName(), entry.getName().endsWith("app.log"));
        JSONObject confirm = new JSONObject(next("/log/result").body);
        // The confirmation names the same URL the zip was PUT to.
        assertEquals(api.baseUrl() + "/files/uploadLogs.zip", confirm.getJSONObject("result").getString("url"));
    }

    @Test
    public void dartUploadReportsProgressThenTheUrl() throws Exception {
        // Subscribes to the event channel before the upload starts, so every event from the first
        // one on is captured.
        dart.listen(LogUploadPlugin.EVENT_CHANNEL, null);
        Replies upload = new Replies();
        dart.call(LogUploadPlugin.CHANNEL, "upload", null, upload);
        assertEquals("success", upload.answers.get(0));
        assertNotNull(next("/files/uploadLogs.zip"));

        List<Map<?, ?>> events = new ArrayList<>();
        // Each round sleeps 50 ms, idles the main looper, then rebuilds the event list from
        // everything sent to Dart so far. It stops once the last event is "result", or after 100
        // rounds.
        for (int i = 0; i < 100 && (events.isEmpty() || !"result".equals(events.get(events.size() - 1).get("event"))); i++) {
            Thread.sleep(50);
            ShadowLooper.shadowMainLooper().idle();
            events.clear();
            for (DartExecutor.Message message : dart.sentToDart) {
                events.add((Map<?, ?>) message.arguments);
            }
        }
        assertEquals("start", events.get(0).get("event"));
        int last = -1;
        // Every event between the first and the last must be a progress event whose value never
        // decreases and never exceeds 100. For example, 0, 40, 100 passes, while 40, 30 fails.
        for (Map<?, ?> event : events.subList(1, events.size() - 1)) {
            int progress = (Integer) event.get("progress");
            assertEquals("progress", event.get("event"));
            assertTrue(events.toString(), progress >= last && progress <= 100);
            last = progress;
        }
        // More than 4 means at least five events: start, three progress steps and result.
        assertTrue(events.size() > 4);
        // If there were no progress events, last stays -1 and this assertion fails.
        assertEquals(100, last);
        assertEquals(api.baseUrl() + "/files/uploadLogs.zip", events.get(events.size() - 1).get("url"));
    }
}
