package conn.codec.buffer;

/**
 * Something fixed-size fields can be written to, big-endian.
 */
public interface ByteWriter {

    /**
     * Two bytes, high byte first: 258 is written as 0x01 0x02.
     */
    void writeShort(int value);
}
