/*
 * Tests RoomLinkPlugin's channel against a loopback link server owned by LinkFixture. Before each
 * test, the shared ConnectionManager holder is started as user 42 and the LOGIN frame is awaited,
 * so room calls run on a logged-in connection. Calls made from Dart are checked by taking the next
 * frame of a given message type off the server and parsing its JSON. Server pushes are checked by
 * filtering dart.sentToDart for onMessage on this channel. The last test instead runs a
 * ConfigRefresher against a local API server and inspects the global config it leaves behind.
 */
package app.flutter.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import android.os.Handler;
import android.os.Looper;

import app.conn.ConnectionManager;
import app.conn.constants.MessageTypes;
import app.conn.refresh.ConfigRefresher;
import app.net.conn.LinkFixture;
import app.net.conn.protocol.user.UserId;
import app.protocol.endpoint.Endpoint;
import com.quavatro.ingkee.atom.AtomManager;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import standin.server.ApiServer;
import standin.server.LinkServer;

/**
 * Rooms over the long connection: yimi.room.link.bridge against the loopback server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoomLinkPluginTest {

    private static final String CHANNEL = "yimi.room.link.bridge";
    private LinkFixture fixture;
    private LinkServer server;
    private DartExecutor dart;

    @Before
    public void setUp() throws Exception {
        fixture = new LinkFixture();
        server = fixture.server;
        FlutterEngine engine = new FlutterEngine(RuntimeEnvironment.getApplication(), FlutterLoader.getInstance(),
                new FlutterJNI(), new String[0], false);
        engine.getPlugins().add(new RoomLinkPlugin());
        dart = engine.getDartExecutor();
        // The LOGIN frame must be seen before any test body runs; server.next waits up to 15 s and
        // yields null if none arrives.
        ConnectionManager.getInstance().getHolder().start(UserId.of(42));
        assertNotNull(server.next(MessageTypes.LOGIN, 15000));
    }

    @After
    public void tearDown() {
        // Runs after every test, including failed ones, so each test's setUp builds a fresh
        // fixture and connection.
        fixture.close();
    }

    /**
     * Callers read answers.get(0) straight after this returns, so each method used that way must
     * answer before dart.call returns.
     */
    private Replies call(String method, Map<String, Object> args) {
        Replies replies = new Replies();
        dart.call(CHANNEL, method, args, replies);
        return replies;
    }

    /**
     * Builds the single argument that enterRoom and leaveRoom take. The server sees this room id
     * as bus_buf.liveid.
     */
    private static Map<String, Object> room(String roomId) {
        Map<String, Object> args = new HashMap<>();
        args.put("roomid", roomId);
        return args;
    }

    @Test
    public void enterSendAndLeaveReachTheServer() throws Exception {
        assertEquals("success", call("enterRoom", room("r7")).answers.get(0));
        // Waits up to 3 s for the next SUBSCRIBE frame; its text is JSON whose bus_buf names the
        // room.
        JSONObject subscribe = new JSONObject(server.next(MessageTypes.SUBSCRIBE, 3000).text);
        assertEquals("r7", subscribe.getJSONObject("bus_buf").getString("liveid"));

        Map<String, Object> send = new HashMap<>();
        send.put("tp", "gift");
        Map<String, Object> params = new HashMap<>();
        params.put("count", 3);
        send.put("params", params);
        // Traced through the asserts below, tp gift with params {count: 3} arrives as a bus_buf
        // with b.ev set to gift and count 3 beside b, so params are flattened into bus_buf.
        assertEquals("success", call("sendMessage", send).answers.get(0));
        JSONObject sent = new JSONObject(server.next(MessageTypes.SEND_MESSAGE, 3000).text).getJSONObject("bus_buf");
        assertEquals("gift", sent.getJSONObject("b").getString("ev"));
        assertEquals(3, sent.getInt("count"));

        call("leaveRoom", room("r7"));
        JSONObject unsubscribe = new JSONObject(server.next(MessageTypes.UNSUBSCRIBE, 3000).text);
        assertEquals("r7", unsubscribe.getJSONObject("bus_buf").getString("liveid"));
    }

    @Test
    public void pushedMessagesOfTheEnteredRoomReachDartOnce() throws Exception {
        call("enterRoom", room("r7"));
        // Takes the SUBSCRIBE frame off the server so the room is known to be entered before any
        // push is sent.
        server.next(MessageTypes.SUBSCRIBE, 3000);

        // Two identical pushes go to r7 with the same second argument 77, then one goes to another
        // room with 78. Exactly one onMessage is expected, so both the repeat and the foreign room
        // must be dropped.
        server.push("[{\"liveid\":\"r7\",\"b\":{\"ev\":\"gift\"}}]", 77);
        server.push("[{\"liveid\":\"r7\",\"b\":{\"ev\":\"gift\"}}]", 77);
        server.push("[{\"liveid\":\"other\",\"b\":{\"ev\":\"gift\"}}]", 78);
        // Pushes are handled on other threads; the sleep lets them land, and idling the main
        // looper then runs whatever they posted toward Dart.
        Thread.sleep(800);
        ShadowLooper.idleMainLooper();

        List<Object> delivered = new ArrayList<>();
        for (DartExecutor.Message message : dart.sentToDart) {
            if (CHANNEL.equals(message.channel) && "onMessage".equals(message.method)) {
                delivered.add(message.arguments);
            }
        }
        assertEquals(1, delivered.size());
        // The delivered argument is the JSON string of one message object, not the pushed array.
        assertEquals("r7", new JSONObject((String) delivered.get(0)).getString("liveid"));
    }

    @Test
    public void configRefreshPointsTheConnectionAtTheServedEndpoints() throws Exception {
        ApiServer api = new ApiServer();
        api.start();
        // Sets the port the API server puts in its config answer; it is set before fetchConfig so
        // that answer carries 4242.
        api.linkPort = 4242;
        try {
            ConfigRefresher refresher = new ConfigRefresher();
            refresher.handler = new Handler(Looper.getMainLooper());
            refresher.running = true;
            // The second argument must show up in the request query as session=10003.
            refresher.fetchConfig(api.baseUrl() + "/LINK_TIME_GETCONFIG", 10003L);

            ApiServer.Request request = api.requests.take();
            assertTrue(request.query, request.query.contains("session=10003"));
            // Polls up to 100 times at 50 ms, about 5 s, until the connection's endpoint supplier
            // yields port 4242. The assert below fails if it never does.
            for (int i = 0; i < 100 && ConnectionManager.getConfig().ipSupplier.get().port != 4242; i++) {
                Thread.sleep(50);
            }
            assertEquals(new Endpoint("127.0.0.1", 4242), ConnectionManager.getConfig().ipSupplier.get());
            assertEquals(5000, ConnectionManager.getConfig().heartbeatIntervalMillis);
            // The session used for the config request must not be left behind in the shared common
            // parameters.
            assertFalse(AtomManager.instance.getModel().getCommonParams().containsKey("session"));
        } finally {
            // Closed in finally so the server is shut down even when an assert fails.
            api.close();
        }
    }
}
