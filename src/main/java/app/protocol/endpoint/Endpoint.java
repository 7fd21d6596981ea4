/*
 * Immutable host and port pair for a connection target, with value equality and host:port text.
 */
package app.protocol.endpoint;

import android.text.TextUtils;

public class Endpoint {
    public final String host;
    public final int port;

    public Endpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    /**
     * Valid only with a non-null, non-empty host and a port above zero.
     */
    public static boolean isValid(Endpoint endpoint) {
        return endpoint != null && !TextUtils.isEmpty(endpoint.host) && endpoint.port > 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || Endpoint.class != o.getClass()) return false;

        Endpoint that = (Endpoint) o;

        // Two endpoints are equal when their ports match and their hosts are equal, with two null
        // hosts counting as equal.
        return port == that.port && (host != null ? host.equals(that.host) : that.host == null);
    }

    @Override
    public int hashCode() {
        int hash = host != null ? host.hashCode() : 0;
        hash = 31 * hash + port;
        return hash;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
