/*
 * Stand-in for the Flutter engine's Android embedding (Flutter 1.x API; the engine and Dart can't run
 * here). The engine's plugins, one instance per plugin class.
 */
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    /** Attaches the plugin, unless one of its class is there already. */
    void add(FlutterPlugin plugin);

    boolean has(Class<? extends FlutterPlugin> pluginClass);

    FlutterPlugin get(Class<? extends FlutterPlugin> pluginClass);

    /** Detaches and drops the plugin of that class, if any. */
    void remove(Class<? extends FlutterPlugin> pluginClass);
}
