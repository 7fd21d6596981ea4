/*
 * Listens on the connection and polls over HTTP while it is down. When the channel goes inactive,
 * it starts a repeating task on the shared scheduler that requests the first backup URI with the
 * room's liveid. Each answer is parsed as a JSON array and handed to MessageDispatcher one message
 * at a time. A successful login or cancelSubscribe cancels the task. Both start and stop are
 * synchronized on this object, so at most one polling task exists at a time.
 */
package app.subscribe.backup;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

import app.conn.ConnectionManager;
import app.conn.config.ConnConfig;
import app.login.LoginResultEvent;
import app.net.conn.protocol.dispatch.MessageDispatcher;
import app.net.conn.protocol.handler.ChannelListenerAdapter;
import app.protocol.log.Log2;
import app.subscribe.Subscriber;
import e.k.b.l.network.HttpHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * While the long connection is down, fetches a room's messages from the server's backup URI every
 * backup read timeout (an array of the same JSON messages the connection pushes) and hands them on
 * as if they had been pushed. It stops when the connection logs in again or the room is left.
 */
public class HttpBackupSubscriber extends ChannelListenerAdapter {

    public final Subscriber subscriber;
    private ScheduledFuture<?> polling;

    public HttpBackupSubscriber(Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public synchronized void onChannelInActive() {
        String[] uris = ConnConfig.instance.settings.backupUri;
        // Further inactive events while polling are ignored; without URIs nothing starts.
        if (polling != null || uris == null || uris.length == 0) {
            return;
        }
        // Example: a backupReadTimeout of 0 or less still gives a 1-second delay.
        long period = Math.max(ConnConfig.instance.settings.backupReadTimeout, 1);
        // The initial delay of 0 polls at once. Only the first URI is used, taken from the array
        // read when polling started.
        polling = ConnectionManager.getScheduler().scheduleWithFixedDelay(() -> poll(uris[0]), 0, period, TimeUnit.SECONDS);
    }

    @Override
    public void onUserEvent(Object evt) {
        if (evt instanceof LoginResultEvent && ((LoginResultEvent) evt).success) {
            cancelSubscribe();
        }
    }

    public synchronized void cancelSubscribe() {
        if (polling != null) {
            // cancel(false) lets a poll already running finish; clearing the field lets the next
            // inactive event start polling again.
            polling.cancel(false);
            polling = null;
        }
    }

    private void poll(String uri) {
        HttpHelper.get2(uri, null, null, Collections.singletonMap("liveid", subscriber.roomId), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log2.warn("HttpBackupSubscriber", "poll failed: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    JSONArray messages = new JSONArray(body);
                    // Messages are delivered in array order.
                    for (int i = 0; i < messages.length(); i++) {
                        MessageDispatcher.INSTANCE.deliver(messages.optJSONObject(i));
                    }
                } catch (JSONException e) {
                    // A body that is not a JSON array is logged and dropped before any message is
                    // delivered.
                    Log2.warn("HttpBackupSubscriber", "not a message list: " + body);
                }
            }
        });
    }
}
