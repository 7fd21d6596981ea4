/*
 * Inbound pipeline stage that runs each packet's body through the injected decryptor and stores
 * the result as packet.text. Empty bodies are skipped, and so are the commands in SKIP_CMDS. The
 * same packet is always forwarded afterwards. Any exception from the decryptor or the text
 * conversion is logged and posted to the Connection as a DecryptFailure user event rather than
 * thrown.
 */
package app.protocol.codec;

import app.net.conn.Connection;
import app.protocol.InkePacket;
import app.conn.constants.MessageTypes;
import app.protocol.util.Check;
import app.protocol.log.Log2;

import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import lib.function.core.Transformer;

import java.util.Arrays;
import java.util.List;

public class DecryptHandler extends SimpleChannelInboundHandler implements PacketHandler {

    /**
     * Auth, push-event-pack and heartbeat bodies bypass the decryptor. Push-event-pack bodies are
     * handled by DecompressHandler instead.
     */
    public static final List<UInt16> SKIP_CMDS = Arrays.asList(MessageTypes.CMD_AUTH, MessageTypes.CMD_PUSH_EVENT_PACK, MessageTypes.CMD_HEART_BEAT);

    public final Connection sink;
    /**
     * Supplied by the caller. Its output bytes become packet.text, and any exception it throws
     * ends up as a DecryptFailure.
     */
    public final Transformer<byte[], byte[]> decryptor;

    public DecryptHandler(Connection sink, Transformer<byte[], byte[]> decryptor) {
        super(InkePacket.class);
        this.sink = sink;
        this.decryptor = decryptor;
    }

    @Override
    public void channelRead0(final ChannelHandlerContext ctx, Object msg) throws Exception {
        InkePacket packet = (InkePacket) msg;
        decrypt(packet);
        ctx.fireChannelRead(packet);
    }

    public final void decrypt(final InkePacket packet) {
        // Checked first, so an empty body never reaches the decryptor.
        if (Check.isEmpty(packet.body)) return;
        if (SKIP_CMDS.contains(packet.cmd)) return;

        try {
            packet.text = Check.toText(decryptor.apply(packet.body));
        } catch (Exception e) {
            Log2.error("MsgDecrypt", "decrypt failed", e);
            sink.postUserEvent(new DecryptFailure(e, packet));
        }
    }

    public static class DecryptFailure {
        public final Throwable cause;
        public final InkePacket packet;

        public DecryptFailure(Throwable cause, InkePacket packet) {
            this.cause = cause;
            this.packet = packet;
        }
    }
}
