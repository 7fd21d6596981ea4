/*
 * Declares setters for typed float parameters, a named filter, smoothing and whitening levels and
 * a switch, plus an enabled query.
 */
package beauty.engine;

public interface BeautyEngine {
    void setBeautyReshape20(int type, float value);

    void setEnableBeauty20(boolean enable);

    void setFilter(String filterName);

    void setParamBeauty(int type, float value);

    void setParamFaceReshape(int type, float value);

    void setSkinSmoothing(float level);

    void setSkinWhitening(float level);

    boolean isEnabled();
}
