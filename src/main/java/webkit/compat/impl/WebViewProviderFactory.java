package webkit.compat.impl;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * What the WebView APK's support-library glue offers: its features and its converter.
 */
public interface WebViewProviderFactory {

    String[] getSupportedFeatures();

    WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter();
}
