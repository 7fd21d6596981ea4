package app.conn.config;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import app.conn.ConnectionConfig;
import app.conn.ConnectionManager;
import app.conn.core.base.util.Logger2;
import app.net.conn.Connection;
import app.net.conn.ConnectionFactory;
import app.net.conn.protocol.dispatch.MessageDispatcher;
import app.net.conn.protocol.handler.StateHandler;
import app.protocol.ChannelListener;
import app.protocol.endpoint.Endpoint;
import app.protocol.json.JsonListener;
import app.protocol.uint.ClientEnv;
import app.send.MessageSender;
import app.subscribe.Subscriber;
import common.func.base.Callback;

/**
 * The long connection as the rest of the app uses it: its current connection, the room
 * subscriptions, message listeners and sender, the settings the server's config brings, and the
 * builder the session is set up with.
 */
public class ConnConfig {

    /**
     * Built at class load; every new Builder's config field points back to this one instance.
     */
    public static final ConnConfig instance = new ConnConfig();
    public static final Updater updater = new Updater();
    public static final BuilderFactory builderFactory = new BuilderFactory();

    public Application application;
    /** Room id -> its subscription. */
    public final Map<String, Subscriber> subscribers = new ConcurrentHashMap<>();
    public MessageSender messageSender;
    /** The server's last config. */
    public volatile Builder settings = new Builder();

    public void register(String event, String liveId, JsonListener listener) {
        MessageDispatcher.INSTANCE.register(event, liveId, listener);
    }

    /**
     * May be null; currentState treats that as IDLE.
     */
    public Connection getConnection() {
        return ConnectionManager.getInstance().getHolder().getConnection();
    }

    /** Where the current connection stands; IDLE with none. */
    public StateHandler.State currentState() {
        // The first StateHandler among the listeners decides; a connection without one also counts
        // as IDLE.
        Connection connection = getConnection();
        if (connection != null) {
            for (ChannelListener listener : connection.listeners) {
                if (listener instanceof StateHandler) {
                    return ((StateHandler) listener).state;
                }
            }
        }
        return StateHandler.State.IDLE;
    }

    /** Stops the connection and forgets the subscriptions. */
    public void shutdown() {
        ConnectionManager.getInstance().getHolder().stop();
    }

    /** The session's set-up, and the settings the server's config sends (timeouts in seconds). */
    public static class Builder {
        public int connectTimeout;
        public int handshakeTimeout;
        public int loginTimeout;
        public int heartbeatInterval;
        public int subscribeTimeout;
        public int backupConnectTimeout;
        public int backupReadTimeout;
        public String[] backupUri;
        public List<Endpoint> endpoints;

        public ClientEnv apkSession;
        public Callback<JSONObject> paramsSupplier;
        public Logger2 logger = Logger2.DEFAULT;
        public List<ChannelListener> trackers;
        /** Makes handshaking connections that also report to the trackers. */
        public ConnectionFactory connectionFactory = uid -> {
            Connection connection = ConnectionConfig.defaultFactory.create(uid);
            if (trackers != null) {
                connection.listeners.addAll(trackers);
            }
            return connection;
        };
        public ConnConfig config = instance;
    }

    public static class BuilderFactory {
        /**
         * A fresh builder each call; its timeouts are zero, which Updater.apply leaves untouched.
         */
        public Builder newBuilder() {
            return new Builder();
        }

        public ConnConfig get() {
            return instance;
        }
    }

    /** Applies the server's config to the running connection settings. */
    public static class Updater {
        public void apply(Builder builder) {
            ConnectionConfig config = ConnectionManager.getConfig();
            // A null or empty list keeps the previous ipSupplier.
            if (builder.endpoints != null && !builder.endpoints.isEmpty()) {
                // Copied, so later changes to the builder's list do not change the rotation.
                List<Endpoint> endpoints = new ArrayList<>(builder.endpoints);
                AtomicInteger next = new AtomicInteger();
                // Round robin over the copy; floorMod keeps the index valid once the counter wraps
                // past Integer.MAX_VALUE into negatives, e.g. -1 mod 3 gives 2.
                config.ipSupplier = () -> endpoints.get(Math.floorMod(next.getAndIncrement(), endpoints.size()));
            }
            // Zero or negative keeps the current value; seconds become milliseconds, e.g. 5
            // becomes 5000.
            if (builder.connectTimeout > 0) {
                config.connectTimeout = builder.connectTimeout * 1000;
            }
            if (builder.handshakeTimeout > 0) {
                config.handshakeTimeoutMillis = builder.handshakeTimeout * 1000;
            }
            if (builder.loginTimeout > 0) {
                // The login timeout sets the connection's timerPeriod.
                config.timerPeriod = builder.loginTimeout * 1000;
            }
            if (builder.heartbeatInterval > 0) {
                config.heartbeatIntervalMillis = builder.heartbeatInterval * 1000;
            }
            // Stored only after the timeouts are copied; the volatile write lets readers see the
            // old builder or the new one, whole.
            instance.settings = builder;
        }
    }
}
