/*
 * Tracks cache directories in a record store so that directories which stop being registered can
 * later be deleted from disk. register records a directory by writing a JSON RegisterStorageItem
 * on a background task, or removes its record when the directory is disabled. clearExpiredStorage
 * reads every record back and deletes the directory and the record once the last registration is
 * older than the interval. Each register call writes a fresh timestamp, so a directory that keeps
 * being registered is never cleared.
 */
package com.quavatro.ingkee.storage;

import com.google.common.base.Predicates;
import com.quavatro.ingkee.base.utils.ProguardKeep;

import task.ThreadUtil;
import support.kit.base.files.walk.visitor.DeleteFileVisitor;
import cache.disk.CacheDir;
import cache.disk.CacheManager;
import cache.disk.FileUtils;
import app.json.adapter.JsonUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class DiscardStorageClear {

    /**
     * Record store with one file per registered directory, named by RegisterStorageItem.getKey; it
     * is not created here because mkdirs is disabled.
     */
    public final CacheDir storage;
    /**
     * Minimum age a record must reach since its last registration before clearExpiredStorage
     * deletes it, e.g. (7, TimeUnit.DAYS) gives 604800000.
     */
    public final long clearIntervalMillis;

    public DiscardStorageClear(final int time, final TimeUnit unit) {
        super();
        final CacheDir.Builder builder = CacheDir.newBuilder("storage.clear-discard");
        builder.root = CacheDir.FILES_DIR;
        builder.mkdirsEnabled = false;
        this.storage = new CacheDir(builder, null);
        this.clearIntervalMillis = unit.toMillis(time);
    }

    public void clearExpiredStorage() throws IOException {
        // listFiles returns null when the record directory does not exist or cannot be read, and
        // then there is nothing to clear.
        final File[] inodes = this.storage.getDir().listFiles();
        if (inodes == null) {
            return;
        }
        for (final File inode : inodes) {
            // A record that does not parse into an item gives null and is skipped, so its file
            // stays in place.
            final RegisterStorageItem item = JsonUtil.fromJson(Predicates.readText(inode), RegisterStorageItem.class);
            if (item == null) {
                continue;
            }
            if (!item.clearable) {
                continue;
            }
            // Example: with a 7-day interval, a record last registered 8 days ago passes this
            // check and is deleted, while one registered 6 days ago stays.
            if (CacheManager.getNow() - item.lastRegisterTime < this.clearIntervalMillis) {
                continue;
            }
            final File storageDir = new File(item.storagePath);
            if (storageDir.exists() && storageDir.isDirectory()) {
                // The tree is emptied with a DeleteFileVisitor before the directory itself is
                // deleted.
                Predicates.walk(storageDir, 0, 1000, new DeleteFileVisitor());
                FileUtils.deleteFile(storageDir);
            }
            // The record is deleted even when its directory is already gone, so stale records do
            // not pile up.
            FileUtils.deleteFile(inode);

        }
    }

    /**
     * A disabled directory has its record removed so clearExpiredStorage will never delete it, and
     * nothing is written; an enabled one gets its record rewritten off the calling thread.
     */
    public void register(final CacheDir cacheDir) {
        if (!cacheDir.enabled) {
            final RegisterStorageItem item = new RegisterStorageItem(cacheDir);
            // The key depends only on the absolute path, so this finds the same record that an
            // earlier enabled registration wrote.
            final File existed = this.storage.getFile(item.getKey());
            if (existed.exists()) {
                FileUtils.deleteFile(existed);
            }
            return;
        }

        ThreadUtil.submit(new Callable<Object>() {

            @Override
            public Object call() throws Exception {
                final RegisterStorageItem item = new RegisterStorageItem(cacheDir);
                final File file = DiscardStorageClear.this.storage.getFile(item.getKey());
                final CharSequence content = JsonUtil.toJson(item);
                final Charset charset = Charset.defaultCharset();
                BufferedWriter writer = null;
                try {
                    // Append is false, so each registration replaces the previous record for the
                    // same path.
                    writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, false), charset));
                    // copy the serialized item through a fixed-size buffer
                    final char[] buffer = new char[2048];
                    // Characters are flushed in full blocks, then the remainder is flushed: 5000
                    // characters are written as 2048, 2048 and a final 904.
                    int count = 0;
                    for (int index = 0; index < content.length(); index++) {
                        final char ch = content.charAt(index);
                        if (count < buffer.length) {
                            buffer[count] = ch;
                            count++;
                        } else {
                            writer.write(buffer, 0, count);
                            buffer[0] = ch;
                            count = 1;
                        }
                    }
                    if (count > 0) {
                        writer.write(buffer, 0, count);
                    }
                } finally {
                    Predicates.closeQuietly(writer);
                }
                return null;
            }
        });
    }

    /**
     * JSON record stored per directory; clearable comes from the directory's enabled flag, and
     * lastRegisterTime is the registration time compared against the clear interval.
     */
    public static class RegisterStorageItem implements ProguardKeep {

        public boolean clearable;
        public String storagePath;
        public long lastRegisterTime;
        public int version;

        public RegisterStorageItem(final CacheDir dir) {

            this.clearable = true;
            this.storagePath = "";
            this.lastRegisterTime = CacheManager.getNow();
            this.version = 1;
            this.clearable = dir.enabled;
            this.storagePath = dir.getDir().getAbsolutePath();
            this.lastRegisterTime = CacheManager.getNow();
        }

        /**
         * MD5 hex of the absolute path, used as the record file name so each path maps to exactly
         * one record.
         */
        public String getKey() {
            return Predicates.md5Hex(this.storagePath);
        }

        @Override
        public String toString() {
            return "RegisterStorageItem{" +
                    "clearable=" + clearable +
                    ", storagePath='" + storagePath + '\'' +
                    ", lastRegisterTime=" + lastRegisterTime +
                    ", version=" + version +
                    '}' ;
        }
    }
}
