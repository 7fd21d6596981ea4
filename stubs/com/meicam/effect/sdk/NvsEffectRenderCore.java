/*
 * Stand-in for the Meishe effect SDK (closed, not served). Its licence can't be checked here, so
 * NvsEffectSdkContext.init never succeeds and nothing past it runs; this type only has the members
 * the app calls, answering empty values.
 */
package com.meicam.effect.sdk;

import com.meicam.sdk.NvsVideoResolution;

public class NvsEffectRenderCore {

    public boolean initialize() {
        return false;
    }

    /** 0 when the effect was drawn. */
    public int renderEffect(NvsEffect effect, int inputTexture, NvsVideoResolution resolution, int outputTexture, long timestampUs, int flags) {
        return -1;
    }

    public void clearEffectResources(NvsEffect effect) {
    }

    public void clearCacheResources() {
    }

    public void cleanUp() {
    }
}
