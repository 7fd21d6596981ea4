/*
 * Wraps a string in a new StringBuilder whose starting contents are that text.
 */
package app.lang.text.util;

public class StringBuilders {

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }
}
