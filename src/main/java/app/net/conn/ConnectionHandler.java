package app.net.conn;

import app.protocol.InkePacket;
import app.net.conn.protocol.util.Check;

import h.b.c.b_2;
import h.b.c.l_2;
import h.b.c.u0;

/**
 * Pipeline handler that forwards channel events to the owning connection's listeners.
 */
public class ConnectionHandler extends u0 {

    public final Connection connection;

    public ConnectionHandler(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void a(l_2 ctx, Object evt) throws Exception {
        ((b_2) ctx).d(evt);
        // The event is passed on down the pipeline first, then to the connection.
        connection.fireUserEvent(evt);
    }

    @Override
    public void c(l_2 ctx, Object msg) throws Exception {
        InkePacket packet = (InkePacket) msg;
        final Connection connection = this.connection;
        if (!connection.isShutdown()) {
            // Packets go to listeners only while the connection is live, but always continue down
            // the pipeline.
            Check.forEach(connection.listeners, listener -> {
                connection.dispatchMessage(packet, listener);
            });
        }
        ((b_2) ctx).c(packet);
    }

    @Override
    public void h(l_2 ctx) throws Exception {
        ((b_2) ctx).j();
        // Propagated first, then the connection clears its group and notifies listeners.
        connection.notifyInactive();
    }

    @Override
    public void j(l_2 ctx) throws Exception {
        ((b_2) ctx).i();
        // Triggers the connection's active logic, which starts the handshake in the subclass.
        connection.onChannelActive(ctx);
    }

    @Override
    public void a(l_2 ctx, Throwable cause) throws Exception {
        super.a(ctx, cause);
        // Runs after the default handling, and is ignored by the connection once shut down.
        connection.onExceptionCaught2(cause);
    }

}
