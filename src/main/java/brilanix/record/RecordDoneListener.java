package brilanix.record;

/**
 * Hears whether a recording started.
 */
public interface RecordDoneListener {
    /**
     * The result's success flag tells whether recording actually started.
     */
    void onRecordStarted(RecordResult result);
}
