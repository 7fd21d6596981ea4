/*
 * Holds one set of stream settings as a serializable record. Every value is a public field with a
 * matching getter and setter, so reading or writing through either gives the same result. No
 * method checks or converts anything: each setter stores its argument as given and each getter
 * returns the field unchanged. Most fields start at 0, false or null, and only a few have other
 * initial values.
 */
package com.quavatro.meelivevideo;

import java.io.Serializable;

public class StreamParser implements Serializable {

    /**
     * Kept fixed so a stream is never rejected for a class version mismatch. When fields are added
     * or removed, standard serialization drops unknown ones and leaves absent ones at 0, false or
     * null.
     */
    public static final long serialVersionUID = -1L;

    /**
     * Every field here is non-transient and part of the serialized form. Renaming one means older
     * streams leave it at its default, and changing its type makes those streams fail to load.
     */
    public int width;
    public int height;
    public int bitrate;
    public int slot;
    public String domain; // 域名。
    public String backUrl; // 备份地址。
    public String pushHost;
    public int aacBitrate; // 音频比特率。
    public int softAACLev; // soft aac level..
    public String forwardUrl; // 转推地址。
    /**
     * slowChaseRate, fastChaseRate and alScale start at 0.0, and nothing keeps the two rates in
     * any order.
     */
    public float slowChaseRate;
    public float fastChaseRate;
    public float alScale;
    public boolean enableDRC; // 是否使用标准DRC 算法
    /**
     * fps is 15 only in objects made by the constructor. Deserialization skips field initializers,
     * so a stream lacking fps yields 0. The same holds for disableFaceSei (1) and
     * enableClsSecondOpen (true).
     */
    public int fps = 15;
    public int krnsFecLevel = 0;
    public int ikVAD = 0; // 静音检测。
    public int useOpus = 0; // 是否使用opus编码。
    public boolean optimize; // 是否使用编码参数优化。
    public boolean useH265 = false;
    public boolean useIQA = false; // 是否支持IQA
    /**
     * enableBFrame and enableHardWareDecoder are ints, not booleans, so any int is stored. Both
     * start at 0.
     */
    public int enableBFrame;// 是否启用B帧新参数
    public int enableHardWareDecoder;// 是否启用硬件解码
    /**
     * The two delay bounds are set independently, and no ordering between them is kept.
     */
    public int maxDelayForChase;// 最大允许播放延迟。
    public int minDelayForChase;// 最小允许播放延迟。
    public int krnsChorus = 0; // 是否启动准备合唱,
    /**
     * String fields such as this start null, and their getters return null until set.
     */
    public String mixBackgroundImgId;
    public boolean fastPull;
    /**
     * Starts at 1; of the int fields only fps also starts non-zero.
     */
    public int disableFaceSei = 1;
    public int linkPath;
    public int krnsDebug = 0;
    public int pullHevc = 0;// 拉hevc流

    public boolean enableSpeechEngine;//是否使用语音引擎
    public boolean enableSelfSticker;//是否使用自有贴纸

    /**
     * The only boolean that starts true.
     */
    public boolean enableClsSecondOpen = true;

    public int enableCaptuneFaceSelf = 0;// 是否启用自研捕脸模块。

    public int enableFullSelfBeauty = 0;

    public boolean ikFour = false;
    public int ikPlayerAOut = 0;//播放音量控制。
    public int ikOldBWE = 0;
    public int ikNewProcess = 0;
    public int ikUploadImgDetect = 0;

    public int nqMin = 0;
    public int nqFre = 0;
    public int nqTime = 0;
    public int nqSpe = 0;

    /**
     * A long, unlike the other numbers, which are int or float. Its getter and setter also use
     * long, so no value is cut to 32 bits.
     */
    public long sdkSplitSSRC = 0;
    public String sdkSplitClsNode;

    public int getAacBitrate() {
        return aacBitrate;
    }

