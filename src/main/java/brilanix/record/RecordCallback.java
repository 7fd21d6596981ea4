package brilanix.record;

/**
 * Ends a recording: stop keeps the file, cancel deletes it.
 */
public interface RecordCallback {
    /**
     * Ends the recording and deletes its file. The holder reports the outcome.
     */
    RecordResultHolder<RecordResult> cancel();

    RecordResultHolder<RecordResult> stop();
}
