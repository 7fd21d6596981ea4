package app.conn.constants;

import app.conn.uint.UInt8;

public class PacketFlags {

	/**
	 * 最高位置1 -- 0b1000 0000
	 */
	public static boolean hasHighBit(byte flags) {
		return (flags & 0x80) == 0x80;
	}

	public static boolean hasHighBit(int flags) {
		return (flags & 0x80) == 0x80;
	}

	public static final UInt8 FLAG_137;

	static {
		UInt8.of(0b00001001);
		FLAG_137 = UInt8.of(0b10001001);
	}

}
