/*
 * Subscribes one room on the connection ConnConfig holds. The first subscribe that finds a
 * connection attaches two listeners to it. One re-sends SUBSCRIBE after each successful login. The
 * other, added when backup URIs are configured, is an HttpBackupSubscriber. SUBSCRIBE also goes
 * out at once when the connection is already connected. Sends are fire-and-forget: a failed send
 * is only logged.
 */
package app.subscribe;

import org.json.JSONException;
import org.json.JSONObject;

import app.conn.config.ConnConfig;
import app.conn.constants.MessageTypes;
import app.login.LoginResultEvent;
import app.net.conn.Connection;
import app.net.conn.protocol.handler.ChannelListenerAdapter;
import app.protocol.ChannelListener;
import app.protocol.log.Log2;
import app.subscribe.backup.HttpBackupSubscriber;

/**
 * One room's subscription on the long connection: sent while connected and again after every
 * login, with a backup that polls over HTTP while the connection is down.
 */
public class Subscriber {

    public final String roomId;
    /** Subscribes again after each login of the connection. */
    public ChannelListener listener;
    public HttpBackupSubscriber backupSubscriber;

    public Subscriber(String roomId) {
        this.roomId = roomId;
    }

    public static Connection currentConnection() {
        return ConnConfig.instance.getConnection();
    }

    public void start() {
        subscribe();
    }

    /** Attaches to the current connection, if any, and subscribes if it is connected. */
    public synchronized void subscribe() {
        Connection connection = currentConnection();
        if (connection == null) {
            // Without a connection nothing is attached or sent; a later call can try again.
            return;
        }
        // Created and added only once per Subscriber; later calls reuse it without adding it
        // again.
        if (listener == null) {
            listener = new ChannelListenerAdapter() {
                @Override
                public void onUserEvent(Object evt) {
                    if (evt instanceof LoginResultEvent && ((LoginResultEvent) evt).success) {
                        // Uses the connection captured when the listener was made.
                        send(connection, MessageTypes.SUBSCRIBE);
                    }
                }
            };
            connection.listeners.add(listener);
        }
        // Only one backup per Subscriber, and only when backup URIs are configured.
        if (backupSubscriber == null && ConnConfig.instance.settings.backupUri != null) {
            backupSubscriber = new HttpBackupSubscriber(this);
            connection.listeners.add(backupSubscriber);
        }
        // When not connected, the login listener sends SUBSCRIBE once a login succeeds.
        if (connection.isConnected()) {
            send(connection, MessageTypes.SUBSCRIBE);
        }
    }

    public void sendUnSubscribe(Connection connection) {
        send(connection, MessageTypes.UNSUBSCRIBE);
    }

    private void send(Connection connection, com.wellara.conn.core.uint.UInt16 cmd) {
        JSONObject body = new JSONObject();
        try {
            // SUBSCRIBE and UNSUBSCRIBE both carry the body {liveid: roomId}.
            body.put("liveid", roomId);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
        connection.sendBusMessage(cmd, body, new Connection.ConnectionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorCode, Throwable cause) {
                Log2.warn("Subscriber", cmd + " for room " + roomId + " not sent: " + errorCode);
            }
        });
    }
}
