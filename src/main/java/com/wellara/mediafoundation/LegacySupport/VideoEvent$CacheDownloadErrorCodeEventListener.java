/*
 * Callback that VideoPlayer invokes with a cache download error code, the error count and the URL.
 */
package com.wellara.mediafoundation.LegacySupport;

public interface VideoEvent$CacheDownloadErrorCodeEventListener {

    public void onCacheVideoDownloadErrorCodeEvent(int errorcode,int errorCount,String URL);
}
