/*
 * Mutable holder for one wire packet. PacketDecoder.parsePacket fills it field by field, and
 * PacketEncoder.encodePacket reads it back in the same order. The inbound handlers then write text
 * on the same instance, so every pipeline stage works on one shared object. All fields are public
 * and unsynchronized. text and headerInJson are the string forms of body and headerBytes.
 */
package app.protocol;

import app.conn.constants.ConnectCommands;
import app.conn.constants.PacketFlags;
import app.conn.constants.StatusCodes;
import app.protocol.uint.ClientEnv;
import app.protocol.uint.UInt8;

import com.wellara.conn.core.uint.UInt16;

import java.nio.charset.Charset;

/**
 *    用户请求结构 Header
 *  ┌-----------┬--------------┬---┐
 * magic(1B)	version(2B)	  type(1B)
 *  ┌-----┬-----┬-----------┬----------┬----------┬---┐
 * cmd(2B) seq(2B)	uid(4B) 	session(4B)	res_code(2B)
 *  ┌-------------┬-----------┬---------------┬--------┐
 * body_len(2B)   body(body_len)	head_len(4B)   	{}
 */
public final class InkePacket {

    public static final Charset UTF8         = Charset.forName("UTF-8");
    /**
     * Shared zero-length default for body and headerBytes, so both start non-null.
     */
    public static final byte[]  EMPTY_BYTES  = new byte[0];

    public UInt8          mark       =  PacketFlags.DEFAULT_MARK;
    public UInt16         version    =  ConnectCommands.DEFAULT_VERSION;

    public UInt8          basic        =  StatusCodes.DEFAULT_BASIC;
    /**
     * cmd, seq, uid and session start null. encodePacket dereferences all four, so a packet built
     * for sending must set each one, or encoding fails with a NullPointerException that write
     * wraps in an EncoderException.
     */
    public UInt16         cmd          =  null;
    public UInt16         seq          =  null;
    public ClientEnv      uid          =  null;
    public ClientEnv      session      =  null;
    public UInt16         rescode      =  UInt16.of(0);

    /**
     * bodyLength and headLen are recomputed from the byte arrays during encoding. Before that,
     * their values only feed the encoder's initial buffer-size estimate, so they matter mainly on
     * decoded packets.
     */
    public UInt16         bodyLength   =  UInt16.of(0);
    public byte[]         body         =  EMPTY_BYTES;
    public ClientEnv headLen      =  ClientEnv.of(0);
    public byte[]         headerBytes  =  EMPTY_BYTES;
    /**
     * On receive, the decrypt and decompress handlers set text from body. On send, text is turned
     * into body only when body is empty.
     */
    public String         text         =  "";
    public String         headerInJson =  "";

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("InkeProtocol{");
        sb.append("mark=").append(mark);                      // 魔术字
        sb.append(", version=").append(version);                        // 版本
        sb.append(", basic=").append(basic);
        sb.append(", cmd=").append(cmd);
        sb.append(", seq=").append(seq);                                // 请求号
        sb.append(", uid=").append(uid);
        sb.append(", session=").append(session);
        sb.append(", rescode=").append(rescode);
        sb.append(", bodyLength=").append(bodyLength);                  // 正文长度
        sb.append(", headLen=").append(headLen);                  // 头部长度
        sb.append(", text='").append(text).append('\'').append(", headerInJson='");
        sb.append(headerInJson).append('\'').append('}');
        return sb.toString();
    }
}
