/*
 * Holds an unsigned header byte as an int, with equality and hashing on that int.
 */
package app.protocol.uint;

/**
 * An unsigned byte of the packet header.
 */
public final class UInt8 {

    public final int value;

    /**
     * The constructor stores the value as given, while of masks it to 0..255.
     */
    public UInt8(int value) {
        this.value = value;
    }

    public static UInt8 of(int value) {
        // For example, of(-1) gives 255 and of(256) gives 0.
        return new UInt8(value & 0xFF);
    }

    @Override
    public boolean equals(Object o) {
        // Values are compared as stored, so new UInt8(256) does not equal of(0).
        return o instanceof UInt8 && ((UInt8) o).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "UInt8{0x" + Integer.toHexString(value) + '}';
    }
}
