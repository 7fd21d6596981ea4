/*
 * Stand-in for the Meishe effect SDK (closed, not served). Its licence can't be checked here, so
 * NvsEffectSdkContext.init never succeeds and nothing past it runs; this type only has the members
 * the app calls, answering empty values.
 */
package com.meicam.effect.sdk;

import android.content.Context;

import com.meicam.sdk.NvsAssetPackageManager;
import com.meicam.sdk.NvsRational;

public class NvsEffectSdkContext {

    public static NvsEffectSdkContext init(Context context, String rootPath, int flags) {
        return null;
    }

    public static NvsEffectSdkContext getInstance() {
        return null;
    }

    public NvsEffectRenderCore createEffectRenderCore() {
        return null;
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return new NvsAssetPackageManager();
    }

    public NvsVideoEffect createVideoEffect(String packageId, NvsRational aspect) {
        return null;
    }
}
