package app.lifecycle.module;

import app.infra.module.api.Component;
import common.component.ComponentLifecycle;

/**
 * Component's default hooks as static calls, including onStart.
 */
public class SdkModuleDefaults extends ComponentLifecycle {

    /**
     * Empty: calling it on any component, even null, has no effect.
     */
    public static void onStart(Component component) {
    }
}
