/*
 * An OkHttp Callback that turns one GET request's outcome into a single reply on a Flutter Result.
 * A failure replies error code "onFailure" with "error " plus the exception message. A response
 * replies its body text, or an empty string when the status is not successful or there is no body.
 * Off the main looper, the reply is handed to a reply task run through ThreadUtil.execute. On the
 * main looper it is sent directly.
 */
package app.flutter.bridge;

import android.os.Looper;

import task.ThreadUtil;

import support.util.MiscUtils;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

//httpget 请求回调
public class HttpGetCallback implements Callback {

    /**
     * Taken from the constructor. Each path through this class answers it once.
     */
    public final MethodChannel.Result result;

    public HttpGetCallback(CommonMethodPlugin commonMethodPlugin, MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtil.execute(new FailureReplyTaskAlt(result, e), ThreadUtil.executor);
        } else {
            result.error("onFailure", MiscUtils.newBuilder("error ").append(e.getMessage()).toString(),
                    null);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A non-2xx status leaves respData empty, so Flutter cannot tell it apart from an empty
        // successful body.
        String respData = "";
        if (response.isSuccessful()) {
            if (response.body() != null) {
                respData = response.body().string();
            }
        }
        response.close();
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadUtil.execute(new SuccessReplyTaskAlt(result, respData), ThreadUtil.executor);
        } else {
            result.success(respData);
        }
    }

    /**
     * A static helper that sends the same "onFailure" error as the main-looper branch of onFailure
     * and always returns null.
     */
    public static Object sendError(MethodChannel.Result result, final IOException e) throws Exception {
        result.error("onFailure", MiscUtils.newBuilder("error ").append(e.getMessage()).toString(),
                null);
        return null;
    }
}
