/*
 * Stand-in for the China Mobile login SDK's key-value store (closed, not served): the values the
 * login page keeps, such as the masked number ("securityphone").
 */
package com.cmic.sso.sdk.h;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class p_2 {

    public static final Map<String, String> values = new ConcurrentHashMap<>();

    public static String a(String key, String fallback) {
        String value = values.get(key);
        return value == null ? fallback : value;
    }
}
