package app.protocol.codec;

import android.text.TextUtils;

import app.net.conn.Connection;
import app.protocol.InkePacket;
import app.conn.constants.MessageTypes;
import app.protocol.util.Check;
import app.protocol.log.Log2;

import com.wellara.conn.core.uint.UInt16;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import lib.function.core.Transformer;

import java.util.Arrays;
import java.util.List;

public class EncryptHandler extends ChannelOutboundHandlerAdapter implements PacketHandler {

    public static final List<UInt16> SKIP_CMDS = Arrays.asList(MessageTypes.CMD_AUTH, MessageTypes.CMD_HEART_BEAT, MessageTypes.CMD_LOGOUT);

    public final Connection sink;
    public final Transformer<byte[], byte[]> cipher;

    public EncryptHandler(Connection sink, Transformer<byte[], byte[]> cipher) {
        this.sink = sink;
        this.cipher = cipher;
    }

    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {
        if (msg instanceof InkePacket) {
            encrypt((InkePacket) msg);
        }
        ctx.write(msg, promise);
    }

    public final void encrypt(final InkePacket packet) {
        if (SKIP_CMDS.contains(packet.cmd)) return;

        if (Check.isEmpty(packet.body) && !TextUtils.isEmpty(packet.text)) {
            packet.body = Check.toBytes(packet.text);
        }
        if (Check.isEmpty(packet.body)) return;

        try {
            packet.body = cipher.apply(packet.body);
        } catch (Exception e) {
            Log2.error("MsgEncrypt", "encrypt", e);
            sink.fireUserEvent(new EncryptFailure(e, packet));
        }
    }

    public static class EncryptFailure {
        public EncryptFailure(Throwable cause, InkePacket packet) {
        }
    }
}
