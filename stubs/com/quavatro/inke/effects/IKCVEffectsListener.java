/*
 * Stand-in for the effects SDK's engine listener (native SDK, not in the checkout).
 */
package com.quavatro.inke.effects;

public interface IKCVEffectsListener {
    default void onEffectPlayEnd(String info) {
    }

    default void onGamePlay(String info) {
    }

    default void onTriggered(String info) {
    }

    default void onInfoReport(String info) {
    }
}
