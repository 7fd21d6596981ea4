/*
 * Stand-in for the stream SDK's link optimiser (native, not in the checkout). It makes no probe:
 * each stream URL it is given is recorded with the host and port it names, which stay the link
 * to use.
 */
package com.network_optimization;

import android.net.Uri;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class NetworkLinkPreference {

    /** stream URL -> "host:port" of the link chosen for it. */
    public static final Map<String, String> links = new ConcurrentHashMap<>();

    public static void inkeProbeLiveStream(String[] urls) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            if (url == null || url.isEmpty()) {
                continue;
            }
            Uri uri = Uri.parse(url);
            if (uri.getHost() != null) {
                links.put(url, uri.getHost() + ":" + uri.getPort());
            }
        }
    }
}
