package webkit.compat.impl;

import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

/**
 * Used when the WebView has no support-library glue: it supports no feature, and there is nothing
 * to convert with.
 */
public class FallbackFactory implements WebViewProviderFactory {

    @Override
    public String[] getSupportedFeatures() {
        // An empty list, so every feature check comes out unsupported.
        return new String[0];
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // Throws, as there is nothing to convert with; callers must check for this factory first.
        throw new UnsupportedOperationException("the WebView has no support library glue");
    }
}
