/*
 * Drops inbound packets whose header carries a msg-id that its DuplicateFilter already holds, and
 * passes every other packet down the pipeline. The id is read from the packet's JSON header. A
 * packet without a readable msg-id is never treated as a duplicate.
 */
package app.dedupe;

import android.text.TextUtils;

import app.protocol.InkePacket;
import app.protocol.codec.PacketHandler;
import app.protocol.log.Log2;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;

import java.util.NoSuchElementException;

import org.json.JSONObject;

import java.util.Optional;

/**
 * 消息去重
 */
public class UniqueInboundHandler extends SimpleChannelInboundHandler<InkePacket> implements PacketHandler {
    public volatile DuplicateFilter filter;

    public UniqueInboundHandler(DuplicateFilter filter) {
        this.filter = filter;
    }

    /**
     * Returns empty for a blank header, a header without msg-id, or any parse failure, such as
     * malformed JSON or a non-numeric id. Failures are logged, not thrown.
     */
    public static Optional<Long> parseMsgId(InkePacket packet) {
        try {
            String headerJson = packet.headerInJson;
            if (TextUtils.isEmpty(headerJson)) {
                return Optional.empty();
            }
            JSONObject json = new JSONObject(headerJson);

            if (!json.has("msg-id"))
                return Optional.empty();

            Long msgId = json.getLong("msg-id");
            return Optional.of(msgId);
        } catch (Exception e) {
            Log2.error("UniqueInboundHandler", "获取 msgId failed", e);
        }
        return Optional.empty();
    }

    @Override
    public void channelRead0(ChannelHandlerContext ctx, InkePacket msg) {
        // A duplicate is only logged and not fired onward, so later handlers never see it.
        if (isDuplicate(msg)) {
            Log2.warn("UniqueInboundHandler", "收到重复的消息，msg: " + msg);
        } else {
            ctx.fireChannelRead(msg);
        }
    }

    /**
     * @return 如果是重复的 返回true
     */
    public boolean isDuplicate(InkePacket packet) {
        Optional<Long> optional = parseMsgId(packet);
        if (optional.isPresent()) {
            // The volatile field is read once, so the whole check uses one filter even if the
            // field is replaced meanwhile.
            DuplicateFilter currentFilter = filter;
            Long msgId = optional.orElse(null);
            if (msgId == null) {
                throw new NoSuchElementException("No value present");
            }
            return currentFilter.addIfAbsent(msgId);
        }
        return false;
    }

}
