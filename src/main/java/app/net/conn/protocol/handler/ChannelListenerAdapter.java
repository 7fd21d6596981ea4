/*
 * Provides empty bodies for every ChannelListener callback, so a handler extends it and overrides
 * only the events it reacts to. StateHandler, Handshaker and KeepAliveHandler each build on it
 * this way. Any callback a subclass leaves alone does nothing.
 */
package app.net.conn.protocol.handler;

import app.protocol.ChannelListener;
import app.protocol.InkePacket;
import app.protocol.endpoint.Endpoint;

/**
 * A ChannelListener that ignores every callback; handlers override the ones they act on.
 */
public class ChannelListenerAdapter implements ChannelListener {

    @Override
    public void onStart() {
    }

    @Override
    public void onConnected(Endpoint endpoint, long costMills) {
    }

    @Override
    public void onConnectFailed(Throwable cause, long costMills) {
    }

    @Override
    public void onConnectSuccess(Endpoint endpoint, long costMillis) {
    }

    /**
     * Nothing filters packets here, so subclasses that override this, such as Handshaker, check
     * the packet's command themselves.
     */
    @Override
    public void onPacket(InkePacket packet) {
    }

    @Override
    public void onUserEvent(Object evt) {
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
    }

    /**
     * The handlers that override this use it to drop per-connection state such as timers and keys.
     */
    @Override
    public void onChannelInActive() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onStop() {
    }
}
