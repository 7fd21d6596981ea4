/*
 * Sends each request as a packet on the connection ConnConfig holds at that attempt. The packet
 * text wraps the body as {uid, bus_buf}. The request is then kept in a shared map under the
 * packet's sequence number until a reply with that seq and command, the scheduled timeout or a
 * write failure removes it. Whichever removes the entry first decides the outcome, because each
 * path acts only when its remove(seq, this) succeeds. Timeouts and write failures re-attempt
 * through the same Pending while triesLeft is above zero.
 */
package app.send;

import com.wellara.conn.core.InkeConnException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import app.conn.ConnectionManager;
import app.conn.config.ConnConfig;
import app.net.conn.Connection;
import app.net.conn.protocol.handler.ChannelListenerAdapter;
import app.protocol.InkePacket;

/**
 * Sends requests on the current connection and matches each answer by its sequence number. A
 * request that fails or gets no answer in time is tried again while it has tries left.
 */
public class MessageSender {

    /**
     * Keyed by packet sequence number; an entry lives from just before the write until a reply,
     * the timeout or a write failure removes it.
     */
    private final Map<Integer, Pending> pending = new ConcurrentHashMap<>();
    /**
     * One listener shared by all requests; attempt adds it once to each connection it sends on.
     */
    private final ChannelListenerAdapter replies = new ChannelListenerAdapter() {
        @Override
        public void onPacket(InkePacket packet) {
            Pending request = packet.seq == null ? null : pending.get(packet.seq.value);
            // The command check keeps a packet that carries the same seq for another command from
            // completing this request. The two-argument remove means a reply does nothing if the
            // timeout or a write failure already took the entry.
            if (request != null && request.request.messageType.equals(packet.cmd) && pending.remove(packet.seq.value, request)) {
                JSONObject answer;
                try {
                    // Empty text becomes an empty object; text that fails to parse reports -2 at
                    // once and is not retried.
                    answer = packet.text.isEmpty() ? new JSONObject() : new JSONObject(packet.text);
                } catch (JSONException e) {
                    request.fail(-2, e);
                    return;
                }
                if (request.request.callback != null) {
                    request.request.callback.onSuccess(answer);
                }
            }
        }
    };

    public void send(MessageRequest request) {
        // Example: retry true with retryCount 2 allows three attempts in all; retry false allows
        // one, whatever retryCount holds.
        new Pending(request, request.retry ? request.retryCount : 0).attempt();
    }

    private final class Pending {
        final MessageRequest request;
        /**
         * Shared by all attempts of this request and lowered by retryOrFail before each
         * re-attempt.
         */
        int triesLeft;

        Pending(MessageRequest request, int triesLeft) {
            this.request = request;
            this.triesLeft = triesLeft;
        }

        void attempt() {
            // Read again on each attempt, so a retry goes out on whichever connection is current
            // then.
            Connection connection = ConnConfig.instance.getConnection();
            if (connection == null) {
                // A missing connection fails at once, without using any tries left.
                fail(-1, new InkeConnException("no connection"));
                return;
            }
            if (!connection.listeners.contains(replies)) {
                connection.listeners.add(replies);
            }
            InkePacket packet = connection.newMessage(request.messageType);
            try {
                packet.text = new JSONObject().put("uid", connection.userProfile.uid).put("bus_buf", request.body).toString();
            } catch (JSONException e) {
                throw new RuntimeException("impossible", e);
            }
            final int seq = packet.seq.value;
            // Registered before the timer and the write, so a quick reply, timeout or failure
            // finds the entry.
            pending.put(seq, this);
            // Example: timeout 5 waits 5000 ms; 0 or less uses the config's requestTimeoutMillis.
            long timeoutMillis = request.timeout > 0 ? request.timeout * 1000L : ConnectionManager.getConfig().requestTimeoutMillis;
            // The timer is not cancelled on a reply; it then finds no entry and does nothing.
            ConnectionManager.getScheduler().schedule(() -> {
                if (pending.remove(seq, this)) {
                    retryOrFail(-4, new TimeoutException("no answer to " + request.messageType));
                }
            }, timeoutMillis, TimeUnit.MILLISECONDS);
            connection.writeMessage(packet, new Connection.ConnectionCallback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onFailure(int errorCode, Throwable cause) {
                    if (pending.remove(seq, Pending.this)) {
                        retryOrFail(errorCode, cause);
                    }
                }
            });
        }

        void retryOrFail(int code, Throwable cause) {
            if (triesLeft > 0) {
                triesLeft--;
                // The new attempt gets a new seq, so a late reply to the old seq finds no entry
                // and is dropped.
                attempt();
            } else {
                fail(code, cause);
            }
        }

        void fail(int code, Throwable cause) {
            if (request.callback != null) {
                request.callback.onFailure(code, cause);
            }
        }
    }
}
