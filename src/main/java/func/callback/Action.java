package func.callback;

/**
 * A step to run later, with nothing in or out.
 */
public interface Action {
    /**
     * Callers decide the thread; nothing here schedules it.
     */
    void call();
}
