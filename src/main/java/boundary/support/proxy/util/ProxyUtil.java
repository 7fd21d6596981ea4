package boundary.support.proxy.util;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class ProxyUtil {

    /** The interface implemented by calls to the handler. */
    @SuppressWarnings("unchecked")
    public static <T> T createProxy(Class<T> type, InvocationHandler handler) {
        // The proxy is defined in this class's loader, so the interface must be visible from that
        // loader.
        return (T) Proxy.newProxyInstance(ProxyUtil.class.getClassLoader(), new Class<?>[] {type}, handler);
    }
}
