/*
 * Callback contract for one connection's life: start, connect outcome with elapsed milliseconds,
 * each decoded packet, user events, errors, then inactive, close and stop.
 */
package app.protocol;

import app.protocol.endpoint.Endpoint;

public interface ChannelListener {

    void onStart();
    void onConnected(Endpoint endpoint, long costMills);
    void onConnectFailed(Throwable cause, long costMills);
    void onConnectSuccess(Endpoint endpoint, long costMillis);

    void onPacket(InkePacket packet);

    void onUserEvent(Object evt);
    void onExceptionCaught(Throwable cause);

    void onChannelInActive();
    void onClose();
    void onStop();
}
