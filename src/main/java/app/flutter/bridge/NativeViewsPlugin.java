/*
 * Binds a plugin to the fixed channel gmu.native.views with no method handlers. It passes engine
 * attach and detach straight to BasePlugin and leaves the engine-attached and -detached hooks
 * empty.
 */
package app.flutter.bridge;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class NativeViewsPlugin extends BasePlugin {

    public NativeViewsPlugin(){
        super("gmu.native.views");
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding binding) {
        super.onAttachedToEngine(binding);
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        super.onDetachedFromEngine(binding);
    }

    @Override
    public void onEngineAttached() {

    }

    @Override
    public void onEngineDetached() {

    }
}
