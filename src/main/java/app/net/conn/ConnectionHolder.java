/*
 * Keeps at most one Connection and synchronizes starting and stopping it. start creates the
 * connection on first use, subscribes each registered subscriber once, then asks the connection to
 * connect. stop shuts it down, clears the subscriber map and drops the reference, so the next
 * start builds a new one.
 */
package app.net.conn;

import app.conn.ConnectionManager;
import app.net.conn.protocol.user.UserId;
import app.subscribe.Subscriber;
import app.conn.config.ConnConfig;

import java.util.Map;

/**
 * 真正的开始连接逻辑
 */
public class ConnectionHolder {


    public volatile Connection connection;

    /**
     * 连接,回调监听都需要绑定到这里
     */
    public synchronized void start(UserId userProfile) {
        if (connection == null) {
            connection = ConnectionManager.createConnection(userProfile);
            Map<String, Subscriber> subscribers = ConnConfig.instance.subscribers;
            // 通知所有已注册的订阅者
            if (subscribers != null && subscribers.size() > 0) {
                for (Subscriber subscriber : subscribers.values()) {
                    subscriber.subscribe();
                }
            }
        }
        // Runs on every start; connect itself ignores the call when already connected or
        // connecting.
        connection.connect("process start");
    }

    /**
     * 停止连接
     */
    public synchronized void stop() {
        if (connection != null) {
            connection.shutdown();
        }
        // 清除之前的监听事件
        Map<String, Subscriber> subscribers = ConnConfig.instance.subscribers;
        subscribers.clear();
        connection = null;
    }

    public synchronized Connection getConnection() {
        return connection;
    }
}
