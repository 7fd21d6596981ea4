/*
 * Wraps one native quality-statistics context per object. The static block loads the native
 * libraries and calls native_init once per class, and each constructor hands native_setup only a
 * WeakReference to the new object. Most methods are instance native calls that record fields or
 * submit reports. Track info strings enter through TrackInfoCallback, which posts them to a worker
 * HandlerThread made by setTrackInfoListener; its handler uploads each string with Maidian and
 * then passes it to the listener. release() frees the native side and quits that thread.
 */
package com.quavatro.meelivevideo.quality;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.quality.maidian.Maidian;
import com.quavatro.meelivevideo.quality.maidian.MaidianData;

import java.lang.ref.WeakReference;

/**
 * android 多流质量统计接口
 */
public class QualityAssurancePoly {

    static {
        // Library loading must come before native_init, since native_init is itself a native
        // method.
        VideoEngine.loadLibraries();
        native_init();
    }

    public long mNativeContext;
    /**
     * Stays null until setTrackInfoListener runs; while it is null, TrackInfoCallback drops every
     * report.
     */
    public Handler mTrackInfoHandler = null;
    public TrackInfoListener mTrackInfoListener = null;
    /**
     * Created and started at most once, by the first setTrackInfoListener call; release() quits it
     * but never sets it back to null, so later listener calls reuse the quit thread.
     */
    public HandlerThread mTrackInfoThread = null;
    public QualityAssurancePoly() {
        // The object is wrapped in a WeakReference before it reaches native code, so that
        // reference alone does not keep it reachable.
        native_setup(new WeakReference<Object>(this));
    }

    /**
     * 设置直播类型
     *
     * @param livetype : android 参数类型 0 KRN, 1 ZEGO, 2 CDN, 3 MEDIA
     */
    public native void setLiveStreamType(int livetype);

    /**
     * 释放 QualityAssurance
     */
    public native void _release();

    /**
     * Releases the native side and quits the track info thread, once its queued reports are done.
     */
    public void release() {
        _release();
        if (mTrackInfoThread != null) {
            // After quitSafely, sendMessage on the old handler returns false and the report is
            // dropped, because mTrackInfoHandler is not cleared here.
            mTrackInfoThread.quitSafely();
        }
    }

    /**
     * @param userName 用户昵称
     */
    public native void setCustomJsonString(String userName);

    /**
     * 设置音乐增益 0-96dB
     */
    public native void setMusicGain(int val);

    /**
     * 设置语音增益 0-96dB
     */
    public native void setVoiceGain(int val);

    /**
     * 点击主播视频之后播放视频完成 开始播放视频
     */
    public native void setFinishTimeNode(boolean isOriginalFinished);

    /**
     * 设置拉流的视频码率
     */
    public native void setNetworkBitrate(int bitrate);

    /**
     * 设置推流的音频码率
     */
    public native void setAudioEncodeBitrate(int bitrate);

    /**
     * 设置推流的视频宽度和高度
     */
    public native void setVideoSize(int width, int height);

    /**
     * 设置是否为语音直播
     */
    public native void setAudioLive(boolean isAudioLive);

    /**
     * 视频窗口变化无缝切换开始
     */
    public native void setVideoInteruption();

    /**
     * 视频窗口变化无缝切换结束
     */
    public native void setVideoContinue();

    /**
     * 提交所有的信息，等待后台调用 _submitInit 之后，在保存的一个 log file 中
     */
    public native void submitNormalInfo();

    public native void submitExceptionInfo();

    public native void submitPlayerOpenInfo();
    /**
     * submit short video log
     * */
    public native void submitShortVideoInfo();

    /**
     * 提交初始化的拉流信息
     * Android平台主动调用，IOS平台会在CameraPush首帧发出时后，SDK内部自动触发拉流信息上报处理
     * 该日志IOS, Android复用，上报为一条记录，排障使用
     */
    public native void submitInitStreamLog();

    public native boolean isMediaLiveType(String info);

    /**
     * 获取上报信息
     * */
    public native String getMediaSdkPushInfo();

    /**
     * 性能模式中视屏采集的帧率
     */
    public native void setCaptureFrameRate(int fr);

    /**
     * 性能模式中视屏采集的分辨率
     */
    public native void setCaptureVideoResolution(int cx, int cy);

    public native void changeLogType(int type);

    public native void setUnifiedReport(boolean unifiedReport);

    public native void setPushDelayTime(int timeSecond);

    public native void setCameraPermission(boolean cameraPermission);

    public native void setPlayerVolume(float fVolume);

    public native void setPlayerDecodeType(int type);

    public native void resetData();

    /**
     * Passes the CDN server address as a long here, whereas setServerIP takes it as a String.
     */
    public native void setCdnCacheInfo(long cdnServerIp, long responseTime, long firstResponseTime, long pullStreamTime, long fullCacheSize, long bufferTime);

    public native void setP2PTimeInterval(int p2pStatisticsInterval);

    public native void setShortVideoDownloadInfo(String averageSpeed, String usedCache, String cacheFull, String readBlock, String bufferingTime);

    public native void setShortVideoPlayCacheDuration(String cacheDuration);

    public native void setShortVideoPlayInfo(String videoSize, String firstResponseTime);

    public native void setRemoteUserID(String userID);

    public native void setStreamBitrate(int streamId, int value);

    /**
     * 设置播放器是否开静音
     */
    public native void setPlayerAudioMute(boolean bVoiceMute);

    /**
     * 设置PK视频微调开始
     */
    public native void setContinue();

