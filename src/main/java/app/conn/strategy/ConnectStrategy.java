package app.conn.strategy;

import app.net.conn.Connection;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;

/**
 * Each implementation reports isConnecting, cancel and getConnectedChannel against the futures of
 * its latest connect call.
 */
public interface ConnectStrategy {

	/**
	 * 进行连接
	 *
	 * @param bootstrap 待连接的连接器
	 * @param connection 待连接的connection实例
     */
	void connect(Bootstrap bootstrap, Connection connection);

	/**
	 * 是否正在连接中
	 *
	 * @return true，正在连接, false，未连接
     */
	boolean isConnecting();

	/**
	 * 取消所有连接future
	 */
	void cancel();

	/**
	 * 返回连接成功的Channel
	 *
	 * @return 连接成功的Channel，没有时为null
     */
	Channel getConnectedChannel();
}
