/*
 * 16-bit session command codes: DEFAULT and SUCCESS both hold 0, while RELOGIN, COMMAND_115 and
 * COMMAND_116 hold 0x71, 0x73 and 0x74.
 */
package app.conn.constants;

import com.wellara.conn.core.uint.UInt16;

public final class SessionCommands {

	public static final UInt16 DEFAULT = UInt16.of(0);
	public static final UInt16 SUCCESS = UInt16.of(0);

	public static final UInt16 RELOGIN = UInt16.of(0x71);
	public static final UInt16 COMMAND_115;
	public static final UInt16 COMMAND_116;

	static {
		UInt16.of(0x72);
		COMMAND_115 = UInt16.of(0x73);
		COMMAND_116 = UInt16.of(0x74);
		UInt16.of(0x75);
	}

}
