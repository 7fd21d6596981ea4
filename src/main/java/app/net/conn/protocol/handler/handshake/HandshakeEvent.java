package app.net.conn.protocol.handler.handshake;

/**
 * The end of a handshake: whether the server took the session key.
 */
public class HandshakeEvent {

    /**
     * Also false when no reply came in time or the handshake could not be sent.
     */
    public final boolean success;

    public HandshakeEvent(boolean success) {
        this.success = success;
    }
}
