/*
 * Stamps each outgoing InkePacket's JSON header with two values before writing it on. The first is
 * max-id, the largest id in its DuplicateFilter, added only when the filter is non-empty. The
 * second is a fresh xid from a counter shared by all instances. Other message types pass through
 * unchanged. Each stamp step reparses and reserializes the header, so xid is added on top of the
 * header that already holds max-id.
 */
package app.dedupe;

import android.text.TextUtils;

import app.protocol.InkePacket;
import app.protocol.codec.PacketHandler;
import app.protocol.log.Log2;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;

import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import java.util.Optional;
import java.util.function.Consumer;

/**
 * 当前上行消息去重
 */
public class UniqueOutboundHandler extends ChannelOutboundHandlerAdapter implements PacketHandler {
    public static AtomicInteger xidCounter = new AtomicInteger(0);
    public volatile DuplicateFilter filter;

    public UniqueOutboundHandler(DuplicateFilter filter) {
        this.filter = filter;
    }


    @Override
    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) throws Exception {

        if (msg instanceof InkePacket) {
            InkePacket inkePacket = (InkePacket) msg;
            //添加xid & maxId
            Optional<Long> maxIdOptional = filter.oldestId();
            Consumer<Long> maxIdAppender = maxid -> appendMaxId(inkePacket, maxid);
            Long maxId = maxIdOptional.orElse(null);
            if (maxId != null) {
                maxIdAppender.accept(maxId);
            }
            appendXid(inkePacket);
        }

        ctx.write(msg, promise);
    }


    public static void appendMaxId(InkePacket packet, Long maxId) {
        try {
            String headerJson = packet.headerInJson;
            JSONObject json;
            // A blank header starts a fresh object. A malformed one makes the constructor throw;
            // that is logged and the header is left unchanged.
            if (TextUtils.isEmpty(headerJson)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(headerJson);
            }

            json.put("max-id", maxId);

            packet.headerInJson = json.toString();
        } catch (Exception e) {
            Log2.error("UniqueOutboundHandler", "添加max-id发生异常", e);
        }
    }

    public void appendXid(InkePacket packet) {
        try {
            String headerJson = packet.headerInJson;
            JSONObject json;
            if (TextUtils.isEmpty(headerJson)) {
                json = new JSONObject();
            } else {
                json = new JSONObject(headerJson);
            }
            // The header is parsed before this point, so a malformed header does not use up an
            // xid.
            int xid = xidCounter.incrementAndGet();
            // After Integer.MAX_VALUE the increment wraps to Integer.MIN_VALUE. The counter is
            // then set to 0 and incremented, so the sequence resumes at 1.
            if (xid < 0) {
                xidCounter.getAndSet(0);
                xid = xidCounter.incrementAndGet();
            }
            json.put("xid", xid);

            packet.headerInJson = json.toString();
        } catch (Exception e) {
            Log2.error("UniqueOutboundHandler", "添加xid发生异常", e);
        }
    }

}
