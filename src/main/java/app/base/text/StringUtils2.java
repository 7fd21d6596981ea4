/*
 * Null-tolerant emptiness test: null and zero-length text both count as empty.
 */
package app.base.text;

public class StringUtils2 {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
