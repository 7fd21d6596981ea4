/*
 * Maps connection callbacks to one shared state value. Start, connect, failure, inactivity and
 * stop set it directly. Successful handshake and login events arrive through onUserEvent. moveTo
 * logs each real change.
 */
package app.net.conn.protocol.handler;

import app.login.LoginResultEvent;
import app.net.conn.Connection;
import app.net.conn.protocol.handler.handshake.HandshakeEvent;
import app.protocol.endpoint.Endpoint;
import app.protocol.log.Log2;

/**
 * Follows the connection's state from its events and logs each change.
 */
public class StateHandler extends ChannelListenerAdapter {

    /**
     * Transitions are not checked, so any state can follow any other in the order the callbacks
     * arrive.
     */
    public enum State { IDLE, CONNECTING, CONNECTED, HANDSHAKED, LOGGED_IN, DISCONNECTED, STOPPED }

    public final Connection connection;
    /**
     * Volatile because callbacks and readers may run on different threads; a transition is a plain
     * read then write, not atomic.
     */
    public volatile State state = State.IDLE;

    public StateHandler(Connection connection) {
        this.connection = connection;
    }

    /**
     * Setting the current state again is silent, so repeated callbacks produce one log line per
     * actual change.
     */
    public void moveTo(State next) {
        if (state != next) {
            Log2.info("ConnectionState", state + " -> " + next);
            state = next;
        }
    }

    @Override
    public void onStart() {
        moveTo(State.CONNECTING);
    }

    @Override
    public void onConnectFailed(Throwable cause, long costMills) {
        moveTo(State.DISCONNECTED);
    }

    @Override
    public void onConnected(Endpoint endpoint, long costMills) {
        moveTo(State.CONNECTED);
    }

    @Override
    public void onUserEvent(Object evt) {
        // Failed handshake or login events leave the state unchanged; the drop to DISCONNECTED
        // comes through onChannelInActive or onConnectFailed instead.
        if (evt instanceof HandshakeEvent && ((HandshakeEvent) evt).success) {
            moveTo(State.HANDSHAKED);
        } else if (evt instanceof LoginResultEvent && ((LoginResultEvent) evt).success) {
            moveTo(State.LOGGED_IN);
        }
    }

    @Override
    public void onChannelInActive() {
        moveTo(State.DISCONNECTED);
    }

    @Override
    public void onStop() {
        moveTo(State.STOPPED);
    }
}
