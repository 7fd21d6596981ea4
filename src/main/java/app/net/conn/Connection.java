/*
 * Owns one client connection: it builds a Netty bootstrap on a shared single-thread event loop,
 * installs a fixed codec pipeline, and hands the connect itself to a pluggable ConnectStrategy.
 * Channel events arrive through ConnectionHandler and fan out to the listener list built in the
 * constructor. Each listener callback is wrapped so that a listener that throws is logged and its
 * exception is turned into an exception event. The shutdown flag is checked before connecting,
 * reconnecting and firing events; once shutdown runs, listeners are stopped and cleared. Outgoing
 * traffic is built with newMessage and sent through writeMessage, which reports failures by
 * numeric code on a callback.
 */
package app.net.conn;

import android.text.TextUtils;

import com.wellara.conn.core.InkeConnException;
import com.wellara.conn.core.uint.UInt16;

import app.conn.ConnectionManager;
import app.protocol.ChannelListener;
import app.protocol.InkePacket;
import app.protocol.ProtocolNotifier;
import app.protocol.codec.PacketDecoder;
import app.protocol.codec.PacketEncoder;
import app.conn.constants.MessageTypes;
import app.conn.constants.PacketFlags;
import app.conn.constants.SessionCommands;
import app.conn.constants.StatusCodes;
import app.net.conn.protocol.dispatch.MessageDispatcher;
import app.protocol.endpoint.Endpoint;
import app.net.conn.protocol.handler.StateHandler;
import app.dedupe.DuplicateFilter;
import app.identity.IdentityValidateHandler;
import app.net.conn.protocol.handler.keepalive.KeepAliveHandler;
import app.login.LoginHandler;
import app.net.conn.protocol.reconnect.ReconnectHandler;
import app.conn.strategy.ConnectStrategy;
import app.conn.strategy.SimpleConnectStrategy;
import app.protocol.uint.ClientEnv;
import app.net.conn.protocol.user.UserId;
import app.protocol.util.Check;
import app.protocol.log.Log2;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.ChannelOutboundBuffer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.ReflectiveChannelFactory;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.timeout.ReadTimeoutHandler;
import io.netty.handler.timeout.WriteTimeoutHandler;
import io.netty.util.concurrent.Future;

import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Supplier;

import app.conn.core.pipeline.handler.RequestInterceptor;

/**
 * Subclasses shape the pipeline through addEncoders and addDecoders and may override fireUserEvent
 * and onChannelActive, as HandshakeConnection does.
 */
public class Connection {

    /**
     * Static, so every Connection shares it: one NIO thread runs the I/O and handler callbacks of
     * all their channels.
     */
    public static final EventLoopGroup eventLoopGroup = new NioEventLoopGroup(1);
    public final UserId userProfile;
    public final UInt16 serviceId;
    /**
     * Handed to both the inbound and outbound dedupe handlers that HandshakeConnection installs,
     * so both directions share one filter per connection.
     */
    public final DuplicateFilter timer = new DuplicateFilter(2000);
    /**
     * Endpoint reported to listeners in onChannelActive and returned by IpExtractor; nothing in
     * this class assigns it.
     */
    public volatile Endpoint ipAddress;
    public final LoginHandler keepAlive = new LoginHandler(this);
    /**
     * Empty means no group, which makes isSameGroup accept every message and sendBusMessage skip
     * the gid tag; notifyInactive resets it to empty.
     */
    public volatile String groupId = "";
    /**
     * Read and written under this object's lock in isShutdown, shutdown and release; nothing here
     * sets it back to false.
     */
    public boolean shutdown = false;
    /**
     * Performs the actual connect and holds the connected channel, which isConnected and
     * writeMessage read from it.
     */
    public volatile ConnectStrategy connector = new SimpleConnectStrategy();
    /**
     * Copy-on-write, so listeners can be added while events are being delivered without a
     * ConcurrentModificationException.
     */
    public final List<ChannelListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Bound to this connection in the constructor; reconnect schedules its attempt.
     */
    public volatile ReconnectHandler reconnectHandler;
    public final List<RequestInterceptor> interceptors = new CopyOnWriteArrayList<>();


