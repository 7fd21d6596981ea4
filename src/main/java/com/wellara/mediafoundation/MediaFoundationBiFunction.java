package com.wellara.mediafoundation;

/**
 * Two-argument function, usable where java.util.function.BiFunction is not available.
 */
@FunctionalInterface
public interface MediaFoundationBiFunction<T, U, R> {

    /**
     * Applies this function to the given arguments.
     *
     * @param t the first function argument
     * @param u the second function argument
     * @return the function result
     */
    R apply(T t, U u);
}
