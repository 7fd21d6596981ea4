package app.log.upload;

import android.text.TextUtils;

import com.sytenia.yimi.log.FileConfigModel;
import com.sytenia.yimi.log.TrackPushUploader$TrackPushIssueResult;
import com.quavatro.ingkee.log.upload.manager.IKLogUploadManager;
import com.quavatro.ingkee.log.upload.manager.LogUploadListener;
import com.quavatro.ingkee.tracker.Trackers;

import e.g.c.q;
import e.g.c.r;
import e.g.c.t;
import app.storage2.StoragePaths;
import app.json.adapter.JsonUtil;

import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONObject;

import p.a.a.c_2;

public class DiagnosisUploader {

    public static final DiagnosisUploader instance = new DiagnosisUploader();

    public void handleCommand(JSONObject json) {
        // Commands of any other type are ignored.
        if (TextUtils.equals("diagnosis", json.optString("type"))) {
            String clientConfig = json.optString("client_config");
            String taskId = json.optString("taskid");
            // A non-empty client_config takes precedence; the client_log command is only checked
            // when it is empty.
            if (!TextUtils.isEmpty(clientConfig)) {
                // Yields a path only when the category exists, its action is "upload" and its path
                // is non-empty; otherwise nothing is uploaded.
                p.a.a.d_2<String> uploadPath = p.a.a.d_2.a((FileConfigModel) JsonUtil.fromJson(clientConfig, FileConfigModel.class))
                        .a((c_2<FileConfigModel, FileConfigModel.Category>) model -> model.category)
                        .a((p.a.a.e_2<FileConfigModel.Category>) category -> category != null
                                && TextUtils.equals(category.action, "upload") && !TextUtils.isEmpty(category.path))
                        .a((c_2<FileConfigModel.Category, String>) category -> category.path);
                if (uploadPath.b()) {
                    CopyOnWriteArraySet paths = new CopyOnWriteArraySet();
                    paths.add(uploadPath.a());
                    // Uploads just the one configured path, without confirming the fetch result.
                    IKLogUploadManager.getInstance().upload(paths, createUploadListener(taskId, false));
                }
            } else if (TextUtils.equals(json.optString("cmd"), "client_log")) {
                // The SDK log directory is added before the upload so it is included.
                IKLogUploadManager.getInstance().addPath(StoragePaths.getSdkLogPath());
                IKLogUploadManager.getInstance().upload(createUploadListener(taskId, true));
            }
        }
    }

    /**
     * confirm is true only for the client_log command, which also confirms the fetch result after
     * success.
     */
    public static LogUploadListener createUploadListener(final String taskId, final boolean confirm) {
        return new LogUploadListener() {
            @Override
            public void onSuccess(String result) {
                // Without a task id, the current time in milliseconds stands in, so every report
                // still carries one.
                report(true, TextUtils.isEmpty(taskId) ? String.valueOf(System.currentTimeMillis()) : taskId, result);
                if (confirm) {
                    IKLogUploadManager.getInstance().confirmFetchResult(result);
                }
            }

            @Override
            public void onFailure(int code, String message) {
                r errorJson = new r();
                Integer errorCode = Integer.valueOf(code);
                // Null values become the JSON null element; the boxed code itself is never null.
                errorJson.a("errorCode", (errorCode == null ? q.a : new t((Object) errorCode)));
                errorJson.a("errorMsg", (message == null ? q.a : new t((Object) message)));
                report(false, TextUtils.isEmpty(taskId) ? String.valueOf(System.currentTimeMillis()) : taskId, errorJson.toString());
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(long current, long total) {
            }

            public final void report(boolean success, String reportTaskId, String content) {
                r reportJson = new r();
                // Status is "0" for success and "1" for failure.
                reportJson.a("status", reportJson.a(success ? "0" : "1"));
                reportJson.a("taskid", reportJson.a(reportTaskId));
                reportJson.a("content", reportJson.a(content));
                String reportText = reportJson.toString();
                TrackPushUploader$TrackPushIssueResult issueResult = new TrackPushUploader$TrackPushIssueResult(null);
                issueResult.result = reportText;
                // The report is sent as track data, not returned to the caller.
                Trackers.getInstance().sendTrackData(issueResult);
            }
        };
    }
}
