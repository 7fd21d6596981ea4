package app.net.conn.protocol.reconnect;

import java.util.concurrent.atomic.AtomicReference;

import app.login.LoginResultEvent;
import app.net.conn.Connection;
import app.net.conn.protocol.handler.ChannelListenerAdapter;
import app.protocol.timer.Backoff;

/**
 * Reconnects its connection when the channel goes inactive, with growing delays that start over
 * once a login succeeds; a stopped connection is not reconnected.
 */
public class ReconnectHandler extends ChannelListenerAdapter {

    /**
     * Empty until a connection is set; with none, attempts and inactive channels do nothing.
     */
    public final AtomicReference<Connection> owner = new AtomicReference<>();
    public final Backoff scheduler;

    public ReconnectHandler(int initialMillis, float multiplier, int maxMillis) {
        this.scheduler = new Backoff(initialMillis, multiplier, maxMillis);
    }

    /** Runs one scheduled reconnect. */
    public void attempt(String reason) {
        Connection connection = owner.get();
        if (connection != null) {
            connection.connect(reason);
        }
    }

    @Override
    public void onChannelInActive() {
        Connection connection = owner.get();
        if (connection != null) {
            connection.reconnect("channel inactive");
        }
    }

    @Override
    public void onUserEvent(Object evt) {
        if (evt instanceof LoginResultEvent && ((LoginResultEvent) evt).success) {
            // After a successful login, the next retry waits the initial delay again.
            scheduler.reset();
        }
    }

    @Override
    public void onStop() {
        // Cancels the pending retry; the delay reached stays until a login resets it.
        scheduler.stop();
    }
}
