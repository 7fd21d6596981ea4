/*
 * Wraps what a record call returns; the two factories build a successful or failed RecordResult
 * inside it.
 */
package brilanix.record;

import brilanix.record.config.RecordConfig;

/**
 * Carries the result of a record call.
 */
public class RecordResultHolder<T> {
    public final T result;

    public RecordResultHolder(T result) {
        this.result = result;
    }

    public static RecordResultHolder<RecordResult> success(RecordConfig config, String outputPath) {
        return new RecordResultHolder<>(new RecordResult(true, config, outputPath));
    }

    /**
     * A failed result has a null config and outputPath, so read them only after checking success.
     */
    public static RecordResultHolder<RecordResult> failed() {
        return new RecordResultHolder<>(new RecordResult(false, null, null));
    }
}
