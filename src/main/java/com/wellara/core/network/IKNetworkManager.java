/*
 * Shares one OkHttpClient for GET and POST requests built from BaseRequest and for PUT file
 * uploads with progress reporting. Every async method first runs initIfNeed. When no client exists
 * yet, it gets the current Application through reflection and calls init(Context), which builds a
 * client with fixed timeouts and a 10 MB disk cache. init(OkHttpClient) can inject one instead.
 * GET and POST go through buildRequest, then getResponseBody, then either the raw string or a
 * BaseResponse parse, and uploads go through buildPutRequest and report to a ProgressListenerV2.
 */
package com.wellara.core.network;

import android.app.Application;
import android.content.Context;
import android.os.Environment;

import com.wellara.core.network.http.ProgressListener;
import com.wellara.core.network.http.ProgressListenerV2;
import com.wellara.core.network.http.ProgressRequestBody;
import com.wellara.core.network.http.Progressive;
import com.wellara.core.network.http.RequestBodyConvert;
import com.wellara.core.network.http.UploadRequest;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;
import com.wellara.core.network.utils.NetworkLogger;

import okio.Buffer;
import okio.BufferedSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class IKNetworkManager {

    /**
     * getInstance hands out this one eagerly created object.
     */
    public static final IKNetworkManager sInstance = new IKNetworkManager();
    /**
     * Codes given to callbacks: HTTP_EXCEPTION when a call fails or no request could be built,
     * RESULT_EXCEPTION when an upload reply is not successful, and PARSE_EXCEPTION when parsing
     * was asked for but failed or no BaseResponse was given.
     */
    public static final int HTTP_EXCEPTION = 1001;
    public static final int RESULT_EXCEPTION = 1002;
    public static final int PARSE_EXCEPTION = 1003;
    /**
     * Null until init runs. Every request method checks it after initIfNeed and returns early
     * while it is still null.
     */
    public OkHttpClient mOkHttpClient;

    public static IKNetworkManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        String tag = "IKNetworkManager";
        // A null context leaves the client null, so later requests keep trying initIfNeed.
        if (context == null) {
            NetworkLogger.e("please init Tracker first! context is NULL.");
            return;
        }

        // A second call does nothing, so the first client wins, including one injected through
        // init(OkHttpClient).
        if (mOkHttpClient != null) {
            NetworkLogger.e("Tracker has already been inited.");
            return;
        }
        NetworkLogger.i(tag + " init");

        File cacheDir;
        String cachePath;
        // Uses the external cache dir while external storage is mounted, otherwise the internal
        // cache dir. getExternalCacheDir can still return null, which the files dir then covers.
        String sdCardPath = Environment.getExternalStorageState();
        if (sdCardPath.equals(Environment.MEDIA_MOUNTED)) {
            cacheDir = context.getExternalCacheDir();
        } else {
            cacheDir = context.getCacheDir();
        }
        if (cacheDir == null) {
            cacheDir = context.getFilesDir();
        }
        cachePath = cacheDir.getAbsolutePath();
        // 15 s connect, 20 s write and read timeouts, and a cache of 1024 * 1024 * 10 = 10,485,760
        // bytes.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .cache(new Cache(new File(cachePath), 1024 * 1024 * 10));
        init(builder.build());
    }

    // 依赖注入
    public void init(OkHttpClient client) {
        // Replaces any existing client without the checks of init(Context). Passing null puts the
        // manager back to uninitialised, so the next request runs the reflection path again.
        this.mOkHttpClient = client;
    }

    /**
     * The HTTP method comes from req.reqType, not from this method's name, so getAsyncHttp and
     * postAsyncHttp behave the same for the same request.
     */
    public <T extends BaseResponse> void postAsyncHttp(final BaseRequest req, final T baseResponse, final NetworkCallback callback) {
        initIfNeed();

        // Still null when the reflection path failed or found no Application. The callback is not
        // called in this case.
        if (mOkHttpClient == null) {
            NetworkLogger.e("please init IKNetworkManager first!");
            return;
        }

        Request httpRequest = null;
        try {
            // A throw while building is handled like a null request: logged and reported to the
            // callback as an HTTP failure.
            httpRequest = buildRequest(req);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (httpRequest == null) {
            NetworkLogger.e("request can not be null!");
            if (callback != null) {
                callback.onFailure(HTTP_EXCEPTION);
            }
            return;
        }

        // enqueue runs the call on OkHttp's dispatcher threads, so every callback method below is
        // invoked off the calling thread.
        final Call call = mOkHttpClient.newCall(httpRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                // The IOException is dropped, and only the code reaches the caller.
                if (callback != null) {
                    callback.onFailure(HTTP_EXCEPTION);
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (callback == null) {
                    return;
                }
                // The body is read whatever the HTTP status, so an error reply also reaches
                // onSuccess or the parser. It is null when the response has no body.
                String bodyString = getResponseBody(response);

                if (!req.needParse) {
                    callback.onSuccess(bodyString);
                    return;
                }

                // A null baseResponse with needParse set also ends in PARSE_EXCEPTION. On success
                // the delivered value is the parsed entity, not the string.
                if (baseResponse != null && baseResponse.parserBody(bodyString)) {
                    callback.onSuccess(baseResponse.getResultEntity());
                } else {
                    callback.onFailure(PARSE_EXCEPTION);
                }
            }
        });
    }


    /**
     * Same flow as postAsyncHttp: the request type set in req decides GET or POST.
     */
    public <T extends BaseResponse> void getAsyncHttp(final BaseRequest req, final T baseResponse, final NetworkCallback callback) {
        initIfNeed();

        if (mOkHttpClient == null) {
            NetworkLogger.e("please init IKNetworkManager first!");
            return;
        }

        Request httpRequest = null;
        try {
            httpRequest = buildRequest(req);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (httpRequest == null) {
            NetworkLogger.e("request can not be null!");
            if (callback != null) {
                callback.onFailure(HTTP_EXCEPTION);
            }
            return;
        }

        final Call call = mOkHttpClient.newCall(httpRequest);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (callback != null) {
                    callback.onFailure(HTTP_EXCEPTION);
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                if (callback == null) {
                    return;
                }
                String bodyString = getResponseBody(response);

                if (!req.needParse) {
                    callback.onSuccess(bodyString);
                    return;
                }

                if (baseResponse != null && baseResponse.parserBody(bodyString)) {
                    callback.onSuccess(baseResponse.getResultEntity());
                } else {
                    callback.onFailure(PARSE_EXCEPTION);
                }
            }
        });
    }


    /**
     * @param uploadReq upload data
     * @param headers   head for PUT
     * @param listener  callback for upload status
     * @param <T>       no use
     */
    @Deprecated
    public <T extends BaseResponse> void putAsyncHttp(UploadRequest uploadReq, final LinkedHashMap<String, String> headers, final ProgressListener listener) {
        // Overwrites whatever headers the caller's uploadReq already held.
        uploadReq.headers = headers;
        putAsyncHttp(uploadReq, listener);
    }

    /**
     * Adapts the older ProgressListener to ProgressListenerV2. Its onFinished drops the Response,
     * because the old interface takes none.
     */
    @Deprecated
    public <T extends BaseResponse> void putAsyncHttp(final UploadRequest uploadReq, final ProgressListener listener) {
        ProgressListenerV2 progressListenerV2 = null;
        // With no listener, null is passed on, and the V2 method checks it before each callback.
        if (listener != null) {
            progressListenerV2 = new ProgressListenerV2() {
                @Override
                public void onStart() {
                    listener.onStart();
                }

                @Override
                public void onProgress(final long progress, final long total, final boolean done, final int percent) {
                    listener.onProgress(progress, total, done, percent);
                }

                @Override
                public void onFinished(Response response) {
                    listener.onFinished();
                }

                @Override
                public void onFailure(final int code, final String msg) {
                    listener.onFailure(code, msg);
                }
            };
        }
        putAsyncHttp(uploadReq, progressListenerV2);
    }

    private Request buildPutRequest(UploadRequest uploadReq, final Progressive listener) {
        //Create RequestBody
        final File file = new File(uploadReq.filePath);
        // A missing file gives null, and putAsyncHttp then only logs: no onStart or onFailure
        // reaches the listener.
        if (!file.exists()) {
            return null;
        }

        // The first argument is the identity hash of this new File object, not anything derived
        // from the path. MediaType.parse gives null for a malformed contentType string.
        RequestBody fileBody = new ProgressRequestBody(System.identityHashCode(file),
                MediaType.parse(uploadReq.contentType),
                file,
                listener);

        Request.Builder builder = new Request.Builder();
        builder.url(uploadReq.reqUrl);
        builder.put(fileBody);

        if (uploadReq.headers != null) {
            Headers headers = Headers.of(uploadReq.headers);
            // builder.headers replaces all headers with the given map, and Headers.of throws on a
            // null name or value.
            builder.headers(headers);
        }
        return builder.build();
    }

    public void putAsyncHttp(final UploadRequest uploadReq, final ProgressListenerV2 listener) {
        initIfNeed();

        if (mOkHttpClient == null) {
            NetworkLogger.e("please init IKNetworkManager first!");
            return;
        }

        Request httpRequest = buildPutRequest(uploadReq, listener);

        if (httpRequest == null) {
            NetworkLogger.e("request can not be null!");
            return;
        }

        Call call = mOkHttpClient.newCall(httpRequest);

        // onStart fires before enqueue, so it always comes before any progress or result callback.
        if (listener != null) {
            listener.onStart();
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                if (listener != null) {
                    listener.onFailure(HTTP_EXCEPTION, "Network Error");
                }
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                // A non-2xx reply is closed here and reported as RESULT_EXCEPTION.
                if (!response.isSuccessful()) {
                    response.close();
                    if (listener != null) {
                        listener.onFailure(RESULT_EXCEPTION, "Result Error");
                    }
                    return;
                }

                if (listener != null) {
                    // The listener receives the Response unclosed, body included.
                    listener.onFinished(response);
                }
            }
        });
    }


    private Request buildRequest(BaseRequest baseReq) {
        // Null input gives null, which the async callers report as HTTP_EXCEPTION.
        if (baseReq == null) {
            return null;
        }

        Request result = null;
        Request.Builder builder = null;

        // Only GET and POST build a request. PUT and anything else give null, so the async calls
        // log an error and report an HTTP failure.
        switch (baseReq.reqType) {
            case GET: {
                builder = new Request.Builder().url(baseReq.reqUrl);
                // GET carries no body, so null is passed as the body.
                builder.method(REQ_TYPE.GET.toString(), null);
                if (baseReq.headers != null) {
                    Headers headers = Headers.of(baseReq.headers);
                    builder.headers(headers);
                }
                result = builder.build();
            }
            break;
            case POST: {
                RequestBody body = null;
                // The body converter is chosen by buildType. If it yields null, OkHttp's post
                // rejects the request by throwing, and the async callers catch that and report
                // HTTP_EXCEPTION.
                switch (baseReq.buildType) {
                    case BYTE:
                        body = RequestBodyConvert.convertForByte(baseReq.extInfo);
                        break;
                    case FORM_DATA:
                        body = RequestBodyConvert.convertForForm(baseReq);
                        break;
                    case JSON:
                        body = RequestBodyConvert.convertForJSON(baseReq);
                        break;
                    case TEXT:
                        body = RequestBodyConvert.mapForBody(baseReq.reqBody);
                        break;
                    default:
                        break;
                }
                builder = new Request.Builder().url(baseReq.reqUrl);
                builder.post(body);
                if (baseReq.headers != null) {
                    Headers headers = Headers.of(baseReq.headers);
                    builder.headers(headers);
                }
                result = builder.build();
            }
            break;
            case PUT:
                break;
            default:
                break;
        }
        return result;
    }

    private String getResponseBody(Response response) {
        if (response == null) {
            return null;
        }
        // UTF-8 is the fallback whenever the Content-Type header names no charset.
        Charset UTF8 = Charset.forName("UTF-8");
        ResponseBody responseBody = response.body();
        if (responseBody == null) {
            return null;
        }
        BufferedSource source = responseBody.source();
        try {
            // Pulls the whole body into the source's buffer. An IOException is only printed, so
            // whatever was read by then is returned.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            try {
                // An unsupported charset is printed and UTF-8 is kept.
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }
        // Reading from a clone leaves the source buffer itself untouched.
        return buffer.clone().readString(charset);
    }

    /**
     * Runs only while no client exists. ActivityThread.currentApplication is reached by
     * reflection, and any failure is printed, leaving the client null.
     */
    private void initIfNeed() {
        if (mOkHttpClient == null) {
            // Try to new with reflect
            try {
                Class<?> sActivityThreadClass = Class.forName("android.app.ActivityThread");
                Application application = (Application) sActivityThreadClass.getMethod("currentApplication").invoke(null, (Object[]) null);
                if (application != null) {
                    init(application);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Used as a raw type by the request methods, so onSuccess receives either the body String or
     * the parsed result entity, depending on req.needParse.
     */
    public interface NetworkCallback<T> {
        void onSuccess(T responseBody);

        void onFailure(int code);
    }

    /**
     * Selects the RequestBodyConvert method that builds a POST body.
     */
    public enum BUILD_TYPE {
        FORM_DATA,
        BYTE,
        JSON,
        TEXT
    }

    /**
     * PUT is a valid value here, but buildRequest returns null for it; uploads go through
     * putAsyncHttp with an UploadRequest instead.
     */
    public enum REQ_TYPE {
        GET,
        POST,
        PUT
    }

}
