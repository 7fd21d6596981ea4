package com.quavatro.meelivevideo;

/**
 * One face the native beauty detector found; the native side fills it.
 */
public class FaceDetectResult {
}
