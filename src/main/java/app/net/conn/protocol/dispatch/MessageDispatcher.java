package app.net.conn.protocol.dispatch;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.conn.constants.MessageTypes;
import app.protocol.InkePacket;
import app.protocol.json.JsonListener;
import app.protocol.log.Log2;

/**
 * Hands the JSON messages of each pushed event pack (one object, or an array of them) to the
 * listeners registered for them. A pack that is not JSON goes to the user-event sink as its parse
 * error.
 */
public class MessageDispatcher {

    /**
     * The shared dispatcher; registrations made on it apply to every later dispatch.
     */
    public static final MessageDispatcher INSTANCE = new MessageDispatcher();

    /** A listener and the messages it takes: its event (the message's b.ev) and room (liveid); "*" takes any. */
    public static final class Registration {
        public final String event;
        public final String liveId;
        public final JsonListener listener;

        public Registration(String event, String liveId, JsonListener listener) {
            this.event = event;
            this.liveId = liveId;
            this.listener = listener;
        }

        /**
         * optString reads a missing field as "", so a message without b or liveid matches only the
         * "*" registrations for that part.
         */
        public boolean accepts(JSONObject message) {
            JSONObject body = message.optJSONObject("b");
            String ev = body == null ? "" : body.optString("ev");
            return ("*".equals(event) || event.equals(ev)) && ("*".equals(liveId) || liveId.equals(message.optString("liveid")));
        }
    }

    /**
     * Copy-on-write, so a listener registering during a delivery does not disturb the loop in
     * progress.
     */
    public final List<Registration> registrations = new CopyOnWriteArrayList<>();

    public void register(String event, String liveId, JsonListener listener) {
        registrations.add(new Registration(event, liveId, listener));
    }

    public void dispatch(InkePacket packet, Consumer<Object> userEventSink) {
        // Other commands and empty texts are dropped without reaching the sink.
        if (!MessageTypes.CMD_PUSH_EVENT_PACK.equals(packet.cmd) || packet.text.isEmpty()) {
            return;
        }
        try {
            // nextValue reads only the first JSON value; any text after it is ignored.
            Object value = new JSONTokener(packet.text).nextValue();
            if (value instanceof JSONArray) {
                JSONArray messages = (JSONArray) value;
                for (int i = 0; i < messages.length(); i++) {
                    // optJSONObject gives null for entries that are not objects, and deliver skips
                    // them.
                    deliver(messages.optJSONObject(i));
                }
            } else if (value instanceof JSONObject) {
                deliver((JSONObject) value);
            } else {
                // A bare number or string is reported to the sink like a parse error.
                throw new JSONException("not a message: " + packet.text);
            }
        } catch (JSONException e) {
            Log2.error("MessageDispatcher", "bad event pack", e);
            userEventSink.accept(e);
        }
    }

    public void deliver(JSONObject message) {
        if (message == null) {
            return;
        }
        for (Registration registration : registrations) {
            if (registration.accepts(message)) {
                // Every matching registration gets the message, in registration order; a listener
                // that throws stops the rest.
                registration.listener.onMessage(message);
            }
        }
    }
}
