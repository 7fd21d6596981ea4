/*
 * Stand-in for the path_provider Flutter plugin (its Dart side can't run here): the app only constructs it and
 * adds it to the engine, so it attaches and detaches and does nothing else.
 */
package io.flutter.plugins.pathprovider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class PathProviderPlugin implements FlutterPlugin {

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
