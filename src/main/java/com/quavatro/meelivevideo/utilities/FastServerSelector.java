/*
 * Keeps one lazily created shared selector that sends live-stream URLs to a network probe and
 * takes its results through callbacks. When the network changes, the last stream URL is probed
 * again through the shared instance. On success, the first address in the result list is recorded
 * against the stream URL and pinged in the background. Both success and failure remove this
 * object's key from a static request map. Loading the class calls VideoEngine.loadLibraries once.
 */
package com.quavatro.meelivevideo.utilities;

import android.content.Context;

import com.quavatro.meelivevideo.BuildConfig;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEngine;
import com.network_optimization.NetworkLinkPreference;

import shared.outline.text.builders.StringBuilderOutline;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class FastServerSelector {
    public static final String TAG = "FastServerSelector";
    /**
     * Read by networkChanged, which wraps it in a one-element array for the probe.
     */
    public static String lastStreamURL = "";
    public boolean isInited;
    public static Pattern addressPattern = Pattern.compile("^.*?://.*?(?=/)");
    /**
     * Static, so it is shared by every instance; each callback removes only the entry under its
     * own mUrlKey.
     */
    public static Map<String, String> requestQueue = new HashMap<>();
    public String mUrl;
    public String mUrlKey;
    public static FastServerSelector instance = null;

    static {
        VideoEngine.loadLibraries();
    }

    public FastServerSelector() {
        this.isInited = false;
    }

    public FastServerSelector(String url, String urlKey) {
        this.isInited = false;
        this.mUrl = url;
        this.mUrlKey = urlKey;
    }

    /**
     * Only the first call changes the flag; later calls find it set and return.
     */
    public synchronized void initFastServer(Context context) {
        if (!this.isInited) {
            this.isInited = true;
        }
    }

    /**
     * Synchronized, so two threads calling first at once still get the same object. The
     * no-argument constructor leaves mUrlKey null, so callbacks on this instance look up a null
     * key, which HashMap allows.
     */
    public static synchronized FastServerSelector getInstance() {
        if (instance == null) {
            SDKToolkit.INKELOGE("ljc", "new FastServerSelector");
            instance = new FastServerSelector();
        }
        return instance;
    }

    public static void networkChanged()
    {
        SDKToolkit.networkChanged();
        String[] tmp  = {lastStreamURL};
        getInstance().preloadLiveStream(tmp);
    }

    public synchronized void findServer(String url, boolean needRTTwTLS) {

    }

    @Override
    public void finalize() throws Throwable {
    }

    /**
     * Only element 0 is used: for a list [a, b], a is recorded and pinged and b is ignored. An
     * empty list skips straight to the key removal.
     */
    public void onSuccess(String streamUrl, List ipList) {
        SDKToolkit.INKELOGE("ljc", "fastIP onSuccess");
        if(!ipList.isEmpty()) {
            String fastIp = (String)ipList.get(0);
            SDKToolkit.updateAddress(streamUrl, fastIp);
            PingLite.ping(fastIp);
            SDKToolkit.INKELOGE("ljc", "fastIP result:" + streamUrl + " fastIP:" + fastIp);
        }
        if (requestQueue.containsKey(this.mUrlKey)) {
            requestQueue.remove(this.mUrlKey);
        }
    }

    public void preloadLiveStream(String streamUrl)
    {
    }

    /**
     * Every URL is checked, but the array reaches the probe unchanged, including null and empty
     * entries.
     */
    public void preloadLiveStream(String[] urlStr)
    {
        for (String urlString : urlStr) {
            if (urlString != null && !urlString.isEmpty()) {
                if (urlString.contains("?")) {
                    // no-op: URLs with a query are passed on unchanged
                }
            }
        }

        NetworkLinkPreference.inkeProbeLiveStream(urlStr);
    }

    public void onFailed(int errCode, String reason) {
        SDKToolkit.INKELOGE("ljc", "fastIP onFailed errCode:" + errCode + " msg:" + reason);
        if (requestQueue.containsKey(this.mUrlKey)) {
            requestQueue.remove(this.mUrlKey);
        }

        // The detailed error line is logged only in debug builds; the SDK log above is written in
        // all builds.
        if (BuildConfig.DEBUG) {
            Log.e(TAG, StringBuilderOutline.newBuilder("error:").append(String.valueOf(errCode)).append(" reason:").append(reason).toString());
        }
    }

    public void onStart() {
        SDKToolkit.INKELOGE("ljc", "fastIP onStart");
    }
}
