/*
 * Three identical checks throw a bare AssertionError when the condition is false, but only while
 * DEBUG, read once from AppContext when the class loads, is true; otherwise they do nothing.
 */
package e.k.b.l.assertion;

import app.base.AppContext;

public class Assertions {
    public static final boolean DEBUG = AppContext.isDebug();

    public static void checkTrue(boolean condition) {
        if (DEBUG && !condition) {
            throw new AssertionError();
        }
    }

    public static void checkCondition(boolean condition) {
        if (DEBUG && !condition) {
            throw new AssertionError();
        }
    }

    public static void ensure(boolean condition) {
        if (DEBUG && !condition) {
            throw new AssertionError();
        }
    }
}
