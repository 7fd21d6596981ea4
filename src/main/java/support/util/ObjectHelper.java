/*
 * Null-tolerant equality through Objects.equals: two nulls are equal, and a single null is not.
 */
package support.util;

import java.util.Objects;

public class ObjectHelper {

    public static class Impl {
        public static boolean equals(Object a, Object b) {
            return Objects.equals(a, b);
        }
    }
}
