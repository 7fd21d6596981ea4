package app.protocol.uint;

/**
 * An unsigned 32-bit header field (uid, session, header length), kept in an int.
 */
public final class ClientEnv {

    public final int value;

    public ClientEnv(int value) {
        this.value = value;
    }

    public static ClientEnv of(int value) {
        return new ClientEnv(value);
    }

    /** The low 32 bits of the value. */
    public static ClientEnv ofTime(long value) {
        // Keeps the low 32 bits: 4294967301L gives 5, and 0xFFFFFFFFL gives value -1.
        return new ClientEnv((int) value);
    }

    /** The session of an app id. */
    public static ClientEnv create(long appId) {
        return ofTime(appId);
    }

    public long toLong() {
        // Reads the bits as unsigned: value -1 gives 4294967295.
        return value & 0xFFFFFFFFL;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ClientEnv && ((ClientEnv) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(toLong());
    }
}
