package beautykit.panel.callback;

/**
 * Marks a beauty panel tab.
 */
public interface TabCallbacks {
}
