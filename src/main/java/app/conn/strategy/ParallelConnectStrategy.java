/*
 * Connects to several endpoints at once and keeps the first channel that succeeds. connect draws
 * up to four distinct endpoints from the connection, starts one Netty connect for each, and
 * attaches a ParallelConnectListener that calls back into onConnectResult. The first success
 * cancels and closes the other attempts. A failure is reported, and a reconnect requested, only
 * when the failure count reaches the number of attempts.
 */
package app.conn.strategy;

import android.os.SystemClock;

import com.wellara.conn.core.InkeConnException;

import app.net.conn.Connection;
import app.protocol.ChannelListener;
import app.protocol.endpoint.Endpoint;
import app.protocol.util.Check;
import app.protocol.log.Log2;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ParallelConnectStrategy implements ConnectStrategy {

	public volatile List<ChannelFuture> futures = Collections.emptyList();

	private static final String TAG = "ParallelConnectStrategy";

	/**
	 * Synchronized on this object, as is onConnectResult's failure block, so a failure callback on
	 * another thread waits until every attempt has been started. With no network or no valid
	 * endpoint, it notifies each listener of failure and asks for a reconnect without starting any
	 * attempt.
	 */
	@SuppressWarnings({"AlibabaAvoidManuallyCreateThread", "ConstantConditions"})
	@Override
	public synchronized void connect(final Bootstrap bootstrap, final Connection connection) {
		final long taskStartTime = Check.now();
		Check.forEach(connection.listeners, ChannelListener::onStart);
		if (!Check.isNetworkAvailable()) {
			Log2.log(TAG, "网络未连接");
			final Throwable noNetWork = new InkeConnException.NoNetWorkException();
			Check.forEach(connection.listeners, listener -> {
				Connection.notifyConnectFailed(noNetWork, 0, listener);
			});
			connection.reconnect("connect failed");
			return;
		}
		final Set<Endpoint> validAddressSet = new HashSet<>();
		// Asks four times and keeps only valid, distinct endpoints, so one to four attempts run;
		// for example, answers A, B, A and an invalid one give the set {A, B} and an attemptCount
		// of 2.
		for (int i = 0; i < 4; i++) {
			final Endpoint addr = connection.getIpAddress();
			if (Endpoint.isValid(addr)) {
				validAddressSet.add(addr);
			}
		}
		if (validAddressSet.isEmpty()) {
			final Throwable invalidAddress = new InkeConnException.InvalidConnAddressException("address is empty");
			final long duration = SystemClock.elapsedRealtime() - taskStartTime;
			Check.forEach(connection.listeners, listener ->
					Connection.notifyConnectFailed(invalidAddress, duration, listener));
			connection.reconnect("connect failed");
			return;
		}
		final int attemptCount = validAddressSet.size();
		final AtomicBoolean connected = new AtomicBoolean(false);
		final AtomicInteger failureCount = new AtomicInteger(0);
		final List failures = new ArrayList<>();
		// The same list instance goes to every listener and, after the loop, becomes futures, so
		// cancel() and the winning callback act on the same attempts.
		final List<ChannelFuture> tempFutures = new ArrayList<>();
		for (final Endpoint address : validAddressSet) {
			Log2.log(TAG, "start connect -> " + address.host + ":" + address.port);
			final ChannelFuture future = bootstrap.connect(address.host, address.port);
			tempFutures.add(future);
			future.addListener(new ParallelConnectListener(this, connected, address, tempFutures, future, connection, taskStartTime, failureCount, failures, attemptCount));
		}
		futures = tempFutures;
	}

	@Override
	public synchronized boolean isConnecting() {
		for (ChannelFuture future : this.futures) {
			if (!future.isDone()) {
				return true;
			}
		}
		return false;
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	public Channel getConnectedChannel() {
		for (ChannelFuture future : this.futures) {
			if (future.channel() != null && future.channel().isActive()) {
				return future.channel();
			}
		}
		return null;
	}

	/**
	 * Runs once per attempt when its future completes. The compare-and-set on connected picks
	 * exactly one winner without locking. The winner records its endpoint and notifies success; a
	 * later success only has its channel passed to Check.closeChannel. Failures are counted under
	 * this object's monitor, so the count check and the final report happen together.
	 */
	@SuppressWarnings("unchecked")
	public void onConnectResult(
			final AtomicBoolean connected,
			final Endpoint address, final List futures, final ChannelFuture future, final Connection connection,
			final long taskStartTime, final AtomicInteger failureCount, final List failures,
			final int attemptCount, final Future perhaps
	) throws Exception {
		if (perhaps.isSuccess()) {
			if (connected.compareAndSet(false, true)) {
				Log2.log(TAG, new StringBuilder("first connection is Success -> ").append(address.host).append(":")
						.append(address.port)
						.toString());
				cancelOthers(futures, future);
				final long duration = Check.now() - taskStartTime;
				connection.ipAddress = address;
				Check.forEach(connection.listeners, listener -> Connection.notifyConnectSuccess(address, duration, listener));
			} else {
				Log2.log(TAG, new StringBuilder("some one has connect success earlier -> ").append(address.host).append(":")
						.append(address.port)
						.toString());
				Check.closeChannel(future, TAG);
			}
		} else {
			Log2.log(TAG, new StringBuilder("connection fail -> ").append(address.host).append(":").append(address.port)
					.append(" Cause ")
					.append(describeFailure(perhaps)).toString());
			synchronized (this) {
				final int count = failureCount.incrementAndGet();
				failures.add(describeFailure(perhaps));
				// Cancelled attempts also arrive on this path, so after a win the count stays
				// below attemptCount: with four endpoints, one success and three cancellations
				// give a count of 3, and no failure is reported. With four plain failures, the
				// fourth builds a single exception from all four descriptions.
				if (count == attemptCount) {
					final Throwable cause = new InkeConnException(failures.toString());
					final long duration = Check.now() - taskStartTime;
					Check.forEach(connection.listeners, listener -> Connection.notifyConnectFailed(cause, duration, listener));
					connection.reconnect("connect failed");
				}
			}
		}
	}

	/**
	 * Cancellation is checked before the cause; a cause with no message yields null, which shows
	 * as "null" in the failures list.
	 */
	public final String describeFailure(final Future<?> perhaps) {
		if (perhaps.isSuccess()) {
			return "success, impossible";
		}
		if (perhaps.isCancelled()) {
			return "cancelled";
		}
		final Throwable cause = perhaps.cause();
		if (cause != null) {
			return cause.getMessage();
		}
		return "unknown fail";
	}

	/**
	 * Cancels each unfinished future except excepted, matched by identity, and passes each of them
	 * to Check.closeChannel whether done or not; a null excepted, as in cancel(), covers the whole
	 * list.
	 */
	public final void cancelOthers(final List<ChannelFuture> futures, final ChannelFuture excepted) {
		for (final Object object : futures) {
			if (object == excepted) {
				continue;
			}
			final ChannelFuture future = (ChannelFuture) object;
			// OK, Done 优先级高于  Cancel
			if (!future.isDone()) {
				future.cancel(true);
			}
			Check.closeChannel(future, TAG);
		}
	}

	@Override
	public synchronized void cancel() {
		cancelOthers(futures, null);
	}

}
