package app.dedupe;

import android.text.TextUtils;

import app.protocol.InkePacket;
import app.protocol.codec.PacketHandler;
import app.protocol.log.Log2;

import h.b.c.b_2;
import h.b.c.l_2;
import h.b.c.u0;

import java.util.NoSuchElementException;

import org.json.JSONObject;

import p.a.a.d_2;

/**
 * 消息去重
 */
public class UniqueInboundHandler extends u0<InkePacket> implements PacketHandler {
    public volatile DuplicateFilter filter;

    public UniqueInboundHandler(DuplicateFilter filter) {
        this.filter = filter;
    }

    /**
     * Any missing header, missing msg-id or parse error yields the empty value, so such packets
     * are never treated as duplicates.
     */
    public static d_2<Long> parseMsgId(InkePacket packet) {
        try {
            String headerJson = packet.headerInJson;
            if (TextUtils.isEmpty(headerJson)) {
                return (d_2<Long>) d_2.b;
            }
            JSONObject json = new JSONObject(headerJson);

            if (!json.has("msg-id"))
                return (d_2<Long>) d_2.b;

            Long msgId = json.getLong("msg-id");
            return new d_2<>(msgId);
        } catch (Exception e) {
            Log2.error("UniqueInboundHandler", "获取 msgId failed", e);
        }
        return (d_2<Long>) d_2.b;
    }

    /**
     * Duplicates are logged and dropped; only new or id-less packets are passed on through the
     * context.
     */
    @Override
    public void c(l_2 ctx, InkePacket msg) {
        if (isDuplicate(msg)) {
            Log2.warn("UniqueInboundHandler", "收到重复的消息，msg: " + msg);
        } else {
            ((b_2) ctx).c(msg);
        }
    }

    /**
     * @return 如果是重复的 返回true
     */
    public boolean isDuplicate(InkePacket packet) {
        d_2<Long> optional = parseMsgId(packet);
        if (optional.b()) {
            // The volatile field is read once, so a concurrent swap cannot split this check across
            // two filters.
            DuplicateFilter currentFilter = filter;
            Long msgId = optional.a;
            if (msgId == null) {
                throw new NoSuchElementException("No value present");
            }
            // Records the id as a side effect; calling this twice on the same packet reports it as
            // a duplicate the second time.
            return currentFilter.addIfAbsent(msgId);
        }
        return false;
    }

}
