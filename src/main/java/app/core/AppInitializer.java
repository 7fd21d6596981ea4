/*
 * Drives every SdkModule through the app's life from static entry points: preInit from
 * attachBaseContext, init from onCreate and onPrivacyAgreed from the consent dialog. init
 * registers activity, component and login callbacks that pass each event to the module list in its
 * fixed order. It also counts started activities to detect moves to the foreground and background.
 * Device-id work starts in init when the privacy switch is already on, or later in
 * onPrivacyAgreed.
 */
package app.core;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.base.AppContext;
import app.channel.ChannelInfo;
import app.kit.common.SdkModule;
import app.kit.common.PrivacySwitch;
import app.lifecycle.AppLifecycleDelegate;
import app.link.ConnectionAdapter;
import app.login2.LoginStateAdapter;
import app.login2.UserManager;
import app.player.MediaFoundationImpl;
import app.push.PushComponent;
import app.serviceinfo.ServiceInfoComponent;
import app.smid.ShuzilmManager;
import e.k.b.l.assertion.ProcessChecker;
import e.k.b.l.network.AtomModule;
import push.init.PushInit;

/**
 * Starts the app's modules in order (atom params, service info, long connection, push, lifecycle)
 * and hands them the app's life: attach, create, the user's privacy consent, login state, the
 * foreground and the system's callbacks.
 */
public class AppInitializer {

    /**
     * Read it through modules(), which fills it on first use; read directly before that, the field
     * is an empty list.
     */
    public static final List<SdkModule> modules = new CopyOnWriteArrayList<>();
    /**
     * Number of activities between onActivityStarted and onActivityStopped; only the lifecycle
     * callbacks change it, and the platform calls those on the main thread.
     */
    static int startedActivities;

    /** The modules every start runs, in the order they depend on each other. */
    public static List<SdkModule> modules() {
        if (modules.isEmpty()) {
            modules.add(new AtomModule());
            modules.add(new ServiceInfoComponent());
            modules.add(new ConnectionAdapter());
            modules.add(new PushComponent());
            modules.add(new AppLifecycleDelegate());
        }
        return modules;
    }

    /** From attachBaseContext: the app's context and channel are set before any module sees them. */
    public static void preInit() {
        // AppContext.application must already be set by the application class; the context used
        // everywhere is the application itself.
        AppContext.context = AppContext.application;
        if (ChannelInfo.instance == null) {
            // When no channel was set, one built with empty fields is installed, so later readers
            // always find an instance.
            ChannelInfo.instance = new ChannelInfo("", "", "");
        }
        for (SdkModule module : modules()) {
            module.onAppAttach(AppContext.application);
        }
    }

    /** From onCreate, in the main process only. */
    public static void init(final Application app) {
        // Other processes of the app return here, so no module hooks, callbacks or listeners below
        // are set up there.
        if (!ProcessChecker.isMainProcess()) {
            return;
        }
        // The push HTTP client and the media library are set up before the module loop, so they
        // are ready when each module's onCreate runs.
        PushInit.initOkHttp(app);
        MediaFoundationImpl.getInstance("0.1.1.2").configAndroidApplication(app);
        for (SdkModule module : modules()) {
            module.onCreate(app);
            // Both create hooks run for one module before the next module's, in the list's order.
            module.onCreateProcess(app);
        }
        // When the privacy switch is already on, device-id work starts now; otherwise
        // onPrivacyAgreed starts it.
        if (PrivacySwitch.isPrivacyEnabled()) {
            startDeviceIds(app);
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Post-increment: only the first started activity sees 0, and the modules get
                // onForeground before onStart. Example: with one activity started and a second one
                // starting, the count goes from 1 to 2 and no onForeground is sent.
                if (startedActivities++ == 0) {
                    for (SdkModule module : modules()) {
                        module.onForeground();
                    }
                }
                for (SdkModule module : modules()) {
                    module.onStart();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (SdkModule module : modules()) {
                    module.onResume();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (SdkModule module : modules()) {
                    module.onPause();
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                for (SdkModule module : modules()) {
                    module.onStop();
                }
                // Pre-decrement: onBackground follows onStop only when the count reaches 0.
                // Switching between activities keeps it above 0, because the new activity starts
                // before the old one stops.
                if (--startedActivities == 0) {
                    for (SdkModule module : modules()) {
                        module.onBackground();
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        app.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                for (SdkModule module : modules()) {
                    module.onConfigurationChanged(newConfig);
                }
            }

            @Override
            public void onLowMemory() {
                for (SdkModule module : modules()) {
                    module.onLowMemory();
                }
            }

            @Override
            public void onTrimMemory(int level) {
                for (SdkModule module : modules()) {
                    module.onTrimMemory(level);
                }
            }
        });
        UserManager.getInstance().addListener(new LoginStateAdapter() {
            @Override
            public void onLoginSuccess() {
                // The media library gets the new user's id before the modules hear of the login.
                MediaFoundationImpl.getInstance("0.1.1.2").configAppUserID(String.valueOf(UserManager.getInstance().getUid()));
                for (SdkModule module : modules()) {
                    module.onLogin();
                }
            }

            @Override
            public void onLogoutSuccess() {
                for (SdkModule module : modules()) {
                    module.onLogout();
                }
            }

            @Override
            public void onUserInfoChanged(com.quavatro.ingkee.common.plugin.model.UserModel oldModel, com.quavatro.ingkee.common.plugin.model.UserModel newModel) {
                for (SdkModule module : modules()) {
                    module.onUserUpdated();
                }
            }
        });
    }

    /** The user agreed to the privacy policy: it is kept, and the modules start their work. */
    public static void onPrivacyAgreed(Application app) {
        // The consent flag is set before any module is told, so a module that checks PrivacySwitch
        // during attach or onPrivacyAgreed already sees it on.
        PrivacySwitch.privacyFlag.set(true);
        for (SdkModule module : modules()) {
            // Modules are attached only here, after consent; each one is attached and told of
            // consent before the next.
            module.attach(app);
            module.onPrivacyAgreed();
        }
        startDeviceIds(app);
    }

    static void startDeviceIds(Application app) {
        // Reached from init or onPrivacyAgreed; the manager is initialized before its polling is
        // started.
        ShuzilmManager.getInstance().init(app);
        ShuzilmManager.getInstance().startOaidPolling(app);
    }
}
