package app.infra.module.api;

import android.app.Application;
import android.content.res.Configuration;

/**
 * A module's hooks into the app's life: start-up, privacy consent, login, foreground and memory.
 * Every hook does nothing unless the module overrides it.
 */
public interface Component {

    default void onAppAttach(Application application) {
    }

    /**
     * Two overloads of onCreate; overriding one does not cover the other.
     */
    default void onCreate() {
    }

    default void onCreate(Application application) {
    }

    default void onCreateProcess(Application application) {
    }

    default void onPrivacyAgreed() {
    }

    default void onLogin() {
    }

    default void onLogout() {
    }

    default void onAccountChanged() {
    }

    default void onUserUpdated() {
    }

    default void onAppExit() {
    }

    default void onForeground() {
    }

    default void onBackground() {
    }

    default void onStart() {
    }

    default void onResume() {
    }

    default void onPause() {
    }

    default void onStop() {
    }

    default void onTerminate() {
    }

    default void onConfigurationChanged(Configuration newConfig) {
    }

    default void onLowMemory() {
    }

    /**
     * level is one of ComponentCallbacks2's TRIM_MEMORY values.
     */
    default void onTrimMemory(int level) {
    }
}
