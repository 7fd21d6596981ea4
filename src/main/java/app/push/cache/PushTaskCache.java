/*
 * Keeps a disk record of push task ids already seen, so a repeated task can be detected. Each id
 * is stored as an empty file named by the hex SHA-1 of its bytes, in a FILES_DIR cache dir that an
 * ExpiredFileClear strategy clears after 3 days.
 */
package app.push.cache;

import cache.disk.CacheDir;
import cache.disk.ExpiredFileClear;
import app.kit.common.device.util.HashUtils;
import app.base.text.StringUtils2;

import com.google.common.base.Predicates;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class PushTaskCache {

    public static final CacheDir taskCache;

    static {
        CacheDir.Builder builder = CacheDir.newBuilder("push.taskid");
        builder.enable = true;
        // With the 3-day clear, an id whose file was removed is reported as new again.
        builder.clearStrategies.add(new ExpiredFileClear(3, TimeUnit.DAYS));
        builder.root = CacheDir.FILES_DIR;
        taskCache = new CacheDir(builder, null);
    }

    // 返回该 taskId 是否已记录过; 未记录时写入一个以其 SHA-1 命名的文件
    public static boolean recordTaskId(String taskId) {
        if (StringUtils2.isEmpty((CharSequence) taskId)) {
            return false;
        }
        // getBytes uses the platform default charset, so the file name depends on it.
        String fileName = HashUtils.toHex(Predicates.digest("SHA-1").digest(taskId.getBytes()));
        File file = taskCache.getFile(fileName);
        if (file.exists()) {
            return true;
        }
        fileName = HashUtils.toHex(Predicates.digest("SHA-1").digest(taskId.getBytes()));
        try {
            File file2 = taskCache.getFile(fileName);
            // If creating the file fails, the error is only printed and false is still returned,
            // so the same id will count as new next time.
            Predicates.createFile(file2);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
}
