/*
 * Static holder for the process's application and context, with shortcuts that read strings, the
 * package name, the package manager, the main process name, the debuggable flag and the screen
 * size through that context. Every shortcut except isDebug dereferences context directly, so
 * context must be set before any of them is called.
 */
package app.base;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

/**
 * The process-wide application and context, set by the application class at start.
 */
public class AppContext {

    public static Application application;
    public static Context context;

    public static String getString(int resId) {
        return context.getString(resId);
    }

    public static String getPackageName() {
        return context.getPackageName();
    }

    public static PackageManager getPackageManager() {
        return context.getPackageManager();
    }

    /**
     * The main process is named after the application's process attribute, the package name by
     * default.
     */
    public static String getMainProcessName() {
        String processName = context.getApplicationInfo().processName;
        return processName != null ? processName : context.getPackageName();
    }

    public static boolean isDebug() {
        // Returns false while context is still unset instead of failing; otherwise tests the
        // debuggable bit of the manifest's application flags.
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static ScreenSize getScreenSize() {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The pixel width and height follow the display's current orientation, so they swap when
        // the screen rotates.
        return new ScreenSize(metrics.widthPixels, metrics.heightPixels);
    }

    public static class ScreenSize {
        public final int width;
        public final int height;

        public ScreenSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
