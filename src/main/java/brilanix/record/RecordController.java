package brilanix.record;

/**
 * Ends a recording in progress.
 */
public interface RecordController {
    /**
     * Returns nothing, so how the recording ended is not reported through this call.
     */
    void stopRecord();
}
