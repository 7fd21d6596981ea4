/*
 * Stand-in for WeBank's HTTP library request (closed, not served): a form POST through the
 * library's OkHttp client to a path under its base URL, whose JSON answer (read by Gson into the
 * caller's type) or failure reaches the callback on the main thread.
 */
package com.webank.mbank.wehttp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class WeReq {

    /** Why a request failed: no answer, or an HTTP status other than 200. */
    public enum ErrType {NETWORK, HTTP}

    public interface WeCallback<T> {
        void onStart(WeReq weReq);

        void onSuccess(WeReq weReq, T t);

        void onFailed(WeReq weReq, int transportStatus, int statusCode, String errorMessage, IOException ioException);

        void onFinish();
    }

    public final String url;

    private WeReq(String url) {
        this.url = url;
    }

    public static <T> WeReq post(WeOkHttp http, String path, Map<String, String> form, final Class<T> type, final WeCallback<T> callback) {
        final WeReq req = new WeReq(http.config().baseUrl + "/" + path);
        final Handler main = new Handler(Looper.getMainLooper());
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> field : form.entrySet()) {
            body.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
        }
        main.post(() -> callback.onStart(req));
        http.config().client.build().newCall(new Request.Builder().url(req.url).post(body.build()).build())
                .enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        main.post(() -> {
                            callback.onFailed(req, 1, 0, e.toString(), e);
                            callback.onFinish();
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        final int code = response.code();
                        final String text = response.body().string();
                        response.close();
                        main.post(() -> {
                            if (code == 200) {
                                callback.onSuccess(req, new Gson().fromJson(text, type));
                            } else {
                                callback.onFailed(req, 2, code, text, null);
                            }
                            callback.onFinish();
                        });
                    }
                });
        return req;
    }

    /** The same request, its answer handed on untyped. */
    public static <T> WeReq post(WeOkHttp http, String path, Map<String, String> form, Class<T> type, final BaseCallback callback) {
        return post(http, path, form, type, new WeCallback<T>() {
            @Override
            public void onStart(WeReq weReq) {
            }

            @Override
            public void onSuccess(WeReq weReq, T t) {
                callback.onSuccess(weReq, t);
            }

            @Override
            public void onFailed(WeReq weReq, int transportStatus, int statusCode, String errorMessage, IOException e) {
                callback.onFailed(weReq, transportStatus == 1 ? ErrType.NETWORK : ErrType.HTTP, statusCode, errorMessage, e);
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
