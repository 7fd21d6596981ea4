package cache.disk;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * Deletes the files of a cache folder last written longer ago than the given age.
 */
public class ExpiredFileClear implements ClearStrategy {

    public final long maxAgeMillis;

    public ExpiredFileClear(long age, TimeUnit unit) {
        // For example, an age of 1 in HOURS becomes 3,600,000 ms. toMillis caps overflow at
        // Long.MAX_VALUE.
        this.maxAgeMillis = unit.toMillis(age);
    }

    @Override
    public void clear(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null when the folder is missing or can't be read.
        if (files == null) {
            return;
        }
        long now = CacheManager.getNow();
        for (File file : files) {
            // Subfolders are left alone, and a file exactly maxAgeMillis old is kept.
            if (file.isFile() && now - file.lastModified() > maxAgeMillis) {
                file.delete();
            }
        }
    }
}
