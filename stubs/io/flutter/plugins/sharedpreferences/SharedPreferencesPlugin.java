/*
 * Stand-in for the shared_preferences Flutter plugin (its Dart side can't run here): the app only constructs it and
 * adds it to the engine, so it attaches and detaches and does nothing else.
 */
package io.flutter.plugins.sharedpreferences;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SharedPreferencesPlugin implements FlutterPlugin {

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
