/*
 * Stand-in for the effects SDK's native entry (native, not in the checkout): it keeps the last
 * parameters applied to each effect.
 */
package com.quavatro.inke.effects;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EffectsNative {

    /** effect id -> {rotation, enabled, json, extra} last applied. */
    public static final Map<Integer, Object[]> applied = new ConcurrentHashMap<>();

    public static void applyEffectParam(int rotation, int effect, boolean enabled, String json, int extra) {
        applied.put(effect, new Object[]{rotation, enabled, json, extra});
    }
}
