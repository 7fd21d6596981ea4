/*
 * Routes incoming JSON messages to registered callbacks and sends outgoing event messages over the
 * shared connection. The single instance passes itself to ConnConfig as a JsonListener when it is
 * constructed at class load. onMessage keeps only messages whose "liveid" matches roomId or is
 * "0", reads the event name from the nested "b" object, and hands the name and the message to
 * every callback in listeners. The static send builds a request body and gives it, with retry
 * settings and a failure handler, to ConnConfig's MessageSender. leaveRoom removes a room's
 * Subscriber from ConnConfig, detaches its listeners from the current connection and issues an
 * unsubscribe.
 */
package app.event.dispatch;

import android.text.TextUtils;

import app.callback.MessageCallback;
import app.conn.constants.MessageTypes;
import app.func.Observable;
import app.net.conn.Connection;
import app.protocol.ChannelListener;
import app.protocol.json.JsonListener;
import app.net.conn.protocol.user.UserId;
import app.send.MessageRequest;
import app.send.MessageSender;
import app.send.SendCallback;
import app.subscribe.Subscriber;
import app.subscribe.UnSubscribeHandler;
import app.subscribe.backup.HttpBackupSubscriber;

import com.wellara.conn.core.uint.UInt16;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.logger.IKLog;

import app.conn.config.ConnConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDispatcher implements JsonListener {
    /**
     * Built during class initialization, so the ConnConfig registration in the constructor happens
     * as soon as the class loads.
     */
    public static MessageDispatcher instance = new MessageDispatcher();
    /**
     * Callbacks for every dispatched message; onMessage iterates this list while holding its
     * monitor, so code that adds or removes entries should lock the same list.
     */
    public final List<MessageCallback<String, JSONObject>> listeners = new ArrayList();
    /**
     * Room id used by onMessage's filter; null until assigned, and leaveRoom does not change it.
     */
    public String roomId;
    /**
     * Refers to the same list object as listeners, not a copy, so changes made through either name
     * show in both.
     */
    public final List<MessageCallback<String, JSONObject>> callbacks = listeners;

    /**
     * Returns the eagerly created instance; nothing is constructed here.
     */
    public static synchronized MessageDispatcher getInstance() {
        MessageDispatcher messageDispatcher;
        synchronized (MessageDispatcher.class) {
            messageDispatcher = instance;
        }
        return messageDispatcher;
    }

    public MessageDispatcher() {
        // Passes this object to ConnConfig as a JsonListener, with both arguments "*".
        ConnConfig.instance.register("*", "*", this);
    }

    @Override
    public void onMessage(final JSONObject jsonObject) {
        // While roomId is null, only messages with no "liveid" or with "0" pass the filter.
        String str = this.roomId;
        boolean z = false;
        if (jsonObject != null) {
            // Only messages for the current live room or without a room ("0") are dispatched.
            String optString = jsonObject.optString("liveid", "0");
            // Example: with roomId "123", a liveid of "123" or no liveid passes, a liveid of "456"
            // is dropped, and a null message never passes.
            z = TextUtils.equals(optString, str) || TextUtils.equals(optString, "0");
        }
        if (!z) {
            return;
        }
        // The event name is the "ev" string of the nested "b" object, read through
        // EventNameFunction; a null result becomes "" on the next line.
        Object eventName = Observable.just(jsonObject.optJSONObject("b")).map(new EventNameFunction()).value;
        String str2 = (String) (eventName == null ? "" : eventName);
        // Every callback gets every message that passed the room filter, each with the same event
        // name; holding the lock keeps the list from changing during the loop.
        synchronized (this.listeners) {
            for (MessageCallback invoke : this.listeners) {
                invoke.invoke(str2, jsonObject);
            }
        }
    }

    /**
     * Builds a body shaped {"b": {"ev": str}, entries of map, "time": now} and sends it as a
     * send-message request. Map entries are copied to the top level after "b" is set, so a map key
     * "b" replaces the event object, and "time" is written last, so it overrides any map key
     * "time". A JSONException is only printed, and whatever was built up to that point is still
     * sent.
     */
    public static void send(String str, Map map) {
        JSONObject jSONObject = new JSONObject();
        JSONObject jSONObject2 = new JSONObject();
        try {
            if (!TextUtils.isEmpty("")) {
                jSONObject2.put("id", "");
            }
            jSONObject2.put("ev", str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jSONObject.put("b", jSONObject2);
            for (Object next : map.entrySet()) {
                if (next instanceof Map.Entry) {
                    jSONObject.put(String.valueOf(((Map.Entry) next).getKey()), ((Map.Entry) next).getValue());
                }
            }
            // Wall-clock send time in milliseconds, so receivers can read it as a date.
            jSONObject.put("time", System.currentTimeMillis());
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
        UInt16 messageType = MessageTypes.SEND_MESSAGE;
        MessageRequest.Builder builder = new MessageRequest.Builder(messageType, jSONObject);
        // Request settings: retry enabled with retryCount 5, timeout 3 and priority 1; the
        // builder's tag is not set here.
        builder.retry = true;
        builder.retryCount = 5;
        builder.timeout = 3;
        builder.priority = 1;
        builder.callback = new SendCallback() {
            @Override
            public void onFailure(int i, Throwable th) {
                IKLog.i("ConnAdapter.sendMsg.onFail():: %d", Integer.valueOf(i), th);
                // Only failure code -1 triggers the user event; a missing or non-numeric user id
                // from AtomManager's model becomes 0, which skips the call.
                if (i == -1) {
                    long userId;
                    try {
                        userId = Long.parseLong(AtomManager.instance.getModel().getUserId());
                    } catch (Exception e) {
                        e.printStackTrace();
                        userId = 0L;
                    }
                    if (userId > 0L) {
                        ConnConfig.instance.getConnection().onUserEvent2(UserId.of(userId));
                    }
                }
            }

            @Override
            public void onSuccess(JSONObject jSONObject) {
                IKLog.d("ConnAdapter.sendMsg.onSuccess():: %s", jSONObject.toString(), new Object[0]);
            }
        };
        MessageRequest build = new MessageRequest(builder.messageType, builder.body, builder.callback, builder.tag, builder.timeout, builder.retry, builder.retryCount, builder.priority);
        ConnConfig connConfig = ConnConfig.instance;
        // The sender is created lazily on first use.
        if (connConfig.messageSender == null) {
            connConfig.messageSender = new MessageSender();
        }
        connConfig.messageSender.send(build);
    }

    /**
     * Does nothing for a null, empty or unknown room id. The subscriber is removed from
     * ConnConfig.subscribers before the connection is checked, so with no current connection it
     * leaves the map without anything being detached or any unsubscribe being sent.
     */
    public void leaveRoom(String str) {
        if (!TextUtils.isEmpty(str)) {
            Subscriber subscriber = ConnConfig.instance.subscribers.remove(str);
            if (subscriber != null) {
                Connection currentConnection = Subscriber.currentConnection();
                if (currentConnection != null) {
                    if (subscriber.listener != null) {
                        ChannelListener listener = subscriber.listener;
                        currentConnection.listeners.remove(listener);
                        subscriber.listener = null;
                    }
                    if (subscriber.backupSubscriber != null) {
                        HttpBackupSubscriber backupSubscriber = subscriber.backupSubscriber;
                        currentConnection.listeners.remove(backupSubscriber);
                        // The backup subscriber is removed from the connection's listeners and
                        // told to cancel before its reference is cleared.
                        subscriber.backupSubscriber.cancelSubscribe();
                        subscriber.backupSubscriber = null;
                    }
                    // The UnSubscribeHandler is added to the connection's listeners even when the
                    // connection is down, and it is in place before sendUnSubscribe runs; the
                    // unsubscribe itself is sent only while connected.
                    UnSubscribeHandler unSubscribeHandler = new UnSubscribeHandler(subscriber, currentConnection);
                    currentConnection.listeners.add(unSubscribeHandler);
                    if (currentConnection.isConnected()) {
                        subscriber.sendUnSubscribe(currentConnection);
                    }
                }
            }
        }
    }
}
