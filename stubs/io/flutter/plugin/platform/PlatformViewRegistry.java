/*
 * Stand-in for the Flutter engine's Android embedding (Flutter 1.x API; the engine and Dart can't run
 * here). Where native views shown inside Flutter would be registered (no member is called).
 */
package io.flutter.plugin.platform;

/**
 * Declares no members, unlike the real registry, which has registerViewFactory.
 */
public interface PlatformViewRegistry {
}
