package common.component;

import android.content.res.Configuration;

import app.infra.module.api.Component;

/**
 * Component's default hooks as static calls, for a module that overrides a hook and still wants the
 * default behaviour, which is to do nothing.
 */
public class ComponentLifecycle {

    /**
     * Each hook here is empty, so calling one from an override adds nothing.
     */
    public static void onCreate(Component component) {
    }

    public static void onTerminate(Component component) {
    }

    public static void onStop(Component component) {
    }

    public static void onResume(Component component) {
    }

    public static void onPause(Component component) {
    }

    public static void onForeground(Component component) {
    }

    public static void onBackground(Component component) {
    }

    public static void onLowMemory(Component component) {
    }

    public static void onConfigurationChanged(Component component, Configuration newConfig) {
    }

    public static void onTrimMemory(Component component, int level) {
    }
}
