/*
 * Outbound handler that turns each InkePacket written to the channel into a ByteBuf in the layout
 * PacketDecoder reads. Any other message passes through unchanged with its promise. Encoding also
 * writes the derived bodyLength, headLen, body and headerBytes back into the packet. A failure
 * during encoding surfaces as an EncoderException thrown from write.
 */
package app.protocol.codec;

import android.text.TextUtils;

import app.protocol.InkePacket;
import app.conn.constants.PacketFlags;
import app.protocol.uint.ClientEnv;
import app.protocol.util.Check;

import com.wellara.conn.core.uint.UInt16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.EncoderException;
import io.netty.util.ReferenceCountUtil;
import io.netty.util.internal.StringUtil;
import io.netty.util.internal.TypeParameterMatcher;

import java.util.ArrayList;
import java.util.List;

public class PacketEncoder extends ChannelOutboundHandlerAdapter implements PacketHandler {

    /**
     * Decides which outgoing messages are encoded: those that are InkePacket instances.
     */
    public final TypeParameterMatcher matcher = TypeParameterMatcher.get(InkePacket.class);

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
        List<Object> out = null;
        try {
            if (this.matcher.match(msg)) {
                out = new ArrayList<>();
                try {
                    out.add(encodePacket((InkePacket) msg));
                } finally {
                    // The message is released after encoding whether or not encoding succeeded.
                    // InkePacket is not reference-counted, so for it this release has no effect.
                    ReferenceCountUtil.release(msg);
                }
                if (out.isEmpty()) {
                    out.clear();
                    out = null;
                    throw new EncoderException(StringUtil.simpleClassName(this) + " must produce at least one message.");
                }
            } else {
                ctx.write(msg, promise);
                return;
            }
        } catch (EncoderException e) {
            throw e;
        } catch (Throwable e) {
            throw new EncoderException(e);
        } finally {
            if (out != null) {
                final int sizeMinusOne = out.size() - 1;
                // A single encoded buffer is written with the caller's promise, so the caller sees
                // that write's outcome.
                if (sizeMinusOne == 0) {
                    ctx.write(out.get(0), promise);
                } else if (sizeMinusOne > 0) {
                    // Check if we can use a voidPromise for our extra writes to reduce GC-Pressure
                    if (promise == ctx.voidPromise()) {
                        for (int i = 0; i < sizeMinusOne; i ++) {
                            ctx.write(out.get(i), promise);
                        }
                        ctx.write(out.get(sizeMinusOne), promise);
                    } else {
                        // Every extra write except the last gets its own promise, and only the
                        // last carries the caller's promise.
                        for (int i = 0; i < sizeMinusOne; i ++) {
                            ctx.write(out.get(i), ctx.newPromise());
                        }
                        ctx.write(out.get(sizeMinusOne), promise);
                    }
                }
                out.clear();
            }
        }
    }

    /**
     * 编码写包
     */
    public ByteBuf encodePacket(InkePacket packet) {
        // 24 is the 18-byte header plus the 2-byte body length plus the 4-byte header length, plus
        // the lengths currently stored. This is only an estimate, because both lengths are
        // recomputed below, and the unpooled buffer grows if needed. For example, a 100-byte body
        // with headLen 0 gives a capacity of 124.
        final ByteBuf out = Unpooled.buffer(24 + packet.headLen.value + packet.bodyLength.toUnsignedInt());
        // writeByte keeps the low 8 bits. The fields follow the same order parsePacket reads them
        // in.
        out.writeByte(packet.mark.value);

        packet.version.writeTo(out);

        out.writeByte(packet.basic.value);

        packet.cmd.writeTo(out);

        packet.seq.writeTo(out);

        out.writeInt(packet.uid.value);

        out.writeInt(packet.session.value);

        packet.rescode.writeTo(out);

        // The body is built from text only when body is empty. If both are set, body wins and text
        // is not encoded.
        if (Check.isEmpty(packet.body) && !TextUtils.isEmpty(packet.text)) {
            packet.body = Check.toBytes(packet.text);
        }
        // bodyLength always reflects the bytes actually written, whatever value it held before.
        packet.bodyLength = UInt16.of(packet.body.length);
        packet.bodyLength.writeTo(out);
        out.writeBytes(packet.body);

        // The header section is written only when the mark's high bit is set, mirroring the
        // decoder's check.
        if (PacketFlags.hasHighBit(packet.mark.value & 0xFF)) {
            // As with the body, headerBytes take priority over headerInJson. headLen is then set
            // to the real header size before it is written.
            if (Check.isEmpty(packet.headerBytes) && !TextUtils.isEmpty(packet.headerInJson)) {
                packet.headerBytes = Check.toBytes(packet.headerInJson);
            }
            packet.headLen  = ClientEnv.of(packet.headerBytes.length);
            out.writeInt(packet.headLen.value);
            out.writeBytes(packet.headerBytes);
        }
        return out;
    }
}
