/*
 * Singleton function that maps a Connection to its ipAddress field; any other argument fails the
 * cast.
 */
package app.net.mapper;

import app.net.conn.Connection;

import java.util.function.Function;

/**
 * 将Connection 映射成为 Endpoint
 */
public final class IpExtractor implements Function<Object, Object> {

    public static final IpExtractor INSTANCE = new IpExtractor();


    @Override
    public final Object apply(Object object) {
        return ((Connection) object).ipAddress;
    }

    private IpExtractor() {
    }
}
