/*
 * Sends asynchronous GET and JSON POST requests through HttpClientHolder's shared client. Each
 * method resolves the target from a key when one is given, reports an empty target to the callback
 * as an IOException, appends AtomManager's common query parameters, turns a map into request
 * headers, and enqueues the call so the callback runs on OkHttp's dispatcher threads.
 */
package e.k.b.l.network;

import android.text.TextUtils;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;

import app.json.adapter.JsonUtil;
import e.k.b.l.assertion.Assertions;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpHelper {
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");

    @SuppressWarnings("all")
    public static void get2(String key, String host, Map params, Map<String, ?> urlParams, Callback callback) {
        if (!TextUtils.isEmpty(key)) {
            // A non-empty key overrides the host argument entirely.
            host = resolveUrl(key);
        }
        if (TextUtils.isEmpty(host)) {
            // The callback receives a null Call here, so onFailure code must not rely on having
            // one.
            callback.onFailure(null, new IOException("url is empty key=" + key));
            return;
        }
        // urlParams are appended after the common query string, as described in
        // UrlBuilder.buildUrl.
        String url = UrlBuilder.buildUrl(host, urlParams, AtomManager.instance.getModel().getQueryParams());

        // The map named params becomes request headers, not query parameters.
        Request request = new Request.Builder()
                .url(url)
                .headers(buildHeaders(params))
                .get()
                .build();
        Call call = HttpClientHolder.getClient().newCall(request);
        call.enqueue(callback);
    }


    @SuppressWarnings("all")
    public static void post(String key, String host, Map headers, Map<String, ?> params, Callback callback) {
        if (!TextUtils.isEmpty(key)) {
            host = resolveUrl(key);
        }
        if (TextUtils.isEmpty(host)) {
            callback.onFailure(null, new IOException("url is empty key=" + key));
            return;
        }
        Request.Builder builder = new Request.Builder()
                .url(UrlBuilder.appendQuery(host, AtomManager.instance.getModel().getQueryParams()).toString());
        String json = JsonUtil.toJson(params);
        // In debug builds a null JSON result raises AssertionError before the request is built.
        Assertions.checkTrue(json != null);
        Request request = builder
                .post(RequestBody.create(JSON_MEDIA_TYPE, json))
                .headers(buildHeaders(headers))
                .build();
        Call call = HttpClientHolder.getClient().newCall(request);
        call.enqueue(callback);
    }

    public static String resolveUrl(String key) {
        // Keys beginning with http, which also covers https, are used as URLs directly; any other
        // key is looked up through ServiceInfoManager, and the callers treat an empty result as
        // failure.
        if (key.startsWith("http") || key.startsWith("https")) {
            return key;
        }
        return ServiceInfoManager.INSTANCE.getServerUrl(key);
    }


    @SuppressWarnings("all")
    public static Headers buildHeaders(Map params) {
        Headers.Builder builder = new Headers.Builder();
        if (params == null) {
            return builder.build();
        }
        for (Object key : params.keySet()) {
            builder.add((String) key, String.valueOf(params.get(key)));
        }
        return builder.build();
    }
}
