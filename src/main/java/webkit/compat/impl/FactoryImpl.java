/*
 * Adapts a boundary factory proxy to WebViewProviderFactory: the feature list passes through
 * unchanged, while the converter is wrapped in a typed proxy.
 */
package webkit.compat.impl;

import boundary.support.proxy.util.ProxyUtil;

import org.chromium.support_lib_boundary.WebViewProviderFactoryBoundaryInterface;
import org.chromium.support_lib_boundary.WebkitToCompatConverterBoundaryInterface;

public class FactoryImpl implements WebViewProviderFactory {
    public WebViewProviderFactoryBoundaryInterface boundaryFactory;

    public FactoryImpl(WebViewProviderFactoryBoundaryInterface webViewProviderFactoryBoundaryInterface) {
        this.boundaryFactory = webViewProviderFactoryBoundaryInterface;
    }

    @Override
    public String[] getSupportedFeatures() {
        return this.boundaryFactory.getSupportedFeatures();
    }

    @Override
    public WebkitToCompatConverterBoundaryInterface getWebkitToCompatConverter() {
        // The boundary returns a handler; wrapping it as the converter interface lets CompatHolder
        // call its convert methods directly.
        return ProxyUtil.createProxy(WebkitToCompatConverterBoundaryInterface.class, this.boundaryFactory.getWebkitToCompatConverter());
    }
}
