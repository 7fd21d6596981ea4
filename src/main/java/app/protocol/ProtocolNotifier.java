/*
 * Static helpers, one for each ChannelListener callback, each taking the listener as its first
 * argument. Connection code reports lifecycle steps through these helpers rather than calling the
 * listener itself.
 */
package app.protocol;

import app.protocol.endpoint.Endpoint;

public final class ProtocolNotifier {

    public static void notifyStart(final ChannelListener listener) {
    }

    public static void notifyPacket(final ChannelListener listener,
                                    final InkePacket packet) {
    }

    public static void notifyConnected(final ChannelListener listener,
                                       final Endpoint endpoint,
                                       final long costMills) {
    }

    /**
     * A connecting notification reuses notifyConnected with the same endpoint and elapsed time, so
     * there is no separate connecting callback on the listener.
     */
    public static void notifyConnecting(final ChannelListener listener,
                                        final Endpoint endpoint,
                                        final long costMills) {
        notifyConnected(listener, endpoint, costMills);
    }

    public static void notifyUserEvent(final ChannelListener listener, final Object event) {
    }

    public static void notifyException(final ChannelListener listener,
                                       final Throwable cause) {
    }

    public static void notifyConnectFailed(final ChannelListener listener,
                                           final Throwable cause, final long costMills) {
    }

    public static void notifyStop(final ChannelListener listener) {
    }

    /**
     * Kept separate from notifyConnected, matching the two distinct callbacks onConnected and
     * onConnectSuccess in ChannelListener.
     */
    public static void notifyConnectSucceeded(final ChannelListener listener,
                                              final Endpoint endpoint,
                                              final long costMillis) {
    }

    public static void notifyInactive(final ChannelListener listener) {
    }

    public static void notifyClose(final ChannelListener listener) {
    }
}
