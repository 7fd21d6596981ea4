/*
 * Stand-in for the app's long-connection server (a game/live server that can't be had here): a
 * Netty server on 127.0.0.1 and an ephemeral port that speaks the client's own frame format,
 * through the client's PacketEncoder/PacketDecoder, RC4 and constants. It holds its own RSA key
 * pair (id SERVER_KEY_ID), answers handshakes, logins and heartbeats, echoes other requests, and on
 * demand pushes event packs, sends identity challenges, closes its clients or goes silent.
 */
package standin.server;

import android.util.Base64;

import com.wellara.conn.core.uint.UInt16;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;

import org.json.JSONException;
import org.json.JSONObject;

import app.conn.constants.MessageTypes;
import app.conn.constants.PacketFlags;
import app.conn.crypto.Rc4Cipher;
import app.protocol.InkePacket;
import app.protocol.codec.PacketDecoder;
import app.protocol.codec.PacketEncoder;
import app.protocol.uint.ClientEnv;
import app.protocol.util.Check;
import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.AttributeKey;

public class LinkServer implements Closeable {

    public static final int SERVER_KEY_ID = 7;
    private static final AttributeKey<String> SESSION_KEY = AttributeKey.valueOf("session-key");

    /** A packet a client sent, with its body as the server read it (decrypted where encrypted). */
    public static final class Received {
        public final InkePacket packet;
        public final String text;

        Received(InkePacket packet, String text) {
            this.packet = packet;
            this.text = text;
        }
    }

    public final String groupId;
    public final KeyPair keyPair;
    /** Rescodes for the next login replies; 0 once it is empty. */
    public final ConcurrentLinkedQueue<Integer> loginCodes = new ConcurrentLinkedQueue<>();
    /** Every packet received, in order. */
    public final BlockingQueue<Received> received = new LinkedBlockingQueue<>();
    public final AtomicInteger handshakes = new AtomicInteger();
    public final AtomicInteger connections = new AtomicInteger();
    /** Connections that have ended, from either side. */
    public final AtomicInteger closes = new AtomicInteger();
    public final List<Channel> clients = new CopyOnWriteArrayList<>();
    /** While set, the server reads and answers nothing. */
    public volatile boolean silent;

    private final EventLoopGroup group = new NioEventLoopGroup(1);
    private Channel serverChannel;

    public LinkServer(String groupId) throws NoSuchAlgorithmException {
        this.groupId = groupId;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        this.keyPair = generator.generateKeyPair();
    }

