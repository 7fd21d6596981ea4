/*
 * 16-bit message type codes for login, heartbeat, handshake, subscription, logout, validation,
 * sending and pushed events. CMD_HEART_BEAT and CMD_AUTH are not separate values but the same
 * instances as HEARTBEAT and HANDSHAKE, so each pair matches even by reference.
 */
package app.conn.constants;

import com.wellara.conn.core.uint.UInt16;

public final class MessageTypes {

	public static final UInt16 LOGIN = UInt16.of(0x4003);
	public static final UInt16 HEARTBEAT = UInt16.of(0x4004);
	public static final UInt16 CMD_HEART_BEAT = HEARTBEAT;
	public static final UInt16 HANDSHAKE = UInt16.of(0x4002);
	public static final UInt16 CMD_AUTH = HANDSHAKE;

	public static final UInt16 SUBSCRIBE = UInt16.of(0x5003);
	public static final UInt16 UNSUBSCRIBE = UInt16.of(0x5004);

	public static final UInt16 TYPE_21 = UInt16.of(0x15);

	public static final UInt16 TYPE_19460 = UInt16.of(0x4C04);
	public static final UInt16 SEND_MESSAGE = UInt16.of(0x4020);

	public static final UInt16 CMD_PUSH_EVENT_PACK = UInt16.of(0xB002);

	public static final UInt16 CMD_LOGOUT = UInt16.of(0x4005);

	public static final UInt16 VALIDATE_REQUEST = UInt16.of(0x4011);
	public static final UInt16 VALIDATE_RESPONSE = UInt16.of(0x4012);

}
