/*
 * Stand-in for the Flutter engine's Android embedding (Flutter 1.x API; the engine and Dart can't run
 * here). The engine's messenger. It keeps channel -> handler, lets the host play the Dart side
 * (call a method, listen to a stream) and records every message the app sends toward Dart.
 */
package io.flutter.embedding.engine.dart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * Unlike the real executor, nothing is encoded into bytes: handlers are kept by channel name and
 * messages keep their Java arguments.
 */
public class DartExecutor implements BinaryMessenger {

    /** A message the app sent toward Dart. */
    public static final class Message {
        public final String channel;
        public final String method;
        public final Object arguments;

        public Message(String channel, String method, Object arguments) {
            this.channel = channel;
            this.method = method;
            this.arguments = arguments;
        }
    }

    /** Told of each message toward Dart as it is sent. */
    public interface DartListener {
        void onMessage(Message message);
    }

    public final Map<String, MethodChannel.MethodCallHandler> methodHandlers = new HashMap<>();
    public final Map<String, EventChannel.StreamHandler> streamHandlers = new HashMap<>();
    public final List<Message> sentToDart = new ArrayList<>();
    public DartListener listener;

    @Override
    public synchronized void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            methodHandlers.remove(channel);
        } else {
            methodHandlers.put(channel, handler);
        }
    }

    @Override
    public synchronized void setStreamHandler(String channel, EventChannel.StreamHandler handler) {
        if (handler == null) {
            streamHandlers.remove(channel);
        } else {
            streamHandlers.put(channel, handler);
        }
    }

    @Override
    public void sendToDart(String channel, String method, Object arguments) {
        Message message = new Message(channel, method, arguments);
        DartListener current;
        synchronized (this) {
            sentToDart.add(message);
            current = listener;
        }
        if (current != null) {
            current.onMessage(message);
        }
    }

    /**
     * Plays Dart calling the method on the channel; false when nothing handles that channel.
     */
    public boolean call(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler;
        synchronized (this) {
            handler = methodHandlers.get(channel);
        }
        if (handler == null) {
            return false;
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
        return true;
    }

    /**
     * Plays Dart listening to the stream; its events are sent toward Dart as "event", "error"
     * and "endOfStream" messages. False when nothing handles that channel.
     */
    public boolean listen(final String channel, Object arguments) {
        EventChannel.StreamHandler handler;
        synchronized (this) {
            handler = streamHandlers.get(channel);
        }
        if (handler == null) {
            return false;
        }
        // No cancel is ever played here, so onCancel is never called.
        handler.onListen(arguments, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                sendToDart(channel, "event", event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                Map<String, Object> error = new HashMap<>();
                error.put("code", errorCode);
                error.put("message", errorMessage);
                error.put("details", errorDetails);
                sendToDart(channel, "error", error);
            }

            @Override
            public void endOfStream() {
                sendToDart(channel, "endOfStream", null);
            }
        });
        return true;
    }
}
