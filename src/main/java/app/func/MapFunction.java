package app.func;

/**
 * Maps one value to another.
 */
public interface MapFunction {

    /**
     * Observable.map never passes null here.
     */
    Object apply(Object value);
}
