/*
 * Stores the BeautyManager passed to apply in a public field for later reads. The field stays null
 * until the first call, and each call overwrites it and reports OK.
 */
package app.beauty;

import torviNor.beauty.BeautyManager;

import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;

public class BeautyManagerHolder implements MediaFoundationBiFunction<BeautyManager, Object, MediaFoundationConfig.ResultCode> {

    public BeautyManager beautyManager = null;

    @Override
    public MediaFoundationConfig.ResultCode apply(BeautyManager manager, Object extra) {
        // The extra argument is ignored.
        this.beautyManager = manager;
        return MediaFoundationConfig.ResultCode.OK;
    }
}
