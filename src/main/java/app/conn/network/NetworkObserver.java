package app.conn.network;

/**
 * Something that follows the device's network.
 */
public interface NetworkObserver {
}
