package app.conn.constants;

import com.wellara.conn.core.uint.UInt16;

public final class MessageTypes {

	public static final UInt16 TYPE_16387 = UInt16.of(0x4003);
	public static final UInt16 TYPE_16388 = UInt16.of(0x4004);
	public static final UInt16 TYPE_16386 = UInt16.of(0x4002);

	public static final UInt16 TYPE_20483 = UInt16.of(0x5003);
	public static final UInt16 TYPE_20484 = UInt16.of(0x5004);

	public static final UInt16 TYPE_21 = UInt16.of(0x15);

	public static final UInt16 TYPE_19460 = UInt16.of(0x4C04);
	public static final UInt16 TYPE_16416 = UInt16.of(0x4020);

	public static final UInt16 TYPE_45058 = UInt16.of(0xB002);

	public static final UInt16 TYPE_16389 = UInt16.of(0x4005);

	public static final UInt16 TYPE_16401 = UInt16.of(0x4011);
	public static final UInt16 TYPE_16402 = UInt16.of(0x4012);

}
