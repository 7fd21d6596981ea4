package app.net.mapper;

import app.net.conn.Connection;

import p.a.a.c_2;

/**
 * 将Connection 映射成为 Endpoint
 */
public final class IpExtractor implements c_2 {

    /**
     * Shared stateless instance; the private constructor keeps it the only one.
     */
    public static final IpExtractor INSTANCE = new IpExtractor();


    @Override
    public final Object apply(Object object) {
        // Casts without checking, so any argument that is not a Connection throws
        // ClassCastException.
        return ((Connection) object).ipAddress;
    }

    private IpExtractor() {
    }
}
