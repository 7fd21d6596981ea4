/*
 * Holds a generated resource identifier for the application name string.
 */
package com.quavatro.ingkee.thread;

public final class R$string {
    public static final int app_name = 2131755035;
}
