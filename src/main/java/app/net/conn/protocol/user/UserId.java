/*
 * Wraps a user's numeric uid as a value object whose equality and hashing depend on the uid alone.
 */
package app.net.conn.protocol.user;

/**
 * The user a connection logs in for.
 */
public final class UserId {

    public final long uid;

    public UserId(long uid) {
        this.uid = uid;
    }

    public static UserId of(long uid) {
        return new UserId(uid);
    }

    /**
     * The int is widened to long with its sign kept, so -1 becomes uid -1, not 4294967295.
     */
    public static UserId fromUid(int uid) {
        return new UserId(uid);
    }

    @Override
    public boolean equals(Object o) {
        // Any two instances with the same uid are equal, whichever factory made them.
        return o instanceof UserId && ((UserId) o).uid == uid;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(uid);
    }

    @Override
    public String toString() {
        return "UserId{" + uid + '}';
    }
}
