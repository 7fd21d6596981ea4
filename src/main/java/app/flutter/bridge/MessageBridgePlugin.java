/*
 * Forwards messages from MessageDispatcher to Flutter on the channel yimi.message.flutter.bridge.
 * onEngineAttached adds the listener to the dispatcher's callbacks, and onEngineDetached removes
 * it. While the listener is registered, a "client_log" command goes to DiagnosisUploader. Messages
 * without a liveid pass through mainHandler to the main thread and are sent to Flutter as
 * receivedMessage with the JSON text. Messages carrying a liveid are not forwarded.
 */
package app.flutter.bridge;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.log.upload.DiagnosisUploader;
import app.event.dispatch.MessageDispatcher;

import app.callback.MessageCallback;

import org.json.JSONObject;

public class MessageBridgePlugin extends BasePlugin {

    public MessageCallback<String, JSONObject> messageListener = (tag, message) -> {
        if ("client_log".equals(message.optString("cmd"))) {
            DiagnosisUploader.instance.handleCommand(message);
        } else if (TextUtils.isEmpty(message.optString("liveid", null))) {
            // 不带 liveid 的消息转到主线程交给 Flutter
            Message msg = Message.obtain();
            msg.obj = message;
            this.mainHandler.sendMessage(msg);
        }
    };

    /**
     * Bound to the main Looper so that invokeMethod runs on the platform thread, whatever thread
     * the dispatcher calls the listener on. It expects every message's obj to be a JSONObject.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            JSONObject message = (JSONObject) msg.obj;
            channel.invokeMethod("receivedMessage", message.toString());
        }
    };

    public MessageBridgePlugin() {
        super("yimi.message.flutter.bridge");
    }

    @Override
    public void onEngineAttached() {
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        // The check keeps one listener registration even if onEngineAttached() runs more than once.
        if (!dispatcher.callbacks.contains(messageListener)) {
            dispatcher.callbacks.add(messageListener);
        }
    }

    @Override
    public void onEngineDetached() {
        MessageDispatcher.getInstance().callbacks.remove(messageListener);
    }
}
