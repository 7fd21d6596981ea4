/*
 * Connects a client to the LinkFixture's server as user 42, with MessageBridgePlugin and
 * LogUploadPlugin added to a FlutterEngine, and checks what server pushes turn into. A pushed
 * message array outside any room must reach Dart once as receivedMessage. A client_log diagnosis
 * command must zip the SDK log directory, upload it with PUT to the ApiServer, and then report the
 * result. The uploader is a singleton, so its config and paths are reset before each test.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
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

import app.conn.ConnectionManager;
import app.conn.constants.MessageTypes;
import app.net.conn.LinkFixture;
import app.net.conn.protocol.user.UserId;
import app.storage2.StoragePaths;
import com.quavatro.ingkee.log.upload.manager.IKLogUploadManager;
import inke.logupload.LogUploadPlugin;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import standin.server.ApiServer;

/**
 * Server pushes on yimi.message.flutter.bridge: messages outside a room reach Dart, and a
 * diagnosis client_log command uploads the logs through the log uploader Dart set up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageBridgePluginTest {

    private LinkFixture fixture;
    private ApiServer api;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        fixture = new LinkFixture();
        api = new ApiServer();
        api.start();
        // These fields live on a singleton and would otherwise keep the previous test's config and
        // paths.
        IKLogUploadManager.getInstance().mConfig = null;
        IKLogUploadManager.getInstance().mPaths.clear();
        Application app = RuntimeEnvironment.getApplication();
        FlutterEngine engine = new FlutterEngine(app, FlutterLoader.getInstance(), new FlutterJNI(), new String[0], false);
        engine.getPlugins().add(new MessageBridgePlugin());
        engine.getPlugins().add(new LogUploadPlugin());
        dart = engine.getDartExecutor();
        // Starting the holder logs in; setUp waits up to 15 s for the server to see LOGIN, so
        // nothing is pushed before the link is up.
        ConnectionManager.getInstance().getHolder().start(UserId.of(42));
        assertNotNull(fixture.server.next(MessageTypes.LOGIN, 15000));
    }

    @After
    public void tearDown() {
        fixture.close();
        api.close();
    }

    @Test
    public void messagesOutsideARoomReachDartOnce() throws Exception {
        // The same notice is pushed twice with type 901 and must be delivered once; the message
        // carrying a liveid belongs to a room and must not reach this channel.
        fixture.server.push("[{\"b\":{\"ev\":\"notice\"},\"text\":\"hi\"}]", 901);
        fixture.server.push("[{\"b\":{\"ev\":\"notice\"},\"text\":\"hi\"}]", 901);
        fixture.server.push("[{\"liveid\":\"r9\",\"b\":{\"ev\":\"gift\"}}]", 902);
        // Pushes arrive on another thread, so the test sleeps before draining the main looper,
        // where sends to Dart are queued.
        Thread.sleep(800);
        ShadowLooper.idleMainLooper();

        List<Object> received = new ArrayList<>();
        for (DartExecutor.Message message : dart.sentToDart) {
            if ("yimi.message.flutter.bridge".equals(message.channel) && "receivedMessage".equals(message.method)) {
                received.add(message.arguments);
            }
        }
        // Exactly one message in total: both the duplicate and the room gift are dropped.
        assertEquals(1, received.size());
        assertEquals("hi", new JSONObject((String) received.get(0)).getString("text"));
    }

    @Test
    public void aDiagnosisClientLogCommandUploadsTheSdkLogs() throws Exception {
        File sdkLogs = new File(StoragePaths.getSdkLogPath());
        sdkLogs.mkdirs();
        Files.write(new File(sdkLogs, "sdk.log").toPath(), "engine started".getBytes(StandardCharsets.UTF_8));
        Map<String, Object> config = new HashMap<>();
        config.put("bizName", "biz");
        config.put("tokenUrl", api.baseUrl() + "/log/token");
        config.put("queryStatusUrl", api.baseUrl() + "/log/status");
        config.put("updateResultUrl", api.baseUrl() + "/log/result");
        // Dart-side init supplies the uploader's business name and three URLs, all on the
        // ApiServer.
        dart.call(LogUploadPlugin.CHANNEL, "init", config, new Replies());

        fixture.server.push("[{\"cmd\":\"client_log\",\"type\":\"diagnosis\",\"taskid\":\"t1\"}]", 903);

        ApiServer.Request request;
        // Skips every non-PUT request until the upload. poll returns null after 5 s with nothing
        // queued, which ends the loop and fails the next assertion.
        while ((request = api.requests.poll(5, TimeUnit.SECONDS)) != null && !request.method.equals("PUT")) {
        }
        assertNotNull("no upload", request);
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(request.bytes));
        // The uploaded body is a zip whose first entry is the log file written above.
        assertEquals("sdk.log", zip.getNextEntry().getName());
        // The request right after the upload must be the result report to /log/result.
        request = api.requests.poll(5, TimeUnit.SECONDS);
        assertEquals("/log/result", request.path);
    }
}
