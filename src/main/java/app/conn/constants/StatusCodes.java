/*
 * 8-bit status codes: OK is 0, DEFAULT_BASIC is the same instance as OK, and FAILURE is 1.
 */
package app.conn.constants;

import app.protocol.uint.UInt8;

public final class StatusCodes {

	public static final UInt8 OK = UInt8.of(0);
	public static final UInt8 DEFAULT_BASIC = OK;
	public static final UInt8 FAILURE = UInt8.of(1);

}
