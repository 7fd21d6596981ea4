/*
 * Stand-in for androidx.webkit's internal feature table (the served androidx.webkit no longer has
 * getFeature(String)): a feature is supported by the framework from the API level that added it,
 * and never by the WebView APK, which has no support-library glue here.
 */
package androidx.webkit.internal;

import android.os.Build;

public class WebViewFeatureInternal {

    public final String name;

    public WebViewFeatureInternal(String name) {
        this.name = name;
    }

    public static WebViewFeatureInternal getFeature(String name) {
        return new WebViewFeatureInternal(name);
    }

    public boolean isSupportedByFramework() {
        switch (name) {
            case "WEB_RESOURCE_ERROR_GET_CODE":
                return Build.VERSION.SDK_INT >= 23;
            case "SAFE_BROWSING_RESPONSE_SHOW_INTERSTITIAL":
                return Build.VERSION.SDK_INT >= 27;
            default:
                return false;
        }
    }

    /**
     * Always false in this stub; androidx.webkit queries the WebView APK.
     */
    public boolean isSupportedByWebView() {
        return false;
    }

    public static UnsupportedOperationException getUnsupportedOperationException() {
        return new UnsupportedOperationException("This method is not supported by the current version of the framework"
                + " and the current WebView APK");
    }
}
