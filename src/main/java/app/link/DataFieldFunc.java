/*
 * Singleton Func1 that maps a Connection to its userProfile UserId, so ConnectionAdapter can
 * compare the connected uid.
 */
package app.link;

import app.net.conn.Connection;
import app.net.conn.protocol.user.UserId;

import rx.functions.Func1;

/* 取出连接中的用户标识 */
public final class DataFieldFunc implements Func1<Connection, UserId> {
    public static final DataFieldFunc instance = new DataFieldFunc();

    private DataFieldFunc() {
    }

    @Override
    public final UserId call(Connection connection) {
        return connection.userProfile;
    }
}
