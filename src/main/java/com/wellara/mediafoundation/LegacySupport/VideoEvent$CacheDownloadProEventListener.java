/*
 * Callback that VideoPlayer invokes with the downloaded size, the total size and the URL of a
 * cached video.
 */
package com.wellara.mediafoundation.LegacySupport;

public interface VideoEvent$CacheDownloadProEventListener {
    
    public void onCacheVideoDownloadEvent(int proSize, int allSize, String URL);
}
