package brilanix.record;

/**
 * A recording in progress, as its owner holds it.
 */
public interface RecordControl {
}
