/*
 * Exposes the quality-statistics interface only as static native methods, so the Java side keeps
 * no per-object data and every setter, submit call and getter goes straight to native code. The
 * static block loads the native libraries when the class is initialized, and the JVM does that
 * before the first static method call, so callers need no separate init step. The int constants
 * give named values for the live stream type.
 */
package com.quavatro.meelivevideo.quality;

import com.quavatro.meelivevideo.VideoEngine;

/**
 * android 质量统计接口
 */
public class QualityAssurance {

    /**
     * Named values for setLiveStreamType; its Javadoc lists only 0 to 2, while these constants run
     * from 0 to 4.
     */
    public static final int LiveStreamType_Krns = 0;
    public static final int LiveStreamType_zego = 1;
    public static final int LiveStreamType_cdn = 2;
    public static final int LiveStreamType_media = 3;
    public static final int LiveStreamType_cdn_zego = 4;
    static {
        // This sits in the static block so it finishes before any native method of this class can
        // be invoked; a native method called before its library is loaded fails with
        // UnsatisfiedLinkError.
        VideoEngine.loadLibraries();
    }

    /**
     * @param livetype:(0 KRN,1 ZEGO,2 CDN)
     * 设置直播类型
     */
    public native static void setLiveStreamType(int livetype);

    public native static void setSendBytesPerSecond(int SendBytes);
    /**
     * 提交所有的信息，等待后台调用 _submitInit 之后，在保存的一个 log file 中
     */
    public native static void submitNormalInfo();

    public native static void submitExceptionInfo();

    public native static void submitNetWorkStatus();

    public native static void setAudioLive(boolean isAudioLive);

    public native static void setImageEffectTime(long time);

    public native static void setImageDetectTime(long time);

    public native static void setExposurePoint(String  strExpoPoint);

    public native static void setExposureValue(int value);

    /**
     * The matching clear call is cleanCustomNetWorkparam, which takes no arguments.
     */
    public native static void addCustomNetWorkParam(int id, int value, int second, int type);
    /**
     * 设置拉流的URL，第一个参数 是主播还是观众，第2个参数 URL，第3个参数 日志dnslookup，第4个参数 ip，第5个参数 是否https
     */
    public native static void setStreamURL(boolean isPublishing, String strURL, String strDns, String strIP, boolean isP2P);

    /**
     * 主播开始连接拉流
     */
    public native static void setConnectionStart();

    /**
     * 观众点击主播视频
     */
    public native static void setStartTimeNode();

    /**
     * 与服务器连接完成
     */
    public native static void setConnectionFinish();

    /**
     * 点击主播视频之后播放视频完成
     */
    public native static void setFinishTimeNode(boolean isOriginalFinished);

    /**
     * 发生中断
     */
    public native static void setInteruption();

    /**
     * 重连连接完成
     */
    public native static void setContinue();

    /**
     * 设置拉流的视频码率
     */
    public native static void setNetworkBitrate(int bitrate);

    /**
     * 设置推流的视频码率
     */
    public native static void setVideoBitrate(int bitrate);

    /**
     * 设置推流的音频码率
     */
    public native static void setAudioEncodeBitrate(int bitrate);

    /**
     * 设置推流的视频宽度和高度
     */
    public native static void setVideoSize(int width, int height);

    public native static void setSlot(String slotid);

    public native static void setPushResolution( int height, int bigOrSmall);

    /**
     * @param level : level of resolution, seq from 0, ...
     * 设置视频分辨率
     */
    public native static void setPushResolutionLevel(int level);

    public native static void setAdaptString(String adaptString);

    public native static void setPowerInfoDiffTime(int time);
    public native static void setPowerInfoBuffTime(int time);

    public native static void setIQA(int IQA);
    public native static void setVoiceMuteInfo(int muteinfo);

    /**
     * @param ele:electronic noise suppress value  电子降噪
     */
    public native static void setEleNsValue(float ele);
    /**
     * Takes an interval named second; setLiveInfoPostStop is the no-argument counterpart.
     */
    public native static void setLiveInfoPostFrequency(int second);
    public native static void setLiveInfoPostStop();

    /**
     * 设置音乐增益 0-96dB
     */
    public native static void setMusicGain(int val);

    /**
     * 设置语音增益 0-96dB
     */
    public native static void setVoiceGain(int val);

    /**
     * 设置耳机状态 0 无耳机，1 有耳机
     */
    public native static void setHeadset(int headset);

    public native static void changeLogType(int type);

    public native static void setPushDelayTime(int timeSecond);

    /**
     * This and getCaptureFrameRate are the only getters here; every other method returns void.
     */
    public native static String getSDKVersion();

    public native static void setPlayerAudioMute(boolean bVoiceMute);

    public native static void setCameraPermission(boolean cameraPermission);

    public native static void setPlayerGlobalVolume(float fPlayerVolume);

    public native static void resetData();

    public native static void submitPlayerOpenInfo();

    public native static int getCaptureFrameRate();
    public native static void changeLiveInfoLogType(int type, String liveInfo);
    public native static void cleanCustomNetWorkparam();
    public native static void setStreamBitrate(int streamId, int value);

    /**
     * networkType and enCodeType are long while index and type are int, so callers pass those two
     * as 64-bit values.
     */
    public native static void setCustomNetWorkStatus(int index, int type, long networkType, long enCodeType);
}
