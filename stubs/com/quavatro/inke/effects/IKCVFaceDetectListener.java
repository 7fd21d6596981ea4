/*
 * Stand-in for the effects SDK's face detection listener (native SDK, not in the checkout).
 */
package com.quavatro.inke.effects;

public interface IKCVFaceDetectListener {
    void faceDetectResult(CheetahResult[] results);
}
