package app.subscribe;

import app.conn.constants.MessageTypes;
import app.login.LoginResultEvent;
import app.net.conn.Connection;
import app.net.conn.protocol.handler.ChannelListenerAdapter;
import app.protocol.InkePacket;

/**
 * Sees a room's unsubscribe through: it sends it again after a login if the connection was down,
 * and leaves the connection once the server has answered.
 */
public class UnSubscribeHandler extends ChannelListenerAdapter {

    public final Subscriber subscriber;
    public final Connection connection;

    public UnSubscribeHandler(Subscriber subscriber, Connection connection) {
        this.subscriber = subscriber;
        this.connection = connection;
    }

    @Override
    public void onUserEvent(Object evt) {
        // After a successful login the unsubscribe is sent again on the same connection.
        if (evt instanceof LoginResultEvent && ((LoginResultEvent) evt).success) {
            subscriber.sendUnSubscribe(connection);
        }
    }

    @Override
    public void onPacket(InkePacket packet) {
        // Any packet with the unsubscribe command detaches this handler; the room is not checked.
        if (MessageTypes.UNSUBSCRIBE.equals(packet.cmd)) {
            connection.listeners.remove(this);
        }
    }
}
