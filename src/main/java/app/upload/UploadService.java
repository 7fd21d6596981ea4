/*
 * Uploads a file in two requests. First it checks the file and the token URL and computes the
 * file's md5 on the caller's thread. The token request is then sent asynchronously, and its data
 * describes the upload slot. The file is then streamed to that slot with progress reports. Both
 * requests use Reply, which maps network errors, non-2xx statuses and malformed answers to failure
 * codes. Every outcome, including the first checks, ends in exactly one onUploaded or onFailure.
 */
package app.upload;

import android.text.TextUtils;

import com.google.common.base.Predicates;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.file.upload.model.UploadUrlEntity;
import com.wellara.core.network.http.ProgressRequestBody;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import app.json.adapter.JsonUtil;
import e.k.b.l.network.HttpClientHolder;
import e.k.b.l.network.UrlBuilder;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads files in two steps: the token URL is asked (POST, JSON {app_name, uid, type, opt, md5,
 * length, file_name}) for where to put the file, and answers {dm_error, data: {method, url,
 * effect_url, headers, formModel}}; the file then goes to that url, PUT as it is or POST as the
 * "file" part of a form, and effect_url is where it can be read from.
 */
public class UploadService {

    /**
     * Local failure codes are negative; HTTP errors pass the status code instead, so a positive
     * code is an HTTP status.
     */
    public static final int NO_FILE = -1;
    public static final int NO_TOKEN_URL = -2;
    public static final int NETWORK_ERROR = -3;
    public static final int REFUSED = -4;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType BINARY = MediaType.parse("application/octet-stream");

    public static final UploadService instance = new UploadService();

    /**
     * Set by the app before uploadFileWithOpt is used; volatile because uploads can start on any
     * thread.
     */
    public volatile UserIdProvider userIdProvider;
    public volatile String bizName;
    public volatile String tokenUrl;

    public void uploadFileWithOpt(String type, String filePath, String opt, UploadCallback callback) {
        // Without a provider the uid is sent as an empty string.
        String uid = userIdProvider == null ? "" : userIdProvider.getUid();
        uploadFile(tokenUrl, bizName, uid, type, filePath, opt, callback);
    }

    public void uploadFile(String tokenUrl, String bizName, String uid, String type, String filePath, String opt,
                           UploadCallback callback) {
        File file = filePath == null ? null : new File(filePath);
        // A missing path, a missing file or a directory fails with NO_FILE before any network
        // call.
        if (file == null || !file.isFile()) {
            callback.onFailure(NO_FILE, "no file to upload: " + filePath);
            return;
        }
        if (TextUtils.isEmpty(tokenUrl)) {
            callback.onFailure(NO_TOKEN_URL, "no upload token url");
            return;
        }
        String md5;
        try (FileInputStream in = new FileInputStream(file)) {
            // Reads the whole file once to hash it; the upload later reads it again.
            md5 = Predicates.md5Hex(in);
        } catch (IOException e) {
            // A read error while hashing is reported as NO_FILE too.
            callback.onFailure(NO_FILE, String.valueOf(e.getMessage()));
            return;
        }
        Map<String, Object> ask = new HashMap<>();
        ask.put("app_name", bizName);
        ask.put("uid", uid);
        ask.put("type", type);
        ask.put("opt", opt);
        ask.put("md5", md5);
        ask.put("length", file.length());
        ask.put("file_name", file.getName());
        // The model's query parameters are appended to the token URL.
        String url = UrlBuilder.appendQuery(tokenUrl, AtomManager.instance.getModel().getQueryParams()).toString();
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, JsonUtil.toJson(ask))).build();
        HttpClientHolder.getClient().newCall(request).enqueue(new Reply(callback) {
            @Override
            void onAnswer(String body) {
                JsonObject answer = JsonParser.parseString(body).getAsJsonObject();
                // A non-zero dm_error or missing data is REFUSED with the raw body. A missing
                // dm_error throws, and Reply also turns that into REFUSED.
                if (answer.get("dm_error").getAsInt() != 0 || !answer.has("data")) {
                    callback.onFailure(REFUSED, body);
                    return;
                }
                UploadUrlEntity slot = new Gson().fromJson(answer.get("data"), UploadUrlEntity.class);
                send(slot, file, md5, callback);
            }
        });
    }

    private void send(UploadUrlEntity slot, File file, String md5, UploadCallback callback) {
        // Streams the file while the request is written. The lambda reorders ProgressRequestBody's
        // (total, current) into the callback's (current, total).
        RequestBody body = new ProgressRequestBody(0, BINARY, file,
                (total, current, done, id) -> callback.onProgress(current, total));
        Request.Builder request = new Request.Builder().url(slot.url);
        if (slot.headers != null) {
            // The slot's headers replace all headers of this request.
            request.headers(Headers.of(slot.headers));
        }
        // The method is compared ignoring case; anything other than POST, including null, is sent
        // as PUT with the raw file as body.
        if ("POST".equalsIgnoreCase(slot.method)) {
            MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
            if (slot.formModel != null) {
                for (Map.Entry<String, String> field : slot.formModel.entrySet()) {
                    form.addFormDataPart(field.getKey(), field.getValue());
                }
            }
            // The slot's form fields go before the file part, whose field name is "file".
            request.post(form.addFormDataPart("file", file.getName(), body).build());
        } else {
            request.put(body);
        }
        HttpClientHolder.getClient().newCall(request.build()).enqueue(new Reply(callback) {
            @Override
            void onAnswer(String answer) {
                // Any 2xx answer counts as success and its body is ignored. The callback gets
                // effect_url, not the upload url, with the md5 computed before the token request.
                callback.onUploaded(slot.effect_url, md5);
            }
        });
    }

    /** Hands a successful answer on; a network failure or an HTTP error reaches the callback. */
    private abstract static class Reply implements Callback {
        final UploadCallback callback;

        Reply(UploadCallback callback) {
            this.callback = callback;
        }

        abstract void onAnswer(String body);

        @Override
        public void onFailure(Call call, IOException e) {
            callback.onFailure(NETWORK_ERROR, String.valueOf(e.getMessage()));
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read even on an HTTP error, so the failure message carries what the
            // server said.
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                callback.onFailure(response.code(), body);
                return;
            }
            // Runs on the HTTP client's callback thread, so all these callbacks arrive there. A
            // RuntimeException from onAnswer, such as a parse error, becomes REFUSED.
            try {
                onAnswer(body);
            } catch (RuntimeException e) {
                callback.onFailure(REFUSED, body);
            }
        }
    }
}
