/*
 * Inbound pipeline stage that decompresses packets whose cmd is listed in DECOMPRESS_CMDS and
 * whose body is non-empty. It stores the decompressed text in packet.text, then forwards the same
 * packet object. A failure is logged and posted to the owning Connection as a DecompressFailure
 * user event rather than thrown, so the packet still moves on with text unchanged.
 */
package app.protocol.codec;

import com.google.common.base.Predicates;

import app.net.conn.Connection;
import app.protocol.InkePacket;
import app.conn.constants.MessageTypes;
import app.protocol.util.Check;
import app.protocol.log.Log2;

import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.Arrays;
import java.util.List;

public class DecompressHandler extends SimpleChannelInboundHandler implements PacketHandler {

    /**
     * Only these commands are decompressed. DecryptHandler skips this same command, so one body is
     * never passed to both the decryptor and the decompressor.
     */
    public static final List<UInt16> DECOMPRESS_CMDS = Arrays.asList(MessageTypes.CMD_PUSH_EVENT_PACK);

    public final Connection sink;

    public DecompressHandler(Connection sink) {
        super(InkePacket.class);
        this.sink = sink;
    }

    @Override
    public void channelRead0(final ChannelHandlerContext ctx, Object objectMessage) throws Exception {
        final InkePacket packet = (InkePacket) objectMessage;
        decompress(packet);
        ctx.fireChannelRead(packet);
    }

    public void decompress(InkePacket packet) {
        // Empty bodies are left untouched, and text keeps whatever value it already had.
        if (Check.isEmpty(packet.body)) return;
        if (!DECOMPRESS_CMDS.contains(packet.cmd)) return;

        try {
            packet.text = Check.toText(Predicates.gunzip(packet.body));
        } catch (Exception e) {
            Log2.error("MsgBodyDecoder", "解压消息体失败: " + packet, e);
            sink.postUserEvent(new DecompressFailure(e, packet));
        }
    }

    /**
     * Event posted through Connection.postUserEvent, carrying the exception and the packet that
     * failed, so listeners can tell which packet could not be read.
     */
    public static class DecompressFailure {
        public final Exception cause;
        public final InkePacket packet;

        public DecompressFailure(Exception cause, InkePacket packet) {
            this.cause = cause;
            this.packet = packet;
        }
    }
}
