package app.connconfig.settings;

/**
 * The long connection's start-up settings, until the server's config replaces them.
 */
public class ConnSettings {

    /** Below ConnectionConfig.readTimeout, so an idle link is kept up by its heartbeats. */
    public static final Setting heartbeatSeconds = new Setting(5);
    /**
     * A count, not seconds.
     */
    public static final Setting retryCount = new Setting(10);
    public static final Setting connectTimeoutSeconds = new Setting(5);
    public static final Setting handshakeTimeoutSeconds = new Setting(5);
    public static final Setting requestTimeoutSeconds = new Setting(10);

    public static final class Setting {
        /**
         * volatile, so a value set on one thread is seen by the next get on any other.
         */
        public volatile int value;

        public Setting(int value) {
            this.value = value;
        }

        public int get() {
            return value;
        }
    }
}
