package app.net.conn;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import app.base.AppContext;
import app.conn.ConnectionConfig;
import app.conn.ConnectionManager;
import app.protocol.endpoint.Endpoint;
import app.protocol.uint.ClientEnv;
import com.wellara.conn.core.rsa.InKeRsaManager;
import standin.server.LinkServer;

/**
 * The long connection configured against a fresh loopback server stand-in, as the session set-up
 * configures it: the server as the endpoint, the app's key store, a login body of uid 42.
 */
public class LinkFixture {

    public final LinkServer server;
    public final ConnectionConfig config;

    /**
     * Must run under Robolectric, since it takes the test application from RuntimeEnvironment.
     */
    public LinkFixture() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        server = new LinkServer("g1");
        // The server picks its port when it starts; the endpoint uses that port.
        int port = server.start();
        config = new ConnectionConfig(ClientEnv.create(10003L));
        config.ipSupplier = () -> new Endpoint("127.0.0.1", port);
        config.rsaManager = new InKeRsaManager(app);
        config.loginPayload = () -> {
            Map<String, Object> body = new HashMap<>();
            body.put("uid", 42);
            return new JSONObject(body);
        };
        // Produces "key|runcode|time", which ConnectionTest expects as "k|r|9".
        config.signer = c -> c.key + "|" + c.runcode + "|" + c.time;
        // A 150 ms interval makes several heartbeats arrive within a test's waits.
        config.heartbeatIntervalMillis = 150;
        // Init comes last, so the manager gets a config with every field set.
        ConnectionManager.getInstance().init(app, config);
    }

    public void close() {
        // The holder stops before the server closes.
        ConnectionManager.getInstance().getHolder().stop();
        server.close();
    }
}
