/*
 * Carries the shared state of one parallel connect round to a single attempt's future. When that
 * future completes, it hands everything to ParallelConnectStrategy.onConnectResult. Each attempt
 * gets its own listener, but connected, futures, failureCount and failures are the same objects
 * across the whole round, which is how the attempts see each other's outcomes.
 */
package app.conn.strategy;

import app.net.conn.Connection;
import app.protocol.endpoint.Endpoint;

import io.netty.channel.ChannelFuture;
import io.netty.util.concurrent.Future;
import io.netty.util.concurrent.GenericFutureListener;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public final class ParallelConnectListener implements GenericFutureListener {

	private final ParallelConnectStrategy strategy;
	private final AtomicBoolean connected;
	private final Endpoint address;
	private final List futures;
	private final ChannelFuture future;
	private final Connection connection;
	private final long startTime;
	private final AtomicInteger failureCount;
	private final List failures;
	/**
	 * Number of distinct endpoints tried in this round; onConnectResult reports overall failure
	 * when failureCount reaches this value.
	 */
	private final int attemptCount;

	public ParallelConnectListener(final ParallelConnectStrategy strategy, final AtomicBoolean connected,
							final Endpoint address, final List futures, final ChannelFuture future,
							final Connection connection, final long startTime,
							final AtomicInteger failureCount,
							final List failures, final int attemptCount) {
		this.strategy = strategy;
		this.connected = connected;
		this.address = address;
		this.futures = futures;
		this.future = future;
		this.connection = connection;
		this.startTime = startTime;
		this.failureCount = failureCount;
		this.failures = failures;
		this.attemptCount = attemptCount;
	}

	/**
	 * Netty calls this with the future the listener was added to, so perhaps and future refer to
	 * the same attempt.
	 */
	@Override
	public final void operationComplete(final Future perhaps) throws Exception {
		strategy.onConnectResult(connected, address, futures, future, connection, startTime, failureCount, failures,
				attemptCount, perhaps);
	}

}
