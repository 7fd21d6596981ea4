/*
 * Forwards each beauty setting to the live-stream engine held in engine, checking for null on
 * every call, so settings made while no engine is set are dropped. Nothing is stored, so a later
 * setEngine does not replay earlier settings; they must be sent again after an engine change.
 */
package torviNor.beauty;

import android.content.Context;

import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamBase;

import beautycore.BeautyEngine;

/**
 * The beauty settings of one live stream: each setting goes to the stream engine currently set,
 * and is dropped while there is none.
 */
public class BeautyManager implements BeautyEngine {
    public final Context context;
    /**
     * Null until setEngine is called; setEngine may replace it or set it back to null at any time.
     */
    public MediaFoundationLiveStreamBase engine;

    public BeautyManager(Context context) {
        this.context = context;
    }

    public void setEngine(MediaFoundationLiveStreamBase engine) {
        this.engine = engine;
    }

    /**
     * Goes through setParamFaceReshape, so it shares that method's null check and engine call.
     */
    public void setFaceReshape(int type, float value) {
        setParamFaceReshape(type, value);
    }

    @Override
    public void setBeautyReshape20(int type, float value) {
        if (engine != null) {
            engine.setBeautyReshape20(type, value);
        }
    }

    @Override
    public void setEnableBeauty20(boolean enable) {
        if (engine != null) {
            engine.setEnableBeauty20(enable);
        }
    }

    @Override
    public void setFilter(String filterName) {
        if (engine != null) {
            engine.setFilter(filterName);
        }
    }

    @Override
    public void setParamBeauty(int type, float value) {
        if (engine != null) {
            engine.setParamBeauty(type, value);
        }
    }

    @Override
    public void setParamFaceReshape(int type, float value) {
        if (engine != null) {
            engine.setParamFaceReshape(type, value);
        }
    }

    @Override
    public void setSkinSmoothing(float level) {
        if (engine != null) {
            engine.setSkinSmoothing(level);
        }
    }

    @Override
    public void setSkinWhitening(float level) {
        if (engine != null) {
            engine.setSkinWhitening(level);
        }
    }

    @Override
    public boolean isEnabled() {
        // False without an engine, otherwise whatever the engine reports.
        return engine != null && engine.isEnabled();
    }
}
