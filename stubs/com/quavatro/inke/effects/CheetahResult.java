/*
 * Stand-in for the effects SDK's face detection result (native, not in the checkout): the listeners
 * only pass it on.
 */
package com.quavatro.inke.effects;

public class CheetahResult {
}
