/*
 * Creates a stream of one value by delegating to Observable.just.
 */
package app.util.stream;

import app.func.Observable;

public class Observables {

    public static <T> Observable<T> just(T value) {
        return Observable.just(value);
    }
}
