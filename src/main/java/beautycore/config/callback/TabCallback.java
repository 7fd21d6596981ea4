package beautycore.config.callback;

/**
 * Marks a beauty 2.0 panel tab.
 */
public interface TabCallback {
}
