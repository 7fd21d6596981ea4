package app.conn.constants;

import com.wellara.conn.core.uint.UInt16;

public final class ConnectCommands {

	public static final UInt16 COMMAND_3 = UInt16.of(0x03);

	static {
		UInt16.of(0x02);
	}

}