    /**
     * Registers the built-in listeners in a fixed order: keep-alive, identity validation, the
     * notifier bridge, state tracking, then the reconnect handler; subclass listeners go after
     * these. The keep-alive handler takes its service id from the global config, not from the
     * serviceId argument.
     */
    public Connection(UserId userProfile, UInt16 serviceId) {
        this.userProfile = userProfile;
        this.serviceId = serviceId;

        // 保持心跳
        listeners.add(new KeepAliveHandler(this, ConnectionManager.getConfig().serviceId, MessageTypes.HEARTBEAT));
        // 连接校验
        listeners.add(new IdentityValidateHandler(this));
        // 监听器
        listeners.add(new ChannelListener() {

            @Override
            public void onExceptionCaught(Throwable cause) {
                // Every callback of this anonymous listener forwards to ProtocolNotifier and
                // passes the listener itself as the source.
                ProtocolNotifier.notifyException(this, cause);
            }

            @Override
            public void onPacket(InkePacket packet) {
                // The shared dispatcher turns the packet into events and feeds each one back
                // through onUserEvent2, so it reaches fireUserEvent and any subclass override of
                // it.
                MessageDispatcher.INSTANCE.dispatch(packet, Connection.this::onUserEvent2);
            }

            @Override
            public void onStart() {
                ProtocolNotifier.notifyStart(this);
            }

            @Override
            public void onConnected(Endpoint endpoint, long cost) {
                ProtocolNotifier.notifyConnecting(this, endpoint, cost);
            }

            @Override
            public void onStop() {
                ProtocolNotifier.notifyStop(this);
            }

            @Override
            public void onClose() {
                ProtocolNotifier.notifyClose(this);
            }

            @Override
            public void onChannelInActive() {
                ProtocolNotifier.notifyInactive(this);
            }

            @Override
            public void onConnectFailed(Throwable throwable, long cost) {
                ProtocolNotifier.notifyConnectFailed(this, throwable, cost);
            }

            @Override
            public void onConnectSuccess(Endpoint endpoint, long cost) {
                ProtocolNotifier.notifyConnectSucceeded(this, endpoint, cost);
            }

            @Override
            public void onUserEvent(Object userEvent) {
                ProtocolNotifier.notifyUserEvent(this, userEvent);
            }
        });
        // 连接状态监听
        listeners.add(new StateHandler(this));

        // 重连事件监听
        ReconnectHandler handler = new ReconnectHandler(400, 1.5f, 2000);
        reconnectHandler = handler;
        // Binds the new handler to this connection; if the handler already has an owner, the
        // compare-and-set fails and construction aborts.
        if (!handler.owner.compareAndSet(null, this)) {
            throw new IllegalStateException("has initialized!");
        }

        listeners.add(handler);
    }

    /**
     * 获取实际的IP对象
     */
    public Endpoint getIpAddress() {
        Supplier<Endpoint> ipSupplier = ConnectionManager.getConfig().ipSupplier;
        // Fails with the given message when no supplier is configured; otherwise each call asks
        // the supplier again, so the endpoint can differ between calls.
        Check.require(ipSupplier != null, "没有配置ip");
        return ipSupplier.get();
    }

    /**
     * 判断是否已经连接了
     */
    public boolean isConnected() {
        // True only while the connector holds a connected channel; a connect still in progress
        // does not count.
        return this.connector.getConnectedChannel() != null;
    }

    /**
     * Synchronized, so a flag set by shutdown on another thread is visible here.
     */
    public synchronized boolean isShutdown() {
        return this.shutdown;
    }

    public void notifyInactive() {
        if (this.isShutdown()) {
            return;
        }
        synchronized (this) {
            // Until groupId is set again, isSameGroup accepts any gid and sendBusMessage sends
            // without gid and clientId.
            groupId = "";
        }
        Check.forEach(listeners, listener -> runSafely(listener::onChannelInActive));
    }

    public void release() {
        synchronized (this) {
            // Only a connection that is shut down is released; shutdown sets the flag right before
            // calling this.
            Check.require(this.shutdown);
        }
        // Each listener gets onStop outside the lock, and the list is cleared afterwards, so later
        // events find no listeners; a second shutdown reaches an already empty list.
        Check.forEach(listeners, ChannelListener::onStop);
        this.listeners.clear();
    }

