/*
 * Connects to a single endpoint taken from the connection and reports the outcome to its
 * listeners. If the network or the address check fails, it reports failure and requests a
 * reconnect without making an attempt. Otherwise one Netty connect runs, and its listener notifies
 * success or cancellation directly. The stored future backs isConnecting, getConnectedChannel and
 * cancel.
 */
package app.conn.strategy;

import com.wellara.conn.core.InkeConnException;

import app.net.conn.Connection;
import app.protocol.ChannelListener;
import app.protocol.endpoint.Endpoint;
import app.protocol.util.Check;
import app.protocol.log.Log2;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

public class SimpleConnectStrategy implements ConnectStrategy {

	private static final String TAG = "SimpleConnectStrategy";

	/**
	 * Latest connect attempt, null until the first one starts; guarded by this object's lock
	 * everywhere except getConnectedChannel.
	 */
	public ChannelFuture future;

	@Override
	public void connect(final Bootstrap bootstrap, final Connection connection) {
		final long taskStartTime = Check.now();
		Check.forEach(connection.listeners, ChannelListener::onStart);
		if (!Check.isNetworkAvailable()) {
			Log2.log(TAG, "网络未连接");
			final Throwable noNetWork = new InkeConnException.NoNetWorkException();
			Check.forEach(connection.listeners, listener -> Connection.notifyConnectFailed(noNetWork, 0, listener));
			connection.reconnect("connect failed");
			return;
		}
		final Endpoint address = connection.getIpAddress();
		if (!Endpoint.isValid(address)) {
			final Throwable cause = new InkeConnException.InvalidConnAddressException("host invalid");
			Check.forEach(connection.listeners, listener -> Connection.notifyConnectFailed(cause, 0L, listener));
			connection.reconnect("connect failed");
			return;
		}
		// The listener is attached before the field is assigned, so it may run first; it uses its
		// own parameter, not the field.
		final ChannelFuture f = bootstrap.connect(address.host, address.port).addListener(future -> {
			final long duration = Check.now() - taskStartTime;
			if (future.isSuccess()) {
				connection.ipAddress = address;
				Check.forEach(connection.listeners, listener -> Connection.notifyConnectSuccess(address, duration, listener));
			} else if (future.isCancelled()) {
				Check.forEach(connection.listeners, listener -> Connection.notifyConnectCancelled(address, duration, listener));
			} else {
				// Here the strategy neither notifies listeners nor requests a reconnect; the cause
				// and duration go to connection.onConnectFailed.
				connection.onConnectFailed(future.cause(), duration);
			}
		});
		synchronized (this) {
			future = f;
		}
	}

	@Override
	public synchronized boolean isConnecting() {
		return future != null && !future.isDone();
	}

	@Override
	public Channel getConnectedChannel() {
		// Null when no attempt has started, when the future has no channel, or when that channel
		// is not active.
		return java.util.Optional.ofNullable(future)
				.map(ChannelFuture::channel)
				.filter(Channel::isActive)
				.orElse(null);
	}

	/**
	 * Cancels the attempt if it is unfinished, then passes it to Check.closeChannel even if it is
	 * already done; with no attempt yet, it returns at once.
	 */
	@Override
	public synchronized void cancel() {
		if (future == null) {
			return;
		}
		if (!future.isDone()) {
			future.cancel(true);
		}
		Check.closeChannel(future, TAG);
	}

}
