/*
 * Holds the integer resource id of the app_name string.
 */
package com.wellara.core;

public final class R$string {
    public static final int app_name = 2131755035;
}
