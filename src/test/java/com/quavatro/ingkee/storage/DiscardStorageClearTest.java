/*
 * Exercises DiscardStorageClear, which keeps one record file per registered CacheDir, named by the
 * MD5 hex of the directory's absolute path. register writes that record in the background, so the
 * record helper polls for the file before the tests read or check it. One test uses a zero
 * lifetime and expects both the folder and its record to be deleted by clearExpiredStorage. The
 * other registers a very long path and expects the record to keep it whole.
 */
package com.quavatro.ingkee.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.json.adapter.JsonUtil;
import cache.disk.CacheDir;
import com.google.common.base.Predicates;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DiscardStorageClearTest {

    @Before
    public void setUp() {
        AppContext.context = RuntimeEnvironment.getApplication();
    }

    private static CacheDir dir(String name, boolean mkdirs) {
        CacheDir.Builder builder = CacheDir.newBuilder(name);
        builder.enable = true;
        builder.mkdirsEnabled = mkdirs;
        return new CacheDir(builder, null);
    }

    /**
     * Polls up to 100 times at 20 ms for the record file to appear. It then waits 50 ms more so
     * the write that created it can finish before the caller reads or deletes it.
     */
    private static File record(DiscardStorageClear clear, CacheDir cacheDir) throws InterruptedException {
        File file = clear.storage.getFile(Predicates.md5Hex(cacheDir.getDir().getAbsolutePath()));
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(50);
        return file;
    }

    @Test
    public void clearsAnExpiredRegisteredFolderAndItsRecord() throws Exception {
        // A lifetime of 0 ms makes the folder expire as soon as any time passes after
        // registration; the 2 ms sleep before clearing makes sure some does.
        DiscardStorageClear clear = new DiscardStorageClear(0, TimeUnit.MILLISECONDS);
        // The storage directory is created up front so register has a place to write the record.
        clear.storage.getDir().mkdirs();
        CacheDir cacheDir = dir("gifts", true);
        File folder = cacheDir.getDir();
        // The nested file makes the deletion recursive rather than the removal of an empty folder.
        assertTrue(new File(folder, "a").mkdirs());
        assertTrue(new File(folder, "a/b.bin").createNewFile());

        clear.register(cacheDir);
        File record = record(clear, cacheDir);
        assertTrue(record.exists());
        Thread.sleep(2);
        clear.clearExpiredStorage();

        assertFalse(folder.exists());
        assertFalse(record.exists());
    }

    @Test
    public void keepsEveryCharacterOfARecordLongerThanTheCopyBuffer() throws Exception {
        DiscardStorageClear clear = new DiscardStorageClear(7, TimeUnit.DAYS);
        clear.storage.getDir().mkdirs();
        StringBuilder name = new StringBuilder();
        // 300 segments, segment0/ through segment299/, add up to 10×9 + 90×10 + 200×11 = 3,190
        // characters.
        for (int i = 0; i < 300; i++) {
            name.append("segment").append(i).append('/');
        }
        CacheDir cacheDir = dir(name.toString(), false);

        clear.register(cacheDir);
        String text = Predicates.readText(record(clear, cacheDir));

        // Parsing the whole record back as JSON and comparing storagePath shows that no character
        // was dropped.
        DiscardStorageClear.RegisterStorageItem item = JsonUtil.fromJson(text, DiscardStorageClear.RegisterStorageItem.class);
        assertEquals(cacheDir.getDir().getAbsolutePath(), item.storagePath);
    }
}
