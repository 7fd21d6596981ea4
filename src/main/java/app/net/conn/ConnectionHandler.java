/*
 * Netty inbound handler that relays one channel's events to its Connection. Each override first
 * passes the event on down the pipeline and then notifies the connection, so later handlers see
 * the event whatever the connection's listeners do.
 */
package app.net.conn;

import app.protocol.InkePacket;
import app.protocol.util.Check;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

public class ConnectionHandler extends SimpleChannelInboundHandler<Object> {

    public final Connection connection;

    public ConnectionHandler(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void userEventTriggered(ChannelHandlerContext ctx, Object evt) throws Exception {
        ctx.fireUserEventTriggered(evt);
        connection.fireUserEvent(evt);
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, Object msg) throws Exception {
        // Assumes the decoders ahead of it yield InkePacket; any other message type fails the
        // cast.
        InkePacket packet = (InkePacket) msg;
        final Connection connection = this.connection;
        // After shutdown, packets skip the listeners but are still forwarded.
        if (!connection.isShutdown()) {
            Check.forEach(connection.listeners, listener -> {
                connection.dispatchMessage(packet, listener);
            });
        }
        // Forwarding keeps later handlers, such as the read timeout, aware of the traffic.
        ctx.fireChannelRead(packet);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        ctx.fireChannelInactive();
        connection.notifyInactive();
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        ctx.fireChannelActive();
        connection.onChannelActive(ctx);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        super.exceptionCaught(ctx, cause);
        connection.onExceptionCaught2(cause);
    }

}
