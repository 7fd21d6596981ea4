/*
 * Runs on the recorder's executor. It starts the camera recording with the stored config and path,
 * records whether it started, and posts the outcome to the listener on the main thread.
 */
package app.sdk.camera.core.record;

import android.os.Handler;
import android.os.Looper;

import brilanix.record.RecordDoneListener;
import brilanix.record.RecordResult;

/**
 * Starts a recording and tells the listener, on the main thread, whether it runs.
 */
public class RecordStartTask implements Runnable {

    public final DefaultRecorder recorder;
    public final RecordDoneListener listener;

    public RecordStartTask(DefaultRecorder recorder, RecordDoneListener listener) {
        this.recorder = recorder;
        this.listener = listener;
    }

    @Override
    public void run() {
        // The flag is set on the executor before anything is posted, so a RecordStopTask queued
        // after this one sees whether a recording began.
        recorder.recording = recorder.recorder.start(recorder.config, recorder.path);
        final RecordResult result = new RecordResult(recorder.recording, recorder.config, recorder.recorder.outputPath);
        // The result is built before posting, so the main-thread listener receives the values from
        // the moment of starting.
        new Handler(Looper.getMainLooper()).post(() -> listener.onRecordStarted(result));
    }
}
