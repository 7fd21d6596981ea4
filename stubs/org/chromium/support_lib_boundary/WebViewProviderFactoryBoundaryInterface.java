/*
 * Stand-in for the WebView support-library boundary interface of that name (part of the WebView
 * APK's glue, not served): only the called members.
 */
package org.chromium.support_lib_boundary;

import java.lang.reflect.InvocationHandler;

public interface WebViewProviderFactoryBoundaryInterface {

    String[] getSupportedFeatures();

    InvocationHandler getWebkitToCompatConverter();
}