    /** Starts listening on 127.0.0.1 and returns the port. */
    public int start() throws InterruptedException {
        ServerBootstrap bootstrap = new ServerBootstrap()
                .group(group)
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new PacketEncoder(), new PacketDecoder(), new Handler());
                    }
                });
        serverChannel = bootstrap.bind(new InetSocketAddress("127.0.0.1", 0)).sync().channel();
        return ((InetSocketAddress) serverChannel.localAddress()).getPort();
    }

    /** The server's public key in the letter-rotated form the client stores (letters moved on by 10). */
    public String rotatedPublicKey() {
        String plain = Base64.encodeToString(keyPair.getPublic().getEncoded(), Base64.NO_WRAP);
        StringBuilder rotated = new StringBuilder(plain.length());
        for (char c : plain.toCharArray()) {
            if (c >= 'a' && c <= 'z') {
                c = (char) ((c - 'a' + 10) % 26 + 'a');
            } else if (c >= 'A' && c <= 'Z') {
                c = (char) ((c - 'A' + 10) % 26 + 'A');
            }
            rotated.append(c);
        }
        return rotated.toString();
    }

    /** The next packet received with that command, waiting up to the timeout; null if none came. */
    public Received next(UInt16 cmd, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        for (long left = timeoutMillis; left > 0; left = end - System.currentTimeMillis()) {
            Received r = received.poll(left, java.util.concurrent.TimeUnit.MILLISECONDS);
            if (r != null && cmd.equals(r.packet.cmd)) {
                return r;
            }
        }
        return null;
    }

    public void closeClients() {
        for (Channel client : clients) {
            client.close().syncUninterruptibly();
        }
    }

    /** Sends every client an encrypted packet of that command and rescode. */
    public void sendToClients(UInt16 cmd, int rescode, String text) {
        for (Channel client : clients) {
            client.writeAndFlush(reply(client, cmd, Check.nextSeq(), rescode, text));
        }
    }

    /** Pushes a gzip-compressed event pack carrying that msg-id to every client. */
    public void push(String json, long msgId) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(Check.toBytes(json));
        }
        for (Channel client : clients) {
            InkePacket packet = packet(MessageTypes.CMD_PUSH_EVENT_PACK, Check.nextSeq(), 0);
            packet.mark = PacketFlags.DEFAULT;
            packet.body = bytes.toByteArray();
            packet.headerInJson = new JSONObject().put("msg-id", msgId).toString();
            client.writeAndFlush(packet);
        }
    }

    private static InkePacket packet(UInt16 cmd, UInt16 seq, int rescode) {
        InkePacket packet = new InkePacket();
        packet.cmd = cmd;
        packet.seq = seq;
        packet.uid = ClientEnv.of(0);
        packet.session = ClientEnv.of(0);
        packet.rescode = UInt16.of(rescode);
        return packet;
    }

    private static InkePacket reply(Channel client, UInt16 cmd, UInt16 seq, int rescode, String text) {
        InkePacket packet = packet(cmd, seq, rescode);
        String key = client.attr(SESSION_KEY).get();
        if (text != null && key != null) {
            packet.body = Rc4Cipher.rc4Process(Check.toBytes(text), key);
        }
        return packet;
    }

    private final class Handler extends SimpleChannelInboundHandler<InkePacket> {

        @Override
        public void channelActive(ChannelHandlerContext ctx) {
            connections.incrementAndGet();
            clients.add(ctx.channel());
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            clients.remove(ctx.channel());
            closes.incrementAndGet();
        }

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, InkePacket packet) throws Exception {
            if (silent) {
                return;
            }
            Channel client = ctx.channel();
            String key = client.attr(SESSION_KEY).get();
            boolean plain = MessageTypes.HANDSHAKE.equals(packet.cmd) || MessageTypes.HEARTBEAT.equals(packet.cmd)
                    || MessageTypes.CMD_LOGOUT.equals(packet.cmd);
            String text = plain || key == null ? Check.toText(packet.body) : Check.toText(Rc4Cipher.rc4Process(packet.body, key));
            received.add(new Received(packet, text));

            if (MessageTypes.HANDSHAKE.equals(packet.cmd)) {
                handshakes.incrementAndGet();
                JSONObject offer = new JSONObject(text);
                if (offer.getInt("public_id") != SERVER_KEY_ID) {
                    InkePacket refuse = packet(packet.cmd, packet.seq, 1);
                    refuse.body = Check.toBytes(new JSONObject().put("public_id", SERVER_KEY_ID)
                            .put("public_key", rotatedPublicKey()).toString());
                    client.writeAndFlush(refuse);
                    return;
                }
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
                byte[] sessionKey = cipher.doFinal(Base64.decode(offer.getString("key"), Base64.DEFAULT));
                client.attr(SESSION_KEY).set(new String(sessionKey));
                client.writeAndFlush(packet(packet.cmd, packet.seq, 0));
            } else if (MessageTypes.LOGIN.equals(packet.cmd)) {
                Integer code = loginCodes.poll();
                int rescode = code == null ? 0 : code;
                client.writeAndFlush(reply(client, packet.cmd, packet.seq, rescode,
                        new JSONObject().put("gid", groupId).put("retcode", rescode).toString()));
            } else if (MessageTypes.HEARTBEAT.equals(packet.cmd)) {
                client.writeAndFlush(packet(packet.cmd, packet.seq, 0));
            } else if (!MessageTypes.VALIDATE_RESPONSE.equals(packet.cmd)) {
                client.writeAndFlush(reply(client, packet.cmd, packet.seq, 0, "{\"dm_error\":0}"));
            }
        }
    }

    @Override
    public void close() {
        if (serverChannel != null) {
            serverChannel.close().syncUninterruptibly();
        }
        group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS).syncUninterruptibly();
    }
}
