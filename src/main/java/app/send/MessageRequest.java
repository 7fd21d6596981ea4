package app.send;

import com.wellara.conn.core.uint.UInt16;

import org.json.JSONObject;

/**
 * One request for the long connection: the command and its bus body, how long to wait for the
 * answer (seconds; 0 takes the connection's request timeout) and how often to try again.
 */
public class MessageRequest {

    public final UInt16 messageType;
    public final JSONObject body;
    public final SendCallback callback;
    public final Object tag;
    /**
     * In seconds. Any value not above 0 falls back to the connection's request timeout.
     */
    public final int timeout;
    public final boolean retry;
    /**
     * Extra tries after the first. MessageSender uses this only when retry is true; otherwise the
     * request gets one try.
     */
    public final int retryCount;
    public final int priority;

    public MessageRequest(UInt16 messageType, JSONObject body, SendCallback callback, Object tag, int timeout,
                          boolean retry, int retryCount, int priority) {
        this.messageType = messageType;
        this.body = body;
        this.callback = callback;
        this.tag = tag;
        this.timeout = timeout;
        this.retry = retry;
        this.retryCount = retryCount;
        this.priority = priority;
    }

    /**
     * Only the message type and body are set here. The other fields keep Java defaults: no
     * callback, no tag, timeout 0, no retry, priority 0.
     */
    public static class Builder {
        public UInt16 messageType;
        public JSONObject body;
        public SendCallback callback;
        public Object tag;
        public int timeout;
        public boolean retry;
        public int retryCount;
        public int priority;

        public Builder(UInt16 messageType, JSONObject body) {
            this.messageType = messageType;
            this.body = body;
        }
    }
}
