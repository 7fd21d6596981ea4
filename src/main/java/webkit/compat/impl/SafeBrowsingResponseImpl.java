/*
 * Wraps a Safe Browsing response that starts as either the framework SafeBrowsingResponse or a
 * boundary handler, converting to the other form only when a call needs it. showInterstitial uses
 * the framework object when the framework supports the feature, otherwise the boundary proxy when
 * the WebView supports it, and throws the unsupported exception when neither does. Conversions go
 * through CompatHolder's converter, and the result is kept in the matching field for later calls.
 */
package webkit.compat.impl;

import android.annotation.SuppressLint;
import android.webkit.SafeBrowsingResponse;

import androidx.webkit.internal.WebViewFeatureInternal;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

import boundary.support.proxy.util.ProxyUtil;

import org.chromium.support_lib_boundary.SafeBrowsingResponseBoundaryInterface;

import webkit.compat.SafeBrowsingResponseBase;

public class SafeBrowsingResponseImpl extends SafeBrowsingResponseBase {
    public SafeBrowsingResponseBoundaryInterface boundaryResponse;
    public SafeBrowsingResponse frameworkResponse;

    public SafeBrowsingResponseImpl(SafeBrowsingResponse safeBrowsingResponse) {
        this.frameworkResponse = safeBrowsingResponse;
    }

    public SafeBrowsingResponseImpl(InvocationHandler invocationHandler) {
        this.boundaryResponse = ProxyUtil.createProxy(SafeBrowsingResponseBoundaryInterface.class, invocationHandler);
    }

    @Override
    @SuppressLint({"NewApi"})
    public void showInterstitial(boolean allowReporting) {
        WebViewFeatureInternal feature = WebViewFeatureInternal.getFeature("SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL");
        if (feature.isSupportedByFramework()) {
            if (this.frameworkResponse == null) {
                // Proxy.getInvocationHandler recovers the handler behind the boundary proxy, which
                // the converter maps to the framework object.
                this.frameworkResponse = (SafeBrowsingResponse) CompatHolder.converter.boundaryConverter.convertSafeBrowsingResponse(Proxy.getInvocationHandler(this.boundaryResponse));
            }
            this.frameworkResponse.showInterstitial(allowReporting);
        } else if (feature.isSupportedByWebView()) {
            if (this.boundaryResponse == null) {
                // The converter returns a handler for the framework object, which is wrapped here
                // in a typed proxy.
                this.boundaryResponse = ProxyUtil.createProxy(SafeBrowsingResponseBoundaryInterface.class, CompatHolder.converter.boundaryConverter.convertSafeBrowsingResponse(this.frameworkResponse));
            }
            this.boundaryResponse.showInterstitial(allowReporting);
        } else {
            throw WebViewFeatureInternal.getUnsupportedOperationException();
        }
    }
}
