/*
 * Two 16-bit connect command values: DEFAULT holds 0x03 and DEFAULT_VERSION holds 0x02.
 */
package app.conn.constants;

import com.wellara.conn.core.uint.UInt16;

public final class ConnectCommands {

	public static final UInt16 DEFAULT = UInt16.of(0x03);
	public static final UInt16 DEFAULT_VERSION;

	static {
		DEFAULT_VERSION = UInt16.of(0x02);
	}

}
