package app.flutter.plugin;

import com.ralteren.qianxi.R;

import java.util.HashMap;

import app.base.AppContext;
import app.login2.UserManager;
import app.player.MediaFoundationImpl;

/**
 * The media library's set-up for the Flutter plugins, done once per process off the main thread:
 * the application, the app's name and the user it works for.
 */
public class PluginInit {
    /**
     * volatile, so a flag set on one thread is seen on the others.
     */
    public static volatile boolean initialized;
    /** The filter applied when a chosen one is missing: none. */
    public static String defaultFilterPath;

    public static void init() {
        MediaFoundationImpl media = MediaFoundationImpl.getInstance("0.1.1.2");
        media.configAndroidApplication(AppContext.application);
        media.configAppIdentityInfo(AppContext.getString(R.string.app_name), new HashMap<>());
        // The id is taken at the time of the call, before or after login alike.
        media.configAppUserID(String.valueOf(UserManager.INSTANCE.getUid()));
        // The library starts only once application, identity and user are configured.
        media.initializeLibrary();
    }
}
