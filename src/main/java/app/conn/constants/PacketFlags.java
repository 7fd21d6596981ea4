/*
 * Helpers and values for the 8-bit packet flag byte: hasHighBit tests bit 7, and DEFAULT is
 * DEFAULT_MARK with that bit also set.
 */
package app.conn.constants;

import app.protocol.uint.UInt8;

public class PacketFlags {

	/**
	 * 最高位置1 -- 0b1000 0000
	 */
	public static boolean hasHighBit(byte flags) {
		// The byte is sign-extended to int, but the mask still isolates bit 7: (byte) 0x89 becomes
		// 0xFFFFFF89, and & 0x80 gives 0x80, so the result is true.
		return (flags & 0x80) == 0x80;
	}

	public static boolean hasHighBit(int flags) {
		return (flags & 0x80) == 0x80;
	}

	public static final UInt8 DEFAULT;
	public static final UInt8 DEFAULT_MARK;

	static {
		DEFAULT_MARK = UInt8.of(0b00001001);
		DEFAULT = UInt8.of(0b10001001);
	}

}
