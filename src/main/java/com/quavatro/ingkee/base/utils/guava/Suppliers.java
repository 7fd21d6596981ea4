package com.quavatro.ingkee.base.utils.guava;

import e.k.b.g.a.j.LazySupplier;

public class Suppliers {

    /**
     * Memoizes: the delegate runs on the first get() and its value is returned from then on.
     */
    public static <T> LazySupplier<T> lazy(final LazySupplier<T> delegate) {
        return new LazySupplier<T>() {
            // done is written after value, so a thread that sees done also sees value. A null
            // result is memoized too.
            private volatile boolean done;
            private T value;

            @Override
            public T get() {
                if (!done) {
                    value = delegate.get();
                    done = true;
                }
                return value;
            }
        };
    }

    /**
     * Serializes calls to the delegate, so a memoized supplier computes its value once.
     */
    public static <T> LazySupplier<T> synchronizedSupplier(final LazySupplier<T> delegate) {
        return new LazySupplier<T>() {
            @Override
            public synchronized T get() {
                return delegate.get();
            }
        };
    }
}
