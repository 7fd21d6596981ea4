package app.conn;

import app.conn.constants.ConnectCommands;
import app.conn.crypto.KeyExchangeCodec;
import app.protocol.endpoint.Endpoint;
import app.identity.Credentials;
import app.protocol.uint.ClientEnv;
import app.conn.core.base.util.Logger2;
import app.net.conn.Connection;
import app.net.conn.ConnectionFactory;
import app.net.conn.HandshakeConnection;
import app.net.conn.protocol.handler.StateHandler;
import app.conn.core.pipeline.handler.RequestInterceptor;
import common.func.base.Callback;
import common.func.base.Mapper;

import com.wellara.conn.core.uint.UInt16;

import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

public class ConnectionConfig {
    /**
     * These public fields are read through ConnectionManager.getConfig after init;
     * ConnectionManager.init rejects a retryCount below 1 and a maxPending not above retryCount.
     */
    public Callback<Endpoint> ipSupplier;

    public Mapper<Credentials, String> signer;

    public final ClientEnv session;

    /**
     * Every connection made by this factory gets a RequestInterceptor tagged with the
     * HandshakeConnection class name.
     */
    public static final ConnectionFactory defaultFactory = uid -> {
        Connection connection = new HandshakeConnection(uid);
        connection.interceptors.add(new RequestInterceptor(HandshakeConnection.class.getSimpleName()));

        return connection;
    };

    public ConnectionConfig(ClientEnv session) {
        this.session = session;
    }

    /**
     * debug info or not ?
     */
    public boolean debug = false;

    /**
     * time schedule
     */
    public ScheduledExecutorService scheduler;

    public Logger2 logger = Logger2.DEFAULT;

    public int retryCount = 10;

    public int connectTimeout = 5000;

    public int handshakeTimeoutMillis = 5000;

    public int timerPeriod = 5000;

    public int heartbeatIntervalMillis = 5000;
    /** Seconds without any inbound data before the channel is closed. */
    public int readTimeout = 15;
    /** The version field of heartbeat packets. */
    public UInt16 serviceId = ConnectCommands.DEFAULT;

    public int maxPending = 200;
    /** How long a request waits for its answer when it names no timeout. */
    public int requestTimeoutMillis = 10000;
    /** Where the session stands, as the app reports it. */
    public Callback<StateHandler.State> stateSupplier;

    /**
     * RSA密钥管理
     */
    public KeyExchangeCodec rsaManager;

    /**
     * 连接创建工厂
     */
    public ConnectionFactory connectionFactory = defaultFactory;

    public Callback<JSONObject> loginPayload;
}
