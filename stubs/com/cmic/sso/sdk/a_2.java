/*
 * Stand-in for the China Mobile login SDK's request result (closed, not served): named values of
 * one login request.
 */
package com.cmic.sso.sdk;

import android.os.Bundle;

public class a_2 {

    private final Bundle values;

    public a_2(Bundle values) {
        this.values = values;
    }

    public int a(String key, int fallback) {
        return values.getInt(key, fallback);
    }

    public String c(String key) {
        return values.getString(key, "");
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
