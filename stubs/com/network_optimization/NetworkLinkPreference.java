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

    public static void probeStreamURL(String[] urls) {
        inkeProbeLiveStream(urls);
    }

    public static void cleanCache() {
        links.clear();
    }

    /** The link recorded for the URL (or the one it names); with no probe it is never better (level 0). */
    public static InkeLinkInfo getOptimalLinkResult(String url) {
        InkeLinkInfo info = new InkeLinkInfo();
        String link = links.get(url);
        Uri uri = Uri.parse(url);
        info.optimalIp = link != null ? link.substring(0, link.lastIndexOf(':')) : uri.getHost();
        info.optimalPort = link != null ? Integer.parseInt(link.substring(link.lastIndexOf(':') + 1)) : uri.getPort();
        info.pingDebugInfo = "no probe";
        return info;
    }

    /** The URL with its host (and port, when > 0) replaced. */
    public static String rebuildStreamURL(String url, String ip, int port) {
        Uri uri = Uri.parse(url);
        if (uri.getHost() == null || ip == null) {
            return "";
        }
        return uri.buildUpon().encodedAuthority(port > 0 ? ip + ":" + port : ip).build().toString();
    }
}
