package brilanix.record;

/**
 * Hears how a recording ended.
 */
public interface RecordStopListener {
    /**
     * This also hears failures, so check the result's success before using its path.
     */
    void onRecordStopped(RecordResult result);
}
