/*
 * Callback that receives a key and a JSON string of cache download information.
 */
package com.wellara.mediafoundation.LegacySupport;

public interface VideoEvent$CacheDownloadInfoEventListener {
	public void OnCacheDownloadInfoEventListener(String key, String jsonInfo);
}
