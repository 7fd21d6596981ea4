/*
 * Stand-in for the Meishe effect SDK (closed, not served). Its licence can't be checked here, so
 * NvsEffectSdkContext.init never succeeds and nothing past it runs; this type only has the members
 * the app calls, answering empty values.
 */
package com.meicam.effect.sdk;

public class NvsEffect {

    public void setFilterIntensity(float intensity) {
    }

    public void release() {
    }
}
