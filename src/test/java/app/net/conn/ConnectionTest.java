package app.net.conn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.conn.ConnectionConfig;
import app.conn.ConnectionManager;
import app.conn.constants.MessageTypes;
import app.conn.constants.SessionCommands;
import app.login.LoginResultEvent;
import app.net.conn.protocol.dispatch.MessageDispatcher;
import app.net.conn.protocol.user.UserId;
import app.protocol.json.JsonListener;
import app.net.conn.protocol.handler.ChannelListenerAdapter;
import standin.server.LinkServer;

/**
 * The long connection against the loopback server stand-in: key exchange, handshake, login,
 * retries, reconnects, heartbeats, identity challenges, pushed packs and shutdown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConnectionTest {

    private LinkFixture fixture;
    private LinkServer server;
    private ConnectionConfig config;
    private Connection connection;
    /**
     * It is filled by the connection's listener and drained by the test thread, so a blocking
     * queue is used.
     */
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        fixture = new LinkFixture();
        server = fixture.server;
        config = fixture.config;
        connection = ConnectionManager.createConnection(UserId.of(42));
        connection.listeners.add(new ChannelListenerAdapter() {
            @Override
            public void onUserEvent(Object evt) {
                events.add(evt);
            }
        });
    }

    @After
    public void tearDown() {
        if (!connection.isShutdown()) {
            connection.shutdown();
        }
        server.close();
    }

    /**
     * Waits 15 s in total and skips non-login events; the remaining time is recomputed after each
     * poll, so skipped events do not extend the deadline.
     */
    private LoginResultEvent nextLogin() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        for (long left = 15000; left > 0; left = end - System.currentTimeMillis()) {
            Object evt = events.poll(left, TimeUnit.MILLISECONDS);
            if (evt instanceof LoginResultEvent) {
                return (LoginResultEvent) evt;
            }
        }
        throw new AssertionError("no login result");
    }

    @Test
    public void exchangesKeyThenHandshakesAndLogsIn() throws Exception {
        connection.connect("test");

        assertTrue(nextLogin().success);
        assertEquals("g1", connection.groupId);
        // The built-in key's id is refused with the server's own key, which the client stores and uses.
        assertEquals(2, server.handshakes.get());
        assertEquals(LinkServer.SERVER_KEY_ID, config.rsaManager.getKey().publicId);
        LinkServer.Received login = server.next(MessageTypes.LOGIN, 1000);
        JSONObject body = new JSONObject(login.text);
        // The uid 42 must appear three ways: in the login body, in its bus_buf, and in the
        // long-uid packet header.
        assertEquals(42, body.getLong("uid"));
        assertEquals(42, body.getJSONObject("bus_buf").getInt("uid"));
        assertEquals(42, new JSONObject(login.packet.headerInJson).getLong("long-uid"));
    }

    @Test
    public void retriesARefusedLoginAfterTheBackoffDelay() throws Exception {
        // Queues login code 5 on the server so that the first login is refused.
        server.loginCodes.add(5);
        connection.connect("test");

        LoginResultEvent refused = nextLogin();
        assertFalse(refused.success);
        long refusedAt = System.nanoTime();
        assertTrue(nextLogin().success);
        // At least 350 ms must pass between the refusal and the successful retry.
        assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - refusedAt) >= 350);
    }

    @Test
    public void reconnectsWhenTheServerClosesAndLogsInAgainWithReloadAfterRelogin() throws Exception {
        connection.connect("test");
        assertTrue(nextLogin().success);
        server.next(MessageTypes.LOGIN, 1000);

        // RELOGIN is sent as a heartbeat command, and the next login must then carry is_reload
        // true. The 200 ms sleep lets the client read the command before the socket closes.
        server.sendToClients(MessageTypes.HEARTBEAT, SessionCommands.RELOGIN.value, null);
        Thread.sleep(200);
        server.closeClients();

        assertTrue(nextLogin().success);
        assertEquals(2, server.connections.get());
        JSONObject again = new JSONObject(server.next(MessageTypes.LOGIN, 1000).text);
        assertTrue(again.getJSONObject("bus_buf").getBoolean("is_reload"));
    }

    @Test
    public void silentServerTripsTheReadTimeoutAndTheClientReconnects() throws Exception {
        // A read timeout of 1 is short enough for a silent server to trip it within the 6 s wait.
        config.readTimeout = 1;
        connection.connect("test");
        assertTrue(nextLogin().success);

        server.silent = true;
        long end = System.currentTimeMillis() + 6000;
        while (server.connections.get() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(2, server.connections.get());
    }

    @Test
    public void sendsHeartbeatsWhileIdleAndAnswersTheIdentityChallenge() throws Exception {
        connection.connect("test");
        assertTrue(nextLogin().success);

        // With the fixture's 150 ms interval, two heartbeats must arrive within 2 s each.
        assertNotNull(server.next(MessageTypes.HEARTBEAT, 2000));
        assertNotNull(server.next(MessageTypes.HEARTBEAT, 2000));

        server.sendToClients(MessageTypes.VALIDATE_REQUEST, 0, "{\"key\":\"k\",\"runcode\":\"r\",\"time\":9}");
        LinkServer.Received answer = server.next(MessageTypes.VALIDATE_RESPONSE, 3000);
        JSONObject busBuf = new JSONObject(answer.text).getJSONObject("bus_buf");
        // The fixture signer joins key, runcode and time with '|', so the sign must be k|r|9.
        assertEquals("k|r|9", busBuf.getString("sign"));
        assertEquals(42, busBuf.getLong("uid"));
    }

    @Test
    public void inflatesPushedPacksOnceAndEchoesTheLargestMessageId() throws Exception {
        BlockingQueue<JSONObject> messages = new LinkedBlockingQueue<>();
        JsonListener listener = messages::add;
        MessageDispatcher.INSTANCE.register("*", "*", listener);
        try {
            connection.connect("test");
            assertTrue(nextLogin().success);

            // The same pack with message id 1234 is pushed twice. Only one message may reach the
            // dispatcher, so the second poll must come back empty after 500 ms.
            server.push("[{\"liveid\":\"7\",\"b\":{\"ev\":\"gift\"}}]", 1234);
            server.push("[{\"liveid\":\"7\",\"b\":{\"ev\":\"gift\"}}]", 1234);
            assertEquals("gift", messages.poll(3, TimeUnit.SECONDS).getJSONObject("b").getString("ev"));
            assertNull(messages.poll(500, TimeUnit.MILLISECONDS));

            // The next heartbeat must echo the largest message id received in its max-id header.
            JSONObject header = new JSONObject(server.next(MessageTypes.HEARTBEAT, 2000).packet.headerInJson);
            assertEquals(1234, header.getLong("max-id"));
            assertTrue(header.getInt("xid") > 0);
        } finally {
            // Removes the wildcard listener from the shared dispatcher singleton so that later
            // tests do not feed it.
            MessageDispatcher.INSTANCE.registrations.removeIf(r -> r.listener == listener);
        }
    }

    @Test
    public void shutdownClosesTheChannelWithoutThrowingAndStopsReconnecting() throws Exception {
        connection.connect("test");
        assertTrue(nextLogin().success);

        connection.shutdown();

        // The 1.5 s wait gives any reconnect time to happen, yet the server's connection count
        // must still be one.
        Thread.sleep(1500);
        assertFalse(connection.isConnected());
        assertEquals(1, server.connections.get());
        assertTrue(server.clients.isEmpty());
    }
}
