package app.sdk.camera.core.record;

import android.os.Handler;
import android.os.Looper;

import brilanix.record.RecordResult;
import brilanix.record.RecordStopListener;

/**
 * Waits for the recording's stopRecord, ends it and tells the listener, on the main thread, how it
 * ended; a recording that never started has nothing to end.
 */
public class RecordStopTask implements Runnable {

    public final DefaultRecorder recorder;
    public final RecordStopListener listener;

    public RecordStopTask(DefaultRecorder recorder, RecordStopListener listener) {
        this.recorder = recorder;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A recording that failed to start never calls the stop listener.
        if (!recorder.recording) {
            return;
        }
        RecordResult result;
        try {
            // Blocks this task's thread until stopRecord.
            recorder.awaitStop();
            result = recorder.recorder.stop().result;
        } catch (InterruptedException e) {
            // An interrupted wait cancels the recording instead of stopping it; the listener still
            // gets the cancel result.
            result = recorder.recorder.cancel().result;
        }
        recorder.recording = false;
        final RecordResult stopped = result;
        new Handler(Looper.getMainLooper()).post(() -> listener.onRecordStopped(stopped));
    }
}
