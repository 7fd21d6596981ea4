/*
 * recordTaskId returns false for an id it has not seen and true once it has a record. It also
 * returns false for an empty id. Backdating the record file by four days, past the three-day
 * window, makes the id new again, and recording it anew makes it seen once more.
 */
package app.push.cache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;

/**
 * Push task ids seen before are recognised for three days.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushTaskCacheTest {

    @Test
    public void aTaskIdIsNewOnceThenSeenUntilItsRecordExpires() {
        AppContext.context = RuntimeEnvironment.getApplication();
        assertFalse(PushTaskCache.recordTaskId("task-7"));
        assertTrue(PushTaskCache.recordTaskId("task-7"));
        // An empty id is never reported as seen.
        assertFalse(PushTaskCache.recordTaskId(""));

        File[] records = PushTaskCache.taskCache.getDir().listFiles();
        // The record's modified time is set four days back, so it counts as expired.
        assertTrue(records[0].setLastModified(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)));
        assertFalse(PushTaskCache.recordTaskId("task-7"));
        assertTrue(PushTaskCache.recordTaskId("task-7"));
    }
}
