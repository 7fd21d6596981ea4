/*
 * Stand-in for the Flutter engine's Android embedding (Flutter 1.x API; the engine and Dart can't run
 * here). Holds the engine's platform view registry.
 */
package io.flutter.plugin.platform;

public class PlatformViewsController {

    public final PlatformViewRegistry registry = new PlatformViewRegistry() {
    };

    public PlatformViewRegistry getRegistry() {
        return registry;
    }
}
