/*
 * Interface that builds a Connection for a given user id.
 */
package app.net.conn;

import app.net.conn.protocol.user.UserId;

/**
 * 将用户信息进行连接处理
 */
public interface ConnectionFactory {

    Connection create(UserId userId);
}
