/*
 * Keeps the process-wide connection configuration on one static instance and offers static
 * accessors that read from it. init must run first, because every static getter goes through
 * getConfig, which throws IllegalStateException while no config is set. Connections come from the
 * configured factory, and scheduling falls back to a shared single-thread executor when the config
 * supplies none.
 */
package app.conn;

import android.content.Context;

import app.conn.crypto.KeyExchangeCodec;
import app.net.conn.protocol.user.UserId;
import app.protocol.util.Check;
import app.protocol.log.Log2;
import app.conn.core.base.util.Logger2;
import app.net.conn.Connection;
import app.net.conn.ConnectionHolder;
import app.net.conn.ConnectionFactory;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ConnectionManager {
    public static final ScheduledExecutorService defaultScheduler =
            Executors.newSingleThreadScheduledExecutor();
    public static final ConnectionManager instance = new ConnectionManager();

    public ConnectionConfig config;
    public final app.net.conn.ConnectionHolder holder = new app.net.conn.ConnectionHolder();

    public static ConnectionManager getInstance() {
        return instance;
    }

    /**
     * Requires retryCount above zero and maxPending above retryCount, so the defaults of 10 and
     * 200 pass. A null config throws NullPointerException on the first field read. Only the null
     * check uses the context, and Log2 switches to the configured logger.
     */
    public void init(Context context, ConnectionConfig config) {
        Check.argument(context != null);
        Check.argument(config.retryCount > 0);
        Check.state(config.maxPending > config.retryCount);

        this.config = config;
        Log2.logger = config.logger;
    }

    public ConnectionHolder getHolder() {
        return holder;
    }

    public static ConnectionConfig getConfig() {
        ConnectionConfig config = instance.config;
        if (config == null) {
            throw new IllegalStateException("还没有对长链接进行配置");
        }

        return config;
    }

    public static Logger2 getLogger() {
        return getConfig().logger;
    }

    public static KeyExchangeCodec getRsaManager() {
        KeyExchangeCodec rsaManager = getConfig().rsaManager;
        // A config without a key exchange codec fails the check instead of returning null.
        Check.argumentWithMessage(rsaManager != null, "rsaManager == null");

        return rsaManager;
    }

    public static ScheduledExecutorService getScheduler() {
        ScheduledExecutorService scheduler = getConfig().scheduler;
        // The shared default executor is used whenever the config leaves scheduler null.
        return scheduler == null ? defaultScheduler : scheduler;
    }

    public static boolean isDebug() {
        return getConfig().debug;
    }

    public static Connection createConnection(UserId uid) {
        Log2.debug("ConnectionManager", "createUa() called with: uid = [" + uid + "]");

        ConnectionConfig config = getConfig();
        ConnectionFactory factory = config.connectionFactory;

        return factory.create(uid);
    }
}