    public void shutdown() {
        synchronized (this) {
            this.shutdown = true;
            // The flag is set before the connector is cancelled, so callers that check isShutdown
            // after this point return early.
            this.connector.cancel();
        }
        // Runs outside the lock; release requires the flag that was set just above.
        this.release();
    }

    public final void reconnect(String reason) {
        // Skipped after shutdown and while the connector reports a connect in progress, so
        // repeated failure callbacks do not queue extra attempts.
        if (isShutdown() || connector.isConnecting()) {
            return;
        }

        Log2.info("Connection", "reconnect, reason: " + reason);
        connector.cancel();

        ReconnectHandler handler = reconnectHandler;
        // The reconnect handler's scheduler queues the attempt on the shared ConnectionManager
        // scheduler, and the reason string is passed through to attempt.
        handler.scheduler.schedule(ConnectionManager.getScheduler(), () -> handler.attempt(reason));
    }

    // ---------------------------------------------------------------------------------------------
    // 真实的连接
    // ---------------------------------------------------------------------------------------------


    public final void initChannel(ChannelPipeline pipeline) {
        // Netty passes inbound events through handlers in the order they were added and outbound
        // writes in reverse. Subclass encoders added after inke-Encoder therefore see a write
        // before it does, and subclass decoders added after inke-Decoder see a read after it does,
        // all ahead of ConnectionHandler.
        WriteTimeoutHandler timeoutHandler = new WriteTimeoutHandler(5L, TimeUnit.SECONDS);
        ChannelPipeline pipeline1 = pipeline;
        // A null executor group runs the handler on the channel's own event loop; a write that
        // does not finish within 5 seconds raises a write-timeout exception.
        pipeline1.addLast(null, "inke-write-timeout", timeoutHandler);
        pipeline1.addLast(null, "inke-Encoder", new PacketEncoder());
        this.addEncoders(pipeline);
        pipeline1.addLast(null, "inke-Decoder", new PacketDecoder());
        this.addDecoders(pipeline);
        pipeline1.addLast(null, "inke-watch-conn-state", new ConnectionHandler(this));
        // Sits after ConnectionHandler, which forwards every read, so it still sees traffic; if
        // nothing is read within the configured seconds, it raises a read-timeout exception.
        pipeline1.addLast(null, "inke-read-timeout", new ReadTimeoutHandler(ConnectionManager.getConfig().readTimeout, TimeUnit.SECONDS));
    }

    /**
     * 根据群组id判断消息是否属于当前连接的群组
     */
    public boolean isSameGroup(JSONObject json) {
        // 看当前的连接是否已经有group了,没有就不用判断了,直接还行
        String gid = json.optString("gid");

        // Accepts when either side has no group. Example: gid "a" with groupId "" passes, gid "a"
        // with groupId "b" is rejected, and a message with no gid key gets optString's empty
        // string and passes.
        String mine = groupId;

        return TextUtils.isEmpty(gid) || TextUtils.isEmpty(mine) || TextUtils.equals(gid, mine);
    }