    public float getAlScale() {
        return alScale;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getDebug() {
        return debug;
    }

    public int getDisableFaceSei() {
        return disableFaceSei;
    }

    public String getDomain() {
        return domain;
    }

    public int getEnableBFrame() {
        return enableBFrame;
    }

    public int getEnableCaptuneFaceSelf() {
        return enableCaptuneFaceSelf;
    }

    /**
     * Most boolean getters use the get prefix. Only isEnableDRC, isEnableSpeechEngine and isUseIQA
     * use is, so code that finds accessors by name must match these exact spellings.
     */
    public boolean getEnableClsSecondOpen() {
        return enableClsSecondOpen;
    }

    public int getEnableFullSelfBeauty() {
        return enableFullSelfBeauty;
    }

    public int getEnableHardWareDecoder() {
        return enableHardWareDecoder;
    }

    public boolean getEnableSelfSticker() {
        return enableSelfSticker;
    }

    public float getFastChaseRate() {
        return fastChaseRate;
    }

    public boolean getFastPull() {
        return fastPull;
    }

    public String getForwardUrl() {
        return forwardUrl;
    }

    public int getFps() {
        return fps;
    }

    public int getHeight() {
        return height;
    }

    public boolean getIkFour() {
        return ikFour;
    }

    public int getIkNewProcess() {
        return ikNewProcess;
    }

    public int getIkOldBWE() {
        return ikOldBWE;
    }

    public int getIkPlayerAOut() {
        return ikPlayerAOut;
    }

    public int getIkVAD() {
        return ikVAD;
    }

    public int getKrnsChorus() {
        return krnsChorus;
    }

    public int getKrnsDebug() {
        return krnsDebug;
    }

    public int getKrnsFecLevel() {
        return krnsFecLevel;
    }

    public int getLinkPath() {
        return linkPath;
    }

    public int getMaxDelayForChase() {
        return maxDelayForChase;
    }

    public int getMinDelayForChase() {
        return minDelayForChase;
    }

    public String getMixBackgroundImgId() {
        return mixBackgroundImgId;
    }

    public int getNqFre() {
        return nqFre;
    }

    public int getNqMin() {
        return nqMin;
    }

    public int getNqSpe() {
        return nqSpe;
    }

    public int getNqTime() {
        return nqTime;
    }

    public boolean getOptimize() {
        return optimize;
    }

    public int getProfile() {
        return profile;
    }

    public int getPullHevc() {
        return pullHevc;
    }

    public String getPushHost() {
        return pushHost;
    }

    public String getSdkSplitClsNode() {
        return sdkSplitClsNode;
    }

    public long getSdkSplitSSRC() {
        return sdkSplitSSRC;
    }

    public int getSlot() {
        return slot;
    }

    public float getSlowChaseRate() {
        return slowChaseRate;
    }

    public int getSoftAACLev() {
        return softAACLev;
    }

    public boolean getUseH265() {
        return useH265;
    }

    public int getUseOpus() {
        return useOpus;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Spelled with a lowercase i after get, as is setikUploadImgDetect, unlike the other
     * accessors.
     */
    public int getikUploadImgDetect() {
        return ikUploadImgDetect;
    }

    public boolean isEnableDRC() {
        return enableDRC;
    }

    public boolean isEnableSpeechEngine() {
        return enableSpeechEngine;
    }

    public boolean isUseIQA() {
        return useIQA;
    }

    /**
     * Setters accept any value, including negatives, zero and null, so any range rule falls to the
     * caller.
     */
    public void setAacBitrate(int aacBitrate) {
        this.aacBitrate = aacBitrate;
    }

    public void setAlScale(float alScale) {
        this.alScale = alScale;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    /**
     * Stored as given with no scaling, unlike the 1024 factor StreamParamsConfig applies to
     * bit_rate.
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public void setDisableFaceSei(int disableFaceSei) {
        this.disableFaceSei = disableFaceSei;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setEnableBFrame(int enableBFrame) {
        this.enableBFrame = enableBFrame;
    }

    public void setEnableCaptuneFaceSelf(int enableCaptuneFaceSelf) {
        this.enableCaptuneFaceSelf = enableCaptuneFaceSelf;
    }

    public void setEnableClsSecondOpen(boolean enableClsSecondOpen) {
        this.enableClsSecondOpen = enableClsSecondOpen;
    }

    public void setEnableDRC(boolean enableDRC) {
        this.enableDRC = enableDRC;
    }

    public void setEnableFullSelfBeauty(int enableFullSelfBeauty) {
        this.enableFullSelfBeauty = enableFullSelfBeauty;
    }

    public void setEnableHardWareDecoder(int enableHardWareDecoder) {
        this.enableHardWareDecoder = enableHardWareDecoder;
    }

    public void setEnableSelfSticker(boolean enableSelfSticker) {
        this.enableSelfSticker = enableSelfSticker;
    }

    public void setEnableSpeechEngine(boolean enableSpeechEngine) {
        this.enableSpeechEngine = enableSpeechEngine;
    }

    public void setFastChaseRate(float fastChaseRate) {
        this.fastChaseRate = fastChaseRate;
    }

    public void setFastPull(boolean fastPull) {
        this.fastPull = fastPull;
    }

    public void setForwardUrl(String forwardUrl) {
        this.forwardUrl = forwardUrl;
    }

    public void setFps(int fps) {
        // setFps(0) stores 0, and the initial 15 is not restored.
        this.fps = fps;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setIkFour(boolean ikFour) {
        this.ikFour = ikFour;
    }

    public void setIkNewProcess(int ikNewProcess) {
        this.ikNewProcess = ikNewProcess;
    }

    public void setIkOldBWE(int ikOldBWE) {
        this.ikOldBWE = ikOldBWE;
    }

    public void setIkPlayerAOut(int ikPlayerAOut) {
        this.ikPlayerAOut = ikPlayerAOut;
    }

    public void setIkVAD(int ikVAD) {
        this.ikVAD = ikVAD;
    }

    public void setKrnsChorus(int krnsChorus) {
        this.krnsChorus = krnsChorus;
    }

    public void setKrnsDebug(int krnsDebug) {
        this.krnsDebug = krnsDebug;
    }

    public void setKrnsFecLevel(int krnsFecLevel) {
        this.krnsFecLevel = krnsFecLevel;
    }

    public void setLinkPath(int linkPath) {
        this.linkPath = linkPath;
    }

    public void setMaxDelayForChase(int maxDelayForChase) {
        this.maxDelayForChase = maxDelayForChase;
    }

    public void setMinDelayForChase(int minDelayForChase) {
        this.minDelayForChase = minDelayForChase;
    }

    public void setMixBackgroundImgId(String mixBackgroundImgId) {
        this.mixBackgroundImgId = mixBackgroundImgId;
    }

    public void setNqFre(int nqFre) {
        this.nqFre = nqFre;
    }

    public void setNqMin(int nqMin) {
        this.nqMin = nqMin;
    }

    public void setNqSpe(int nqSpe) {
        this.nqSpe = nqSpe;
    }

    public void setNqTime(int nqTime) {
        this.nqTime = nqTime;
    }

    public void setOptimize(boolean optimize) {
        this.optimize = optimize;
    }

    public void setProfile(int profile) {
        this.profile = profile;
    }

    public void setPullHevc(int pullHevc) {
        this.pullHevc = pullHevc;
    }

    public void setPushHost(String pushHost) {
        this.pushHost = pushHost;
    }

    public void setSdkSplitClsNode(String sdkSplitClsNode) {
        this.sdkSplitClsNode = sdkSplitClsNode;
    }

    public void setSdkSplitSSRC(long sdkSplitSSRC) {
        this.sdkSplitSSRC = sdkSplitSSRC;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public void setSlowChaseRate(float slowChaseRate) {
        this.slowChaseRate = slowChaseRate;
    }

    public void setSoftAACLev(int softAACLev) {
        this.softAACLev = softAACLev;
    }

    public void setUseH265(boolean useH265) {
        this.useH265 = useH265;
    }

    public void setUseIQA(boolean useIQA) {
        this.useIQA = useIQA;
    }

    public void setUseOpus(int useOpus) {
        this.useOpus = useOpus;
    }

    /**
     * width and height are stored separately, and nothing pairs or swaps them.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setikUploadImgDetect(int ikUploadImgDetect) {
        this.ikUploadImgDetect = ikUploadImgDetect;
    }

    /**
     * profile and debug sit after the accessors that use them, which Java allows. They start at 0
     * and serialize like the other fields.
     */
    public int profile;
    public int debug;
}
