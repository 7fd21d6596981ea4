package app.kit.common.global.app.lifecycle;

/**
 * Marks the activity that hosts the Flutter UI.
 */
public interface FlutterHost {
}
