package common.func.base;

import java.util.function.Supplier;

/**
 * Supplies a value each time the connection asks (an endpoint, a login body).
 */
public interface Callback<T> extends Supplier<T> {
}
