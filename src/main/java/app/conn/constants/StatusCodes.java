package app.conn.constants;

import app.conn.uint.UInt8;

public final class StatusCodes {

	public static final UInt8 SUCCESS = UInt8.of(0);
	public static final UInt8 FAILURE = UInt8.of(1);

}
