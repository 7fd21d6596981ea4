package support.rx;

/**
 * Where an Rx source hands its error.
 */
public interface ErrorEmitter<T> {

    /**
     * Receives the error the source ends with.
     */
    void onError(Throwable error);
}
