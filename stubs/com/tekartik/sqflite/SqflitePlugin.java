/*
 * Stand-in for the sqflite Flutter plugin (its Dart side can't run here): the app only constructs it and
 * adds it to the engine, so it attaches and detaches and does nothing else.
 */
package com.tekartik.sqflite;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class SqflitePlugin implements FlutterPlugin {

    /**
     * Unlike the real plugin, which opens its method channel here, this stub opens none.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
