package lib.functions;

/**
 * Hands a value on.
 */
public interface Callback<T> {
    /**
     * No return value and no checked exception.
     */
    void call(T value);
}
