/*
 * Runs one upload round for a stored context, log list and mode: it builds the batch, posts it,
 * and then either drops the batch or stores it back depending on the JSON reply. Only a reply
 * whose "code" is 0 counts as success. An empty reply, invalid JSON, a missing code or any other
 * code makes saveLogs store the batch, filtered again by the same mode.
 */
package reporting.upload;

import android.content.Context;
import android.text.TextUtils;

import cn.com.chinatelecom.account.api.e.c_2;

import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

public final class UploadTask implements Runnable {
    public Context context;
    public List<String> pendingLogs;
    public int mode;

    public UploadTask(Context context, List<String> list, int i) {
        this.context = context;
        this.pendingLogs = list;
        this.mode = i;
    }

    @Override
    public final void run() {
        // Starting at -1 means a reply without a readable code counts as a failure.
        int i = -1;
        try {
            Queue buildQueue = LogUploader.buildQueue(this.context, this.pendingLogs, this.mode);
            // An empty batch means no request is made and nothing is stored.
            if (!buildQueue.isEmpty()) {
                String postLogs = LogUploader.postLogs(this.context, buildQueue);
                JSONObject jSONObject = null;
                try {
                    if (!TextUtils.isEmpty(postLogs)) {
                        jSONObject = new JSONObject(postLogs);
                        i = jSONObject.getInt("code");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (jSONObject == null || i != 0) {
                    LogUploader.saveLogs(this.context, buildQueue, this.mode);
                } else {
                    // On success the stored backlog is cleared, because buildQueue has already
                    // merged it into this batch, which was just delivered.
                    c_2.a(this.context, "");
                    buildQueue.clear();
                }
            }
        } catch (Throwable error) {
            // Every throwable is printed here, so run never lets an exception escape to the thread
            // that runs it.
            error.printStackTrace();
        }
    }
}
