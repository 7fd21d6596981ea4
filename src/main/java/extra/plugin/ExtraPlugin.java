package extra.plugin;

import io.flutter.embedding.engine.plugins.FlutterPlugin;

/**
 * A plugin the registry adds; the app gives it no channel or method.
 */
public class ExtraPlugin implements FlutterPlugin {

    /**
     * Both callbacks are empty; detaching has nothing to release.
     */
    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
    }
}
