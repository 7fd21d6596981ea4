package app.function;

/**
 * Handles one method of a plugin's channel: the call and the result to answer it with.
 */
public interface MethodHandler<C, R> {

    /**
     * Exceptions pass to the caller; the handler need not catch them.
     */
    void handle(C call, R result) throws Exception;
}
