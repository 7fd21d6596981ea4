package lib.function.core;

/**
 * Turns one value into another, for instance a packet body into its cipher text.
 */
public interface Transformer<A, B> {

    /**
     * May throw any exception, checked ones included; callers must handle or propagate it.
     */
    B apply(A value) throws Exception;
}
