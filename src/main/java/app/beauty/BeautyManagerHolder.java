package app.beauty;

import torviNor.beauty.BeautyManager;

import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;

public class BeautyManagerHolder implements MediaFoundationBiFunction {

    public BeautyManager beautyManager = null;

    /**
     * Keeps the manager handed over by the media foundation callback; the field stays null until
     * apply runs.
     */
    @Override
    public Object apply(Object manager, Object extra) {
        // A manager that is not a BeautyManager throws ClassCastException here. The extra argument
        // is ignored.
        this.beautyManager = (BeautyManager)manager;
        return MediaFoundationConfig.ResultCode.OK;
    }
}
