package app.flutter.bridge;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * A plugin the registry adds; the app gives it no channel or method.
 */
public class MiscPlugin implements FlutterPlugin {

    /**
     * Both hooks are empty, so attaching or detaching changes nothing.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