    /**
     * 开启连接
     */
    public void connect(final String reason) {
        if (isShutdown()) {
            Log2.warn("Connection", "has shutdown, should not connect");
            return;
        }

        // Only one channel or attempt at a time; a repeat call while connected or connecting just
        // logs a warning.
        if (isConnected() || connector.isConnecting()) {
            Log2.warn("Connection", getClass().getSimpleName() + " channel Active or isConnecting, no need to build new connection");
            return;
        }

        Log2.debug("Connection", "connect, reason: " + reason);
        Bootstrap connectBootstrap = new Bootstrap();
        EventLoopGroup group = eventLoopGroup;
        if (group == null) {
            throw new NullPointerException("group");
        } else if (connectBootstrap.config().group() != null) {
            throw new IllegalStateException("group set already");
        } else {
            connectBootstrap.group(group);
            connectBootstrap.option(ChannelOption.TCP_NODELAY, true);
            connectBootstrap.option(ChannelOption.SO_KEEPALIVE, true);
            // The connect timeout comes from the global config and applies to the connect made
            // with this bootstrap.
            connectBootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, ConnectionManager.getConfig().connectTimeout);

            ReflectiveChannelFactory<NioSocketChannel> factory = new ReflectiveChannelFactory<>(NioSocketChannel.class);

            if (connectBootstrap.config().channelFactory() != null) {
                throw new IllegalStateException("channelFactory set already");
            } else {
                connectBootstrap.channelFactory(factory);
                // 处理类
                connectBootstrap.handler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        // The initializer runs once per new channel, so each channel gets a
                        // freshly built pipeline with new handler instances.
                        Connection.this.initChannel(ch.pipeline());
                    }
                });

                // Hands the configured bootstrap and this connection to the strategy, which
                // performs the connect.
                connector.connect(connectBootstrap, this);
            }
        }
    }


    public void fireUserEvent(Object userEvent) {
        if (isShutdown()) {
            return;
        }
        // Each listener runs inside runSafely, so one that throws does not stop the rest; its
        // exception is delivered as an exception event instead.
        Check.forEach(listeners, listener -> runSafely(() -> listener.onUserEvent(userEvent)));
    }

    /**
     * These static helpers adapt one event to one listener's callback: notifyConnecting maps to
     * onConnected, and notifyConnectCancelled reports a cancel as a failure that carries a
     * CancellationException naming the endpoint.
     */
    public static void notifyConnectSuccess(Endpoint endpoint, long cost, ChannelListener listener) {
        listener.onConnectSuccess(endpoint, cost);
    }

    public static void notifyConnecting(Endpoint endpoint, long cost, ChannelListener listener) {
        listener.onConnected(endpoint, cost);
    }

    public static void notifyConnectCancelled(Endpoint endpoint, long cost, ChannelListener listener) {
        listener.onConnectFailed(new CancellationException("connect to " + endpoint + " cancelled"), cost);
    }

    public static void notifyConnectFailed(Throwable throwable, long cost, ChannelListener listener) {
        listener.onConnectFailed(throwable, cost);
    }

    public void onConnectFailed(Throwable throwable, long timeConsume) {
        // Every listener hears of the failure first; then reconnect runs, which does nothing after
        // shutdown or while another attempt is in progress.
        Check.forEach(this.listeners, (listener) -> {
            notifyConnectFailed(throwable, timeConsume, listener);
        });
        reconnect("connect failed");
    }

    /**
     * 连接成功
     */
    public void onChannelActive(ChannelHandlerContext remote) {
        if (this.isShutdown()) {
            return;
        }

        // Reports the channel as connected, using the ipAddress field and a cost of 0; runSafely
        // isolates each listener.
        Check.forEach(this.listeners, (listener) -> runSafely(() -> notifyConnecting(ipAddress, 0L, listener)));
    }

    public void onExceptionCaught2(Throwable cause) {
        if (this.isShutdown()) {
            return;
        }
        // Not wrapped in runSafely, because runSafely sends its own failures here; an exception
        // thrown from onExceptionCaught therefore propagates to the caller.
        Check.forEach(this.listeners, (chennel) -> {
            chennel.onExceptionCaught(cause);
        });
    }

    /**
     * 用于触发其它用户自定义的事件，如握手等
     */
    public void onUserEvent2(Object userEvent) {
        // Goes through the overridable fireUserEvent, so subclasses also see the events the
        // dispatcher produces.
        this.fireUserEvent(userEvent);
    }

    public void postUserEvent(Object userEvent) {
        // Alias of onUserEvent2.
        onUserEvent2(userEvent);
    }

    /**
     * 分发消息事件
     */
    public void dispatchMessage(InkePacket packet, ChannelListener listener) {
        // ConnectionHandler calls this once per listener for each inbound packet; a listener that
        // throws is reported, and the rest still run.
        runSafely(() -> listener.onPacket(packet));
    }


    /**
     * Catches Exception only, so Errors still propagate; a caught exception is logged and then
     * delivered to every listener's onExceptionCaught.
     */
    public final void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception e) {
            Log2.error("Connection", "exception caught", e);
            this.onExceptionCaught2(e);
        }
    }

    /**
     * Builds a packet with this connection's serviceId as version, the session from the global
     * config and a new seq from Check.nextSeq. The body is empty and the JSON header carries only
     * long-uid; callers fill text or body afterwards, as sendBusMessage does.
     */
    public InkePacket newMessage(UInt16 cmd) {
        InkePacket packet = new InkePacket();
        packet.basic = StatusCodes.OK;

        packet.version = this.serviceId;
        packet.cmd = cmd;
        packet.session = ConnectionManager.getConfig().session;
        packet.seq = Check.nextSeq();
        packet.uid = ClientEnv.ofTime(0L);
        packet.rescode = SessionCommands.DEFAULT;
        packet.body = InkePacket.EMPTY_BYTES;
        packet.mark = PacketFlags.DEFAULT;
        JSONObject header = new JSONObject();

        try {
            header.put("long-uid", this.userProfile.uid);
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }

        packet.headerInJson = header.toString();

        return packet;
    }

    /**
     * Failure codes used by writeMessage: -1 means no connected channel, -3 means the outbound
     * buffer is not writable, and -2 means the write failed or threw.
     */
    public interface ConnectionCallback {

        void onSuccess();

        void onFailure(int errorCode, Throwable msg);
    }


    /**
     * Returns null whenever the callback has already been told of a failure; otherwise it returns
     * the write future, whose listener reports completion to the callback unless the write was
     * cancelled.
     */
    public Future<Void> writeMessage(final InkePacket message, final ConnectionCallback callback) {
        Channel channel = this.connector.getConnectedChannel();
        if (channel == null) {
            callback.onFailure(-1, new InkeConnException("connect is not alive"));
            return null;
        }

        ChannelOutboundBuffer outboundBuffer = channel.unsafe().outboundBuffer();
        boolean writable = false;
        // A null outbound buffer counts as not writable.
        if (outboundBuffer != null) {
            // Writable only while the outbound buffer is under its high-water mark.
            writable = outboundBuffer.isWritable();
        }

        if (!writable) {
            callback.onFailure(-3, new InkeConnException("connection is not isWritable"));
            return null;
        } else {
            try {
                return channel.writeAndFlush(message).addListener(future -> {
                    // A cancelled write reaches neither onSuccess nor onFailure.
                    if (future.isCancelled()) {
                        return;
                    }

                    if (future.isSuccess()) {
                        callback.onSuccess();
                    } else {
                        callback.onFailure(-2, future.cause());
                    }

                });
            } catch (Exception e) {
                // writeAndFlush can throw synchronously; that case is reported as a write failure
                // with code -2.
                callback.onFailure(-2, e);
                return null;
            }
        }
    }

    /**
     * Wraps busBuf as an object with uid and bus_buf. When a group is set and busBuf is non-null,
     * gid and clientId are written into the caller's own busBuf object before wrapping; for
     * example, groupId "g1" adds gid "g1" to it.
     */
    public Future<Void> sendBusMessage(UInt16 cmd, JSONObject busBuf, final ConnectionCallback callback) {
        String payload = "";

        try {
            if (busBuf != null && !TextUtils.isEmpty(this.groupId)) {
                busBuf.put("gid", this.groupId);
                busBuf.put("clientId", Check.clientId(this.userProfile.uid));
            }

            JSONObject json = new JSONObject();
            json.put("uid", this.userProfile.uid);
            // With a null busBuf, org.json's put removes the key, so the payload carries only uid.
            json.put("bus_buf", busBuf);
            payload = json.toString();
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }

        InkePacket packet = this.newMessage(cmd);
        packet.text = payload;
        return this.writeMessage(packet, callback);
    }

    /**
     * Same envelope as sendBusMessage, but for an array and without group tagging; it only returns
     * the string and sends nothing.
     */
    public String buildBusPayload(JSONArray busBuf) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", this.userProfile.uid);
            json.put("bus_buf", busBuf);
            return json.toString();
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
    }

    /**
     * Hook called by initChannel right after inke-Encoder is added; empty here.
     */
    public void addEncoders(ChannelPipeline pipeline) {
    }

    /**
     * Hook called by initChannel right after inke-Decoder is added; empty here.
     */
    public void addDecoders(ChannelPipeline pipeline) {
    }

}
