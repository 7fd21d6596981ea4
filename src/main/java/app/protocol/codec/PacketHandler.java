package app.protocol.codec;

/**
 * Marker for the packet handlers of the connection pipeline.
 */
public interface PacketHandler {
}
