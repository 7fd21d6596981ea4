/*
 * OkHttp callback for a PayDialog payment request. A successful response with a body is read on
 * the callback thread and passed to PayDialog.onPayResponse on the dialog's handler. Network
 * errors, non-2xx codes and missing bodies call onPayFailed directly on the callback thread.
 */
package app.media;

import android.os.Handler;

import com.sytenia.yimi.nativeui.PayDialog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class PayCallback implements Callback {

    public final PayDialog dialog;

    public PayCallback(PayDialog payDialog) {
        this.dialog = payDialog;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        PayDialog.onPayFailed(this.dialog);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        final String body;
        if (response.isSuccessful()) {
            if (response.body() != null) {
                // The body is read here rather than in the posted Runnable, so the stream is
                // consumed before the response is closed below.
                body = response.body().string();
                Handler handler = dialog.handler;
                // With no handler, the body is dropped, and neither onPayResponse nor onPayFailed
                // is called.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            PayDialog.onPayResponse(dialog, body);
                        }
                    });
                }
            } else {
                PayDialog.onPayFailed(dialog);
            }
        } else {
            PayDialog.onPayFailed(dialog);
        }
        response.close();
    }

}
