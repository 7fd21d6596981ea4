/*
 * Bridges the application's lifecycle into the component system: attach hands the base Application
 * to SdkInitializer together with this module, and the create, terminate, stop, resume, pause,
 * foreground, background, configuration and memory callbacks forward to the matching
 * ComponentLifecycle method with this instance as the first argument. onCreateProcess takes no
 * action.
 */
package app.lifecycle;

import android.app.Application;
import android.content.res.Configuration;

import com.wellara.core.annotation.InkeComponent;

import app.kit.common.SdkInitializer;
import app.kit.common.SdkModule;
import common.component.ComponentLifecycle;

@InkeComponent
public class AppLifecycleDelegate implements SdkModule {

    @Override
    public void onCreate() {
        ComponentLifecycle.onCreate(this);
    }

    @Override
    public void attach(Application base) {
        // attach is the only callback that receives the Application; no other method here passes
        // it on.
        SdkInitializer.init(this, base);
    }

    @Override
    public void onCreateProcess(Application application) {
    }

    @Override
    public void onTerminate() {
        ComponentLifecycle.onTerminate(this);
    }

    @Override
    public void onStop() {
        ComponentLifecycle.onStop(this);
    }

    @Override
    public void onResume() {
        ComponentLifecycle.onResume(this);
    }

    @Override
    public void onPause() {
        ComponentLifecycle.onPause(this);
    }

    @Override
    public void onForeground() {
        ComponentLifecycle.onForeground(this);
    }

    @Override
    public void onBackground() {
        ComponentLifecycle.onBackground(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        ComponentLifecycle.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory() {
        ComponentLifecycle.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        // The trim level is forwarded unchanged.
        ComponentLifecycle.onTrimMemory(this, level);
    }
}
