package app.sdk.camera.core.record;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;

import brilanix.record.RecordController;
import brilanix.record.config.RecordConfig;
import camera.device.v1.V1CameraRecorder;

/**
 * One recording of a camera into a file: RecordStartTask starts it and RecordStopTask, run after
 * it on the same executor, waits for stopRecord before ending it.
 */
public class DefaultRecorder implements Recorder, RecordController {

    public final ExecutorService executor;
    public final V1CameraRecorder recorder;
    public final RecordConfig config;
    public final String path;
    /**
     * Written by the start task and read by the stop task.
     */
    public volatile boolean recording;
    /**
     * Count of one: the first stopRecord releases the wait, later calls do nothing, and a stop
     * that comes before the wait is not lost.
     */
    private final CountDownLatch stop = new CountDownLatch(1);

    public DefaultRecorder(ExecutorService executor, V1CameraRecorder recorder, RecordConfig config, String path) {
        this.executor = executor;
        this.recorder = recorder;
        this.config = config;
        this.path = path;
    }

    @Override
    public void stopRecord() {
        stop.countDown();
    }

    /** Blocks until stopRecord. */
    void awaitStop() throws InterruptedException {
        // Throws InterruptedException if the waiting thread is interrupted first.
        stop.await();
    }
}
