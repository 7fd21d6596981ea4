/*
 * Stand-in for the Flutter engine's Android embedding (Flutter 1.x API; the engine and Dart can't run
 * here). Loads the Flutter app's code; here there is none to load.
 */
package io.flutter.embedding.engine.loader;

/**
 * Loads nothing here, unlike the real loader.
 */
public class FlutterLoader {

    private static final FlutterLoader instance = new FlutterLoader();

    public static FlutterLoader getInstance() {
        return instance;
    }
}
