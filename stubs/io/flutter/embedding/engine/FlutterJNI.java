/*
 * Stand-in for the Flutter engine's Android embedding (Flutter 1.x API; the engine and Dart can't run
 * here). The engine's native interface; nothing native runs.
 */
package io.flutter.embedding.engine;

/**
 * Empty here, unlike the real class, which binds the engine's native code.
 */
public class FlutterJNI {
}
