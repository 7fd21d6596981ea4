/*
 * Stand-in for the Flutter engine's Android embedding (Flutter 1.x API; the engine and Dart can't run
 * here). The messenger between the app's channels and the Dart side: it keeps each channel's handler
 * and carries calls toward Dart.
 */
package io.flutter.plugin.common;

/**
 * Differs from the real interface, which sends and handles encoded byte messages.
 */
public interface BinaryMessenger {

    void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler);

    void setStreamHandler(String channel, EventChannel.StreamHandler handler);

    /** A method call, or for an event channel "event", "error" or "endOfStream", sent toward Dart. */
    void sendToDart(String channel, String method, Object arguments);
}
