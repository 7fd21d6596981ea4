/*
 * Connection variant that runs a handshake and then a login on each new channel. When the channel
 * becomes active the handshaker starts. A successful HandshakeEvent passing through fireUserEvent
 * triggers sendLogin on the LoginHandler held in keepAlive, while a successful LoginResultEvent is
 * only logged. The handshaker's encrypt and decrypt methods are plugged into the pipeline, and the
 * shared timer filter backs the inbound and outbound dedupe handlers.
 */
package app.net.conn;

import app.protocol.codec.DecompressHandler;
import app.protocol.codec.DecryptHandler;
import app.protocol.codec.EncryptHandler;
import app.conn.constants.ConnectCommands;
import app.conn.constants.MessageTypes;
import app.dedupe.UniqueInboundHandler;
import app.dedupe.UniqueOutboundHandler;
import app.net.conn.protocol.handler.handshake.HandshakeEvent;
import app.net.conn.protocol.handler.handshake.Handshaker;
import app.login.LoginHandler;
import app.login.LoginResultEvent;
import app.net.conn.protocol.user.UserId;
import app.protocol.log.Log2;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPipeline;

/**
 * 握手认证连接
 */
public class HandshakeConnection extends Connection {

    /**
     * 握手处理
     */
    public final Handshaker handshaker = new Handshaker(this, MessageTypes.HANDSHAKE);

    public HandshakeConnection(UserId userId) {
        super(userId, ConnectCommands.DEFAULT);
        // Appended after the base listeners, so the handshaker and then the login handler are the
        // last two entries in listeners.
        super.listeners.add(handshaker);
        LoginHandler loginHandler = this.keepAlive;
        listeners.add(loginHandler);
    }


    @Override
    public void onChannelActive(ChannelHandlerContext remote) {
        // The base notification runs first, so listeners learn of the connection before any
        // handshake traffic is sent.
        super.onChannelActive(remote);
        Log2.debug("HandshakeConnection", "1. channelActive, start handshake");
        handshaker.start();
    }

    @Override
    public void fireUserEvent(Object userEvent) {
        // Listeners receive the event before the login step is triggered.
        super.fireUserEvent(userEvent);
        boolean handshakeSuccess = userEvent instanceof HandshakeEvent && ((HandshakeEvent) userEvent).success;
        // 握手成功
        if (handshakeSuccess) {
            Log2.debug("HandshakeConnection", "2. handshake success, start login");
            this.keepAlive.sendLogin();
        } else if (userEvent instanceof LoginResultEvent && ((LoginResultEvent) userEvent).success) {
            // 登录成功
            Log2.debug("HandshakeConnection", "3. login success, prepared for business msg. Oh Ye!");
        }

    }

    @Override
    public void addDecoders(ChannelPipeline pipeline) {
        // Added after inke-Decoder, so an inbound packet is decompressed, then decrypted, then
        // filtered for duplicates before ConnectionHandler sees it.
        DecompressHandler decompressor = new DecompressHandler(this);
        ChannelPipeline pipeline2 = pipeline;
        pipeline2.addLast(null, "inke-decode-body", decompressor);

        DecryptHandler decryptor = new DecryptHandler(this, handshaker::decrypt);
        pipeline2.addLast(null, "inke-decrypt", decryptor);
        pipeline2.addLast(null, "unique-msg", new UniqueInboundHandler(timer));
    }

    @Override
    public void addEncoders(ChannelPipeline pipeline) {
        // Netty runs outbound handlers in reverse order of addition, so a write passes
        // inke-encrypt first, then reliable-support, then the base encoder.
        UniqueOutboundHandler oobHandler = new UniqueOutboundHandler(this.timer);
        ChannelPipeline pipeline2 = pipeline;
        pipeline2.addLast(null, "reliable-support", oobHandler);
        EncryptHandler encryptor = new EncryptHandler(this, handshaker::encrypt);
        pipeline2.addLast(null, "inke-encrypt", encryptor);
    }


}
