package brilanix.record;

import brilanix.record.config.RecordConfig;

/**
 * How a recording ended: whether it succeeded, with its config and the file it wrote.
 */
public class RecordResult {
    /**
     * When this is false, config and outputPath may be null, as failed() builds it.
     */
    public final boolean success;
    public final RecordConfig config;
    public final String outputPath;

    public RecordResult(boolean success, RecordConfig config, String outputPath) {
        this.success = success;
        this.config = config;
        this.outputPath = outputPath;
    }
}
