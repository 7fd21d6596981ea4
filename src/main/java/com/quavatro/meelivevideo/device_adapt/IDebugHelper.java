/*
 * Setters that force feature switches and codec settings, mostly paired one for one with the
 * IAdaptHelper queries, such as setBeautyForDebug with isSupportBeauty and
 * setRecordResolutionForDebug with getRecordResolution. Every method returns void, and nothing in
 * this interface reads a value back.
 */
package com.quavatro.meelivevideo.device_adapt;

public interface IDebugHelper {
    public void setBeautyForDebug(boolean enable);

    public void setThinFaceForDebug(boolean enable);

    public void setBeautyFaceForDebug(boolean enable);

    public void setReversePlayForDebug(boolean enable);

    public void setMagicForDebug(boolean enable);

    public void setHardcodeForDebug(boolean enable);

    public void setSupportStBeauty(boolean enable);

    public void setHW265ForDebug(boolean enable);

    public void setProfileModeForDebug(int mode);

    public void setAgcModeForDebug(int mode);

    public void setResolutionLevelForDebug(int level);

    public void setDecodeModeForDebug(int mode);

    public void setVideoFilterForDebug(boolean enable);

    public void setAREffectForDebug(boolean enable);

    public void setLocalUploadResolutionForDebug(int resolution);

    public void setLocalUploadForDebug(boolean enable);

    public void setLocalUploadCodecTypeForDebug(int codecType);

    public void setServerUploadForDebug(boolean enable);

    public void setRecordSpeedForDebug(boolean enable);

    public void setRecordResolutionForDebug(int resolution);

    public void setRecordCodecTypeForDebug(int codecType);

    public void setRecordHd(boolean enable);

    public void setCommonEffectForDebug(boolean enable);

    /**
     * Takes a Keys.ENC_PARAM_TYPE_ kind, the same type that keys
     * ILiveAdaptHelper.getVideoEncParam, plus eight int values in a fixed order.
     */
    public void setOmxEncParamforDebug(Keys.ENC_PARAM_TYPE_ type, int param1, int param2, int param3, int param4, int param5, int param6, int param7, int param8);

    public void setOmxBitrateModeForDebug(int mode);

    public void setHevcDecodeModeForDebug(int mode);

    public void setSupportMeishe(boolean enable);

    public void setSupportMeisheSticker(boolean enable);

    public void setSupportMeisheCaption(boolean enable);

    public void setSupportLongVideo(boolean enable);

    public void setMtsOffsetOfAndroid(int offset);

    public void setMtsOffsetOfiOS(int offset);
}
