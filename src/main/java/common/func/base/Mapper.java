package common.func.base;

import java.util.function.Function;

/**
 * Maps one value to another (credentials to their sign).
 */
public interface Mapper<A, B> extends Function<A, B> {
}