    /**
     * 设置PK视频微调结束
     */
    public native void setInteruption();

    /**
     * 设置cdn服务器ip
     */
    public native void setServerIP(String ip);

    /**
     * 设置拉流的URL，第一个参数 是主播还是观众，第2个参数 URL，第3个参数 日志dnslookup，第4个参数 ip，第5个参数 是否https
     */
    public native void setStreamURL(boolean isPublishing, String strURL, String strDns, String strIP, boolean isP2P);

    /**
     * 主播开始连接拉流
     */
    public native void setConnectionStart();

    /**
     * 点击主播视频
     */
    public native void setStartTimeNode();

    /**
     * 与服务器连接完成
     */
    public native void setConnectionFinish();

    /**
     * 设置自定义日志埋点
     * @param custom_field 自定义字段
     * @param custom_value 自定义值
     */
    public native void setCustomEventTracking(String custom_field, String custom_value);

    public native void setCustomStreamId(String streamIdType, String streamId);

    /**
     * 设置推流的视频码率
     */
    public native void setVideoBitrate(int bitrate);

    public native void setVideoEncodeBitrate(int bitrate);

    /**
     * 设置视频分辨率
     */
    public native void setPushResolution(int height, int bigOrSmall);

    /**
     * @param level : level of resolution, seq from 0, ...
     * 设置视频分辨率
     */
    public native void setPushResolutionLevel(int level);

    /**
     * UDP 发送速率
     */
    public native void setSendBytesPerSecond(int sendbyte);

    /**
     * 设置直播间slot信息
     */
    public native void setSlot(String slot);

    /**
     * 设置PK过程中的推流微调
     */
    public native void setPkFighting(int pkfighting);

    /**
     * 设置log类型
     */
    public native void changeLiveInfoLogType(int feature_type, String liverType);

    /**
     * 设置音频增益前的声音大小
     */
    public native void setPowerInfoDiffTime(int power_info);

    /**
     * 设置音频增益前的声音大小
     */
    public native void setPowerInfoBuffTime(int power_info);

    /**
     * 动态帧率
     */
    public native void setVideoFrameRate(int frameRate);

    /**
     * 编码关键帧间隔
     */
    public native void setVideoFrameInterval(int interval);

    /**
     * 播放端的播放详细时间信息
     */
    public native void setPlayerOpenDetailTimeInfo(String detailTime);
    /**
     * 设置kronos pub info信息
     */
    public native void setKronosPubInfo(String str_json);
    /**
     * 设置kronos play info信息
     */
    public native void setKronosPlayInfo(String str_json);

    public native void setLiveInfoPostStop();

    /**
     * The only what value the handler acts on; a message with any other value falls through the
     * switch and is ignored.
     */
    public static final int LOG_SDK_MESSAGE = 1;
    /**
     * Called once from the static block, before any constructor can call native_setup.
     */
    public static native void native_init();
    //init WeakReference  post to Java
    private native void native_setup(Object weakThiz);
    /**
     * No Java code in this class calls it. It turns one track info string into a LOG_SDK_MESSAGE
     * and queues it for the track info thread, so the caller runs neither the upload nor the
     * listener.
     */
    private  void TrackInfoCallback(String trackInfo){
        // Reads the field once into a local, so the null check and the obtainMessage call use the
        // same handler.
        Handler Track_handler = mTrackInfoHandler;
        if (Track_handler != null) {
            Message m = Track_handler.obtainMessage();
            if (m == null) {
                m = new Message();
            }
            m.what = LOG_SDK_MESSAGE;
            m.obj = trackInfo;
            mTrackInfoHandler.sendMessage(m);
        }
    }

    /**
     * Can be called again to replace the listener. The thread and handler are made only once and
     * then reused until release() quits the thread.
     */
    public void setTrackInfoListener(TrackInfoListener listener){
        // Logs at error level on every call, including calls that pass null.
        Log.e("setTrackInfoListener listener="+listener);

        mTrackInfoListener = listener;

        if (mTrackInfoThread == null) {
            mTrackInfoThread = new HandlerThread("sdk-trackInfo-thread");
            mTrackInfoThread.start();
        }
        if (mTrackInfoHandler == null) {
            // The handler is bound to the worker thread's looper, so the upload and the listener
            // callback run on sdk-trackInfo-thread, not on the caller's thread. Because it is an
            // anonymous class, it reads mTrackInfoListener when each message is handled, so a
            // listener swap also applies to messages already queued.
            mTrackInfoHandler = new Handler(mTrackInfoThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case LOG_SDK_MESSAGE:
                            // A listener set to null after messages were queued ends up here, and
                            // those messages are dropped without being uploaded.
                            if (mTrackInfoListener == null) {
                                Log.e( "mTrackInfoListener is null");
                                return;
                            }
                            String trackString = (String) msg.obj;
                            MaidianData data = new MaidianData();
                            data.push = trackString;
                            // The upload comes before the listener call, so each report is
                            // uploaded even if the listener then throws.
                            Maidian.uploadLog("videosdk", "quality", data);
                            mTrackInfoListener.onSDKTrackInfo(trackString);
                            break;
                    }
                }
            };
        }
    }

    /**
     * 监听SDK质量打点信息接口
     */
    public interface TrackInfoListener
    {
        /**
         * Called on sdk-trackInfo-thread with the string that was just uploaded; all reports share
         * that one thread, so a slow implementation delays every later report.
         */
        void onSDKTrackInfo(String trackInfo);
    }
}
