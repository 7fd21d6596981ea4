package e.k.b.g.a.j;

/**
 * Supplies a value on demand.
 */
public interface LazySupplier<T> {

    /**
     * Whether each call builds a new value is up to the implementation.
     */
    T get();
}
