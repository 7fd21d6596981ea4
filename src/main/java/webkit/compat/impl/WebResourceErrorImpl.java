/*
 * Reads the error code of a resource error that starts as either a framework WebResourceError or a
 * boundary handler. getErrorCode2 checks WEB_RESOURCE_ERROR_GET_CODE: framework support reads the
 * framework object, WebView-only support reads the boundary proxy, and with neither it throws.
 * getBoundaryError and getFrameworkError build the missing form through CompatHolder's converter
 * on first use and keep it in the field.
 */
package webkit.compat.impl;

import android.annotation.SuppressLint;
import android.webkit.WebResourceError;

import androidx.webkit.internal.WebViewFeatureInternal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import boundary.support.proxy.util.ProxyUtil;

import org.chromium.support_lib_boundary.WebResourceErrorBoundaryInterface;

import webkit.compat.WebResourceErrorBase;

public class WebResourceErrorImpl extends WebResourceErrorBase {
    public WebResourceErrorBoundaryInterface boundaryError;
    public WebResourceError frameworkError;

    public WebResourceErrorImpl(WebResourceError webResourceError) {
        this.frameworkError = webResourceError;
    }

    /**
     * frameworkError stays null until getFrameworkError needs it.
     */
    public WebResourceErrorImpl(InvocationHandler invocationHandler) {
        this.boundaryError = ProxyUtil.createProxy(WebResourceErrorBoundaryInterface.class, invocationHandler);
    }

    @Override
    @SuppressLint({"NewApi"})
    public int getErrorCode2() {
        WebViewFeatureInternal feature = WebViewFeatureInternal.getFeature("WEB_RESOURCE_ERROR_GET_CODE");
        if (feature.isSupportedByFramework()) {
            return getFrameworkError().getErrorCode();
        }
        if (feature.isSupportedByWebView()) {
            return getBoundaryError().getErrorCode();
        }
        throw WebViewFeatureInternal.getUnsupportedOperationException();
    }

    public final WebResourceErrorBoundaryInterface getBoundaryError() {
        if (this.boundaryError == null) {
            // Converts the framework error to a handler and wraps it in a typed proxy.
            this.boundaryError = ProxyUtil.createProxy(WebResourceErrorBoundaryInterface.class, CompatHolder.converter.boundaryConverter.convertWebResourceError(this.frameworkError));
        }
        return this.boundaryError;
    }

    public final WebResourceError getFrameworkError() {
        if (this.frameworkError == null) {
            // Proxy.getInvocationHandler recovers the handler behind boundaryError for the
            // converter.
            this.frameworkError = (WebResourceError) CompatHolder.converter.boundaryConverter.convertWebResourceError(Proxy.getInvocationHandler(this.boundaryError));
        }
        return this.frameworkError;
    }
}
