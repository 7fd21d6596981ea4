/*
 * Resource id holder exposing one constant, app_name, for this package.
 */
package com.quavatro.ingkee.guava;

public final class R$string {
    public static final int app_name = 2131755035;
}
