package brilanix.record.config;

/**
 * Names the file of a recording made without a path.
 */
public interface FileNameGenerator {
    /**
     * Receives the whole config, so the name may depend on its format or size.
     */
    String generate(RecordConfig config);
}
