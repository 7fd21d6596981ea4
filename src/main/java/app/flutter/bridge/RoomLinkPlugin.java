/*
 * Links Flutter to a room's message stream on the fixed channel yimi.room.link.bridge. enterRoom
 * starts a Subscriber for the room when ConnConfig has none and adds messageListener to the
 * MessageDispatcher. Each non-empty JSONObject the listener gets is posted to a main-looper
 * Handler and sent to Flutter as onMessage with its JSON text. leaveRoom and engine detach remove
 * the listener, and the screen is kept on while in a room.
 */
package app.flutter.bridge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import com.quavatro.ingkee.logger.IKLog;

import app.event.dispatch.MessageDispatcher;

import helper.basic.foundation.utils.StringEmptyUtils;

import app.conn.config.ConnConfig;
import app.subscribe.Subscriber;

import support.util.MiscUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

import app.callback.MessageCallback;

import org.json.JSONObject;

public class RoomLinkPlugin extends BasePlugin {

    public RoomLinkPlugin() {
        super("yimi.room.link.bridge");
    }

    /**
     * Bound to the main looper, so invokeMethod runs on the main thread whichever thread the
     * dispatcher calls the listener from.
     */
    public Handler messageHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            JSONObject json = (JSONObject) msg.obj;
            channel.invokeMethod("onMessage", json.toString());
        }
    };

    /**
     * Drops null messages and those whose text is empty. The roomId argument is not used, so
     * messages from any room are forwarded.
     */
    public MessageCallback<String, JSONObject> messageListener = (roomId, msg) -> {
        if (msg != null && !StringEmptyUtils.isEmpty(msg.toString())) {
            Message message = Message.obtain();
            message.obj = msg;
            messageHandler.sendMessage(message);
        }
    };

    /**
     * Handlers are added when the engine attaches, not in the constructor. put replaces the same
     * keys if the engine attaches again.
     */
    @Override
    public void onEngineAttached() {
        methodHandlers.put("sendMessage", this::sendMessage);
        methodHandlers.put("leaveRoom", this::leaveRoom);
        methodHandlers.put("enterRoom", this::enterRoom);
    }

    /**
     * Pending onMessage posts are dropped and the listener is removed, so no message is sent to a
     * detached channel.
     */
    @Override
    public void onEngineDetached() {
        messageHandler.removeCallbacksAndMessages(null);
        MessageDispatcher.getInstance().listeners.remove(messageListener);
    }

    /**
     * Passes tp and the params map to MessageDispatcher.send, then answers an empty string.
     */
    public final void sendMessage(MethodCall call, MethodChannel.Result result) {
        String tp = call.argument("tp");
        Map<String, Object> params = call.argument("params");
        MessageDispatcher.send(tp, params);
        result.success("");
    }


    public final void enterRoom(MethodCall call, MethodChannel.Result result) {
        final String roomid = call.argument("roomid");
        IKLog.i("RoomLink", MiscUtils.concat("RoomLinkPlugin enterRoom called. roomid=", roomid));
        // The dispatcher's room id is set even when roomid is empty or null. Only the Subscriber
        // step is skipped in that case.
        MessageDispatcher.getInstance().roomId = roomid;
        if (!TextUtils.isEmpty(roomid)) {
            ConnConfig config = ConnConfig.instance;
            // ConnConfig keeps one Subscriber per room id, so entering the same room again reuses
            // the running one.
            Subscriber subscriber = config.subscribers.get(roomid);
            if (subscriber == null) {
                subscriber = new Subscriber(roomid);
                subscriber.start();
                config.subscribers.put(roomid, subscriber);
            }
        }
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        // Checked so that repeated enterRoom calls do not add the listener twice, which would
        // forward every message twice.
        if (!dispatcher.listeners.contains(messageListener)) {
            dispatcher.listeners.add(messageListener);
        }
        setKeepScreenOn(true);
        result.success("");
    }

    /**
     * Leaving goes through MessageDispatcher.leaveRoom. The listener is removed here, and the
     * Subscriber map in ConnConfig is not touched.
     */
    public final void leaveRoom(MethodCall call, MethodChannel.Result result) {
        final String roomId = call.argument("roomid");
        IKLog.i("RoomLink", MiscUtils.concat("RoomLinkPlugin leaveRoom called.  roomId=", roomId));
        MessageDispatcher.getInstance().leaveRoom(roomId);
        MessageDispatcher.getInstance().listeners.remove(messageListener);
        setKeepScreenOn(false);
        result.success("");
    }

    /**
     * Does nothing without an activity. FLAG_KEEP_SCREEN_ON is added on enter and cleared on
     * leave.
     */
    public final void setKeepScreenOn(boolean open) {
        Activity activity = getActivity();
        if (activity != null) {
            if (open) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }
}
