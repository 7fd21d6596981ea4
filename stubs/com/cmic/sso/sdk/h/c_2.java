/*
 * Stand-in for the China Mobile login SDK's event counter (closed, not served): counts the named
 * events in this process.
 */
package com.cmic.sso.sdk.h;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class c_2 {

    public static final Map<String, Integer> counts = new ConcurrentHashMap<>();

    public static void a(String event) {
        counts.merge(event, 1, Integer::sum);
    }
}
