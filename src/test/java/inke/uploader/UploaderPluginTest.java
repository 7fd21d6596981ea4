/*
 * Tests the uploader plugin against a local HTTP server, with a fresh server, engine and plugin
 * for each test. The success path inits with a token URL, uploads a small file, and checks the
 * reply URL, the token request and the PUT the server received. The failure path checks the error
 * answered when init lacks a token URL, then the error answered when the token request gets a 503.
 */
package inke.uploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import standin.server.ApiServer;

/**
 * inke_uploader against the HTTP stand-in: the token URL Dart gives hands out the upload slot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UploaderPluginTest {

    private ApiServer api;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        api = new ApiServer();
        api.start();
        FlutterEngine engine = new FlutterEngine(app, FlutterLoader.getInstance(), new FlutterJNI(), new String[0], false);
        engine.getPlugins().add(new UploaderPlugin());
        dart = engine.getDartExecutor();
    }

    @After
    public void tearDown() {
        api.close();
    }

    /**
     * Upload replies arrive asynchronously. Polls up to 100 × 50 ms = 5 s, idling the main looper
     * each round so replies posted there are delivered. The same Replies object is returned
     * whether or not an answer came, leaving the caller's assertion to fail.
     */
    private static Replies await(Replies replies) throws InterruptedException {
        for (int i = 0; i < 100 && replies.answers.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return replies;
    }

    @Test
    public void aFileFromDartGoesToTheSlotTheTokenUrlNames() throws Exception {
        Map<String, Object> init = new HashMap<>();
        init.put("bizName", "biz");
        init.put("tokenUrl", api.baseUrl() + "/upload/token");
        // The init reply is not checked in this test.
        dart.call("inke_uploader", "init", init, new Replies());
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "photo.jpg");
        byte[] bytes = "jpeg bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(photo.toPath(), bytes);

        Map<String, Object> upload = new HashMap<>();
        upload.put("type", "image");
        upload.put("filePath", photo.getPath());
        Replies replies = new Replies();
        dart.call("inke_uploader", "upload", upload, replies);

        // answers holds the outcome and values the payload, here the slot URL, which ends in the
        // uploaded file's name.
        assertEquals("success", await(replies).answers.get(0));
        assertEquals(api.baseUrl() + "/files/photo.jpg", replies.values.get(0));
        // The first request the server sees is the token request. Its JSON body carries the
        // bizName from init and the type from upload.
        JSONObject ask = new JSONObject(api.requests.poll(5, TimeUnit.SECONDS).body);
        assertEquals("biz", ask.getString("app_name"));
        assertEquals("image", ask.getString("type"));
        // The second request is the PUT, which must carry the file's exact bytes.
        ApiServer.Request put = api.requests.poll(5, TimeUnit.SECONDS);
        assertEquals("PUT", put.method);
        assertArrayEquals(bytes, put.bytes);
    }

    @Test
    public void initWithoutTheTokenUrlAndAFailedUploadAnswerErrors() throws Exception {
        Map<String, Object> init = new HashMap<>();
        init.put("bizName", "biz");
        Replies missing = new Replies();
        dart.call("inke_uploader", "init", init, missing);
        // Init without tokenUrl answers at once with an error: code -1 and its message.
        assertEquals("error -1 tokenUrl can not be null!", missing.answers.get(0));

        init.put("tokenUrl", api.baseUrl() + "/upload/token");
        dart.call("inke_uploader", "init", init, new Replies());
        // Set after the successful init, so only the upload's token request gets 503. The error
        // then carries that status and the server's JSON error body.
        api.failures.put("/upload/token", 503);
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "a.txt");
        Files.write(file.toPath(), new byte[]{1});
        Map<String, Object> upload = new HashMap<>();
        // No type is given for this upload.
        upload.put("filePath", file.getPath());
        Replies failed = new Replies();
        dart.call("inke_uploader", "upload", upload, failed);
        assertEquals("error 503 {\"dm_error\":503,\"error_msg\":\"failed on request\"}", await(failed).answers.get(0));
    }
}
