/*
 * Null-aware value box: map skips the function and carries null when the value is absent. After a
 * null, the rest of a chain of maps is skipped and subscribe does nothing.
 */
package app.func;

import rx.functions.Action1;
import rx.functions.Func1;

/**
 * A value that may be absent (null), mapped and consumed only while present.
 */
public final class Observable<T> {

    public final T value;

    public Observable(T value) {
        this.value = value;
    }

    public static <T> Observable<T> just(T value) {
        return new Observable<>(value);
    }

    public Observable<Object> map(MapFunction function) {
        // A function that returns null also empties the chain from this point on.
        return new Observable<>(value == null ? null : function.apply(value));
    }

    public <R> Observable<R> map(Func1<? super T, ? extends R> function) {
        return new Observable<>(value == null ? null : function.call(value));
    }

    public void subscribe(Action1<? super T> action) {
        if (value != null) {
            action.call(value);
        }
    }
}
