/*
 * Loads the WebView package's support-library glue class by reflection and calls its static
 * factory method, returning the result as an InvocationHandler; reflection failures are thrown to
 * the caller.
 */
package webkit.util;

import android.os.Build;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

public class DisplayUtil {

    /**
     * The WebView APK's support-library glue factory.
     *
     * @throws ClassNotFoundException when the WebView has no glue
     */
    public static InvocationHandler createHandler() throws IllegalAccessException, InvocationTargetException,
            ClassNotFoundException, NoSuchMethodException {
        // From API 28 the glue class is looked up through the WebView's own class loader; on
        // earlier versions the app's loader is used.
        ClassLoader loader = Build.VERSION.SDK_INT >= 28 ? WebView.getWebViewClassLoader() : DisplayUtil.class.getClassLoader();
        Class<?> glue = Class.forName("org.chromium.support_lib_glue.SupportLibReflectionUtil", false, loader);
        return (InvocationHandler) glue.getDeclaredMethod("createWebViewProviderFactory").invoke(null);
    }
}
