/*
 * Handles a pushed command JSON of type "diagnosis" by uploading log files and reporting the
 * outcome through the tracker. When client_config is present, it is parsed into a FileConfigModel,
 * and one path is uploaded only if the category's action is "upload" and its path is non-empty.
 * When client_config is empty and cmd is "client_log", the SDK log directory is uploaded instead,
 * and the fetch result is confirmed afterwards. Both routes share createUploadListener, which
 * turns success or failure into a status/taskid/content JSON and sends it as a track event.
 */
package app.log.upload;

import android.text.TextUtils;

import com.sytenia.yimi.log.FileConfigModel;
import com.sytenia.yimi.log.TrackPushUploader$TrackPushIssueResult;
import com.quavatro.ingkee.log.upload.manager.IKLogUploadManager;
import com.quavatro.ingkee.log.upload.manager.LogUploadListener;
import com.quavatro.ingkee.tracker.Trackers;

import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import app.storage2.StoragePaths;
import app.json.adapter.JsonUtil;

import java.util.Optional;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.function.Function;
import java.util.function.Predicate;

import org.json.JSONObject;

public class DiagnosisUploader {

    public static final DiagnosisUploader instance = new DiagnosisUploader();

    public void handleCommand(JSONObject json) {
        // org.json's optString returns "" for a missing key, so a command without a type is
        // ignored.
        if (TextUtils.equals("diagnosis", json.optString("type"))) {
            String clientConfig = json.optString("client_config");
            String taskId = json.optString("taskid");
            if (!TextUtils.isEmpty(clientConfig)) {
                // A null model or category, another action, or an empty path leaves the Optional
                // empty. In that case nothing is uploaded and no report is sent.
                Optional<String> uploadPath = Optional.ofNullable(JsonUtil.fromJson(clientConfig, FileConfigModel.class))
                        .map((Function<FileConfigModel, FileConfigModel.Category>) model -> model.category)
                        .filter((Predicate<FileConfigModel.Category>) category -> category != null
                                && TextUtils.equals(category.action, "upload") && !TextUtils.isEmpty(category.path))
                        .map((Function<FileConfigModel.Category, String>) category -> category.path);
                if (uploadPath.isPresent()) {
                    CopyOnWriteArraySet paths = new CopyOnWriteArraySet();
                    paths.add(uploadPath.get());
                    IKLogUploadManager.getInstance().upload(paths, createUploadListener(taskId, false));
                }
            } else if (TextUtils.equals(json.optString("cmd"), "client_log")) {
                IKLogUploadManager.getInstance().addPath(StoragePaths.getSdkLogPath());
                IKLogUploadManager.getInstance().upload(createUploadListener(taskId, true));
            }
        }
    }

    /**
     * confirm is true only on the client_log route. That route calls confirmFetchResult with the
     * upload result after reporting success.
     */
    public static LogUploadListener createUploadListener(final String taskId, final boolean confirm) {
        return new LogUploadListener() {
            @Override
            public void onSuccess(String result) {
                // An empty taskid is replaced by the current epoch milliseconds, so the report
                // still carries an identifier.
                report(true, TextUtils.isEmpty(taskId) ? String.valueOf(System.currentTimeMillis()) : taskId, result);
                if (confirm) {
                    IKLogUploadManager.getInstance().confirmFetchResult(result);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                JsonObject errorJson = new JsonObject();
                // The value is boxed from an int, so the null branch below is never taken for the
                // code. Only message can become JSON null, e.g. code 500 with a null message gives
                // {"errorCode":500,"errorMsg":null}.
                Integer errorCode = Integer.valueOf(code);
                errorJson.add("errorCode", (errorCode == null ? JsonNull.INSTANCE : new JsonPrimitive(errorCode)));
                errorJson.add("errorMsg", (message == null ? JsonNull.INSTANCE : new JsonPrimitive(message)));
                report(false, TextUtils.isEmpty(taskId) ? String.valueOf(System.currentTimeMillis()) : taskId, errorJson.toString());
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long current, long total) {
            }

            public final void report(boolean success, String reportTaskId, String content) {
                JsonObject reportJson = new JsonObject();
                // status is "0" for success and "1" for failure. content holds either the raw
                // upload result or the error JSON built in onFailure.
                reportJson.addProperty("status", success ? "0" : "1");
                reportJson.addProperty("taskid", reportTaskId);
                reportJson.addProperty("content", content);
                String reportText = reportJson.toString();
                TrackPushUploader$TrackPushIssueResult issueResult = new TrackPushUploader$TrackPushIssueResult(null);
                issueResult.result = reportText;
                Trackers.getInstance().sendTrackData(issueResult);
            }
        };
    }
}
