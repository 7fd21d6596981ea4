/*
 * Starts a fixed-delay heartbeat schedule on each successful login and cancels it when the channel
 * goes inactive or the connection stops. beats holds the one running schedule and is changed only
 * under this object's lock. Each beat writes an empty packet of the heartbeat command, with
 * serviceId in its version field.
 */
package app.net.conn.protocol.handler.keepalive;

import com.wellara.conn.core.uint.UInt16;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import app.conn.ConnectionManager;
import app.login.LoginResultEvent;
import app.net.conn.Connection;
import app.net.conn.protocol.handler.ChannelListenerAdapter;
import app.protocol.InkePacket;
import app.protocol.log.Log2;

/**
 * Sends a heartbeat every heartbeat interval while the connection is logged in, so the server and
 * the read timeout see traffic on an idle connection.
 */
public class KeepAliveHandler extends ChannelListenerAdapter {

    public final Connection connection;
    public final UInt16 serviceId;
    public final UInt16 cmd;
    private ScheduledFuture<?> beats;

    public KeepAliveHandler(Connection connection, UInt16 serviceId, UInt16 cmd) {
        this.connection = connection;
        this.serviceId = serviceId;
        this.cmd = cmd;
    }

    @Override
    public synchronized void onUserEvent(Object evt) {
        if (evt instanceof LoginResultEvent && ((LoginResultEvent) evt).success) {
            // Cancelling first means a second login replaces the schedule instead of adding a
            // parallel one.
            stop();
            long interval = ConnectionManager.getConfig().heartbeatIntervalMillis;
            // Fixed delay: with an interval of 30000 the first beat comes 30 s after login, and
            // each next one comes 30 s after the previous beat finishes.
            beats = ConnectionManager.getScheduler().scheduleWithFixedDelay(this::beat, interval, interval, TimeUnit.MILLISECONDS);
        }
    }

    public void beat() {
        InkePacket packet = connection.newMessage(cmd);
        packet.version = serviceId;
        connection.writeMessage(packet, new Connection.ConnectionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorCode, Throwable cause) {
                // A failed write is only logged; the schedule keeps running and the next beat
                // tries again.
                Log2.warn("KeepAlive", "heartbeat not sent: " + errorCode);
            }
        });
    }

    private void stop() {
        if (beats != null) {
            beats.cancel(false);
            beats = null;
        }
    }

    @Override
    public synchronized void onChannelInActive() {
        stop();
    }

    @Override
    public synchronized void onStop() {
        stop();
    }
}
