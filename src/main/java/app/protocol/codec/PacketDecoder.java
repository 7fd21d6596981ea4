/*
 * Netty frame decoder that waits until a whole packet is buffered, cuts it out and parses it into
 * an InkePacket. A frame is an 18-byte fixed header, a 2-byte body length and the body. When the
 * first byte's high bit is set, a 4-byte header length and that many header bytes follow. Until
 * enough bytes arrive it returns null without moving the reader index, and ByteToMessageDecoder
 * calls it again when more data comes. All lengths are read big-endian.
 */
package app.protocol.codec;

import app.conn.ConnectionManager;
import app.protocol.InkePacket;
import app.conn.constants.PacketFlags;
import app.protocol.uint.ClientEnv;
import app.protocol.uint.UInt8;
import app.protocol.util.Check;

import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;
import io.netty.handler.codec.CorruptedFrameException;
import io.netty.handler.codec.DecoderException;
import io.netty.util.ReferenceCountUtil;

import java.io.IOException;
import java.nio.ByteOrder;
import java.util.List;

/**
 *   用户请求结构
 *  ┌-----------┬--------------┬---┐
 * magic(1B)	version(2B)	  type(1B)
 *  ┌-----┬-----┬-----------┬----------┬----------┬---┐
 * cmd(2B) seq(2B)	uid(4B) 	session(4B)	res_code(2B)
 *  ┌-------------┬-----------┬---------------┬--------┐
 * body_len(2B)   body(body_len)	head_len(4B)   	{}
 */
public class PacketDecoder extends ByteToMessageDecoder implements PacketHandler {

    /**
     * Byte order that readLength uses for the length fields.
     */
    public final ByteOrder byteOrder;
    /**
     * Bytes before the body length field: mark 1, version 2, basic 1, cmd 2, seq 2, uid 4, session
     * 4 and rescode 2, which total 18.
     */
    public final int headerLength;
    /**
     * The body length is an unsigned 2-byte field, so a body holds at most 65535 bytes.
     */
    public final int lengthFieldLength;
    /**
     * Width of the header length field that follows the body in extended frames.
     */
    public final int extendedLengthFieldLength;

    public PacketDecoder() {
        super();
        this.byteOrder = ByteOrder.BIG_ENDIAN;
        this.headerLength = 18;
        this.lengthFieldLength = 2;
        this.extendedLengthFieldLength = 4;
    }

