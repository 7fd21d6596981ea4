/*
 * Picks the WebViewProviderFactory once, at class initialization. Below API 21 it is
 * FallbackFactory; otherwise DisplayUtil.createHandler supplies the provider's handler, which is
 * wrapped as a boundary factory proxy inside FactoryImpl. A ClassNotFoundException also falls
 * back, while the other reflection failures are rethrown as RuntimeException. That aborts class
 * initialization, so later use of the class fails.
 */
package webkit.compat.impl;

import webkit.util.DisplayUtil;

import android.os.Build;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;

import boundary.support.proxy.util.ProxyUtil;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;

public class FactoryLoader {
    public static final WebViewProviderFactory factory;

    static {
        WebViewProviderFactory created;
        if (Build.VERSION.SDK_INT < 21) {
            created = new FallbackFactory();
        } else {
            InvocationHandler handler;
            try {
                handler = DisplayUtil.createHandler();
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            } catch (InvocationTargetException e2) {
                throw new RuntimeException(e2);
            } catch (ClassNotFoundException e3) {
                handler = null;
            } catch (NoSuchMethodException e4) {
                throw new RuntimeException(e4);
            }
            // A missing provider class means the WebView has no support library glue.
            if (handler == null) {
                created = new FallbackFactory();
            } else {
                created = new FactoryImpl(ProxyUtil.createProxy(WebViewProviderFactoryBoundaryInterface.class, handler));
            }
        }
        // Assigned exactly once; CompatHolder reads it to build the shared converter.
        factory = created;
    }
}
