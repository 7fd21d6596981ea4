package com.wellara.mediafoundation.LegacySupport.utilities;

/**
 * Provides a delegate for custom log processing
 */
public interface SDKToolkit$LogListener {
    /**
     * Called with each log message the SDK emits, instead of default logging.
     */
    public void onSDKLog(String message);
}