    /**
     * Create a frame out of the {@link ByteBuf} and return it.
     *
     * @param ctx           the {@link ChannelHandlerContext} which this {@link PacketDecoder} belongs to
     * @param in            the {@link ByteBuf} from which to read data
     * @return              the {@link InkePacket} which represent a frame or {@code null} if no frame could
     *                      be created.
     */
    public InkePacket decodeFrame(ChannelHandlerContext ctx, ByteBuf in) throws Exception {
        final ByteBuf frame;

        // The mark byte must be present to tell whether the frame is extended.
        if (in.readableBytes() < 1) {
            return null;
        }
        boolean isExtended = isExtended(in);

        final int headerLength = this.headerLength;

        // The first 20 bytes, through the body length field, are needed before the body length can
        // be read.
        if (in.readableBytes() < headerLength + lengthFieldLength) {
            return null;
        }

        final int lengthFieldOffset = in.readerIndex() + headerLength;
        // readLength reads at an absolute offset, so the reader index stays put. For example, a
        // body length of 100 gives 18 + 2 + 100 = 120.
        int frameLength = headerLength + lengthFieldLength + readLength(in, lengthFieldOffset, this.lengthFieldLength);

        if (isExtended) {
            // The 4-byte header length sits right after the body. With frameLength 120, at least
            // 124 bytes must be readable before it can be read.
            if (in.readableBytes() < frameLength + extendedLengthFieldLength) {
                return null;
            }

            final int extendedLengthFieldOffset = in.readerIndex() + frameLength;
            int extendedFrameLength = readLength(in, extendedLengthFieldOffset, this.extendedLengthFieldLength);
            // Overflow guard: the frame plus the length field plus the header must still fit in an
            // int. For frameLength 120, any header length above Integer.MAX_VALUE - 124 is
            // rejected.
            if (extendedFrameLength > Integer.MAX_VALUE - frameLength - extendedLengthFieldLength) {
                throw new CorruptedFrameException("too long len: " + extendedFrameLength + ", frame exceeds 2147483647");
            }
            // For example, a 50-byte header gives 120 + 50 + 4 = 174 bytes in total.
            frameLength += extendedFrameLength + extendedLengthFieldLength;
        }

        // Nothing is consumed until the whole frame is buffered.
        if (in.readableBytes() < frameLength) {
            return null;
        }

        final int frameIndex = in.readerIndex();
        // The retained slice shares memory with in and holds its own reference, which the finally
        // block releases. Advancing the reader index before parsing means that if parsing throws,
        // the same bytes are not decoded again.
        frame = in.retainedSlice(frameIndex, frameLength);
        in.readerIndex(frameIndex + frameLength);

        final InkePacket packet;
        try {
            packet = parsePacket(frame);
        } finally {
            ReferenceCountUtil.release(frame);
        }

        // Debug builds only: the parsed array sizes are compared against their length fields.
        if (ConnectionManager.isDebug()) {
            Check.ensure(packet.bodyLength.toUnsignedInt() >= 0);
            Check.ensure(packet.body.length == packet.bodyLength.toUnsignedInt());

            Check.require(packet.headLen.toLong() >= 0);
            Check.require(packet.headerBytes.length == packet.headLen.toLong());
        }

        return packet;
    }

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) throws Exception {
        final InkePacket decoded = decodeFrame(ctx, in);
        if (null != decoded) {
            out.add(decoded);
        }
    }

    /**
     * Reads the fields in wire order, consuming the frame slice, so the order must match
     * encodePacket. Netty buffers read big-endian by default. The body and header are copied into
     * fresh arrays, so the packet keeps no reference to the buffer that is released after parsing.
     */
    public final InkePacket parsePacket(ByteBuf in) throws IOException {
        final InkePacket packet = new InkePacket();

        final UInt8 mark = UInt8.of(in.readByte());
        packet.mark = mark;
        packet.version = UInt16.of(in.readUnsignedShort());

        packet.basic = UInt8.of(in.readByte());

        packet.cmd = UInt16.of(in.readUnsignedShort());
        packet.seq = UInt16.of(in.readUnsignedShort());

        packet.uid = ClientEnv.of(in.readInt());

        packet.session = ClientEnv.of(in.readInt());

        packet.rescode = UInt16.of(in.readUnsignedShort());

        packet.bodyLength = UInt16.of(in.readUnsignedShort());
        final byte[] borrowedBody = new byte[packet.bodyLength.toUnsignedInt()];
        in.readBytes(borrowedBody);
        packet.body = borrowedBody;

        // the extended header follows the body only when the mark flags it
        if (PacketFlags.hasHighBit(mark.value & 0xFF)) {
            // Header length is read as a signed 4-byte int and then used as the slice length.
            packet.headLen = ClientEnv.of(in.readInt());

            // The header is copied through a slice, so the reader index of in does not advance
            // past it.
            final ByteBuf headerSlice = in.slice(in.readerIndex(), packet.headLen.value);
            final byte[] borrowedBytes = new byte[headerSlice.readableBytes()];
            headerSlice.readBytes(borrowedBytes);
            packet.headerBytes = borrowedBytes;
            packet.headerInJson = Check.toText(borrowedBytes);
        }
        return packet;
    }

    /**
     * Peeks at the mark byte without moving the reader index.
     */
    public final boolean isExtended(ByteBuf buffer) {
        return PacketFlags.hasHighBit(buffer.getByte(buffer.readerIndex()));
    }

    /**
     * Reads a length of 1, 2, 3, 4 or 8 bytes at an absolute offset, unsigned except for the
     * 8-byte case. For example, bytes 0x00 0x64 read with length 2 give 100. Any other width
     * throws a DecoderException.
     */
    public final int readLength(ByteBuf buffer, int offset, int length) {
        // Reads through a view in byteOrder, leaving the buffer's own order and indices unchanged.
        ByteBuf me = buffer.order(byteOrder);
        long frameLength;
        switch (length) {
            case 1:
                frameLength = me.getUnsignedByte(offset);
                break;
            case 2:
                frameLength = me.getUnsignedShort(offset);
                break;
            case 3:
                frameLength = me.getUnsignedMedium(offset);
                break;
            case 4:
                frameLength = me.getUnsignedInt(offset);
                break;
            case 8:
                frameLength = me.getLong(offset);
                break;
            default:
                throw new DecoderException("unsupported lengthFieldLength: " + this.lengthFieldLength + " (expected: 1, 2, 3, 4, or 8)");
        }

        // Values above Integer.MAX_VALUE, possible with a 4-byte unsigned field, are rejected so
        // the cast below cannot wrap.
        if (frameLength > Integer.MAX_VALUE) {
            throw new CorruptedFrameException("too long len: " +frameLength+", exceed2147483647");
        }
        return (int) frameLength;
    }
}
