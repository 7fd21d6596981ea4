/*
 * Logs an OkHttp call's end: failures as warnings with the exception message, answers with status
 * code and body.
 */
package push.init.callback;

import com.quavatro.ingkee.logger.IKLog;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Logs how a push (un)registration request ended; nothing else waits for it.
 */
public class PushRegisterCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        // A null message is logged as the text "null".
        IKLog.w("PushRegister", "push register failed: %s", String.valueOf(e.getMessage()));
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // A missing body logs as empty.
        String body = response.body() == null ? "" : response.body().string();
        IKLog.i("PushRegister", "push register answered %s: %s", response.code(), body);
    }
}
