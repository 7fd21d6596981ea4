package com.quavatro.meelivevideo.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.quavatro.meelivevideo.quality.tools.fpsmonitor.FpsMonitorImpl;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The FPS monitor counts the main thread's frames (Robolectric's choreographer on its clock) and
 * reports them each second of its timer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FpsMonitorTest {

    @Test
    public void theFramesDrawnBeforeTheTimerFiresAreReported() throws Exception {
        List<Integer> reports = new CopyOnWriteArrayList<>();
        FpsMonitorImpl monitor = new FpsMonitorImpl();
        monitor.startMonitor(new FpsMonitorImpl.FpsConfig(), reports::add);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        int frames = monitor.mFrameCounter.getFrameCount();
        for (int i = 0; i < 100 && reports.isEmpty(); i++) {
            Thread.sleep(20);
        }
        monitor.stopMonitor();

        assertTrue(frames > 0);
        assertEquals(frames, (int) reports.get(0));
    }
}
