/*
 * Plays a stream through the wrapper returned by ZegoFactory.getZegoWrapper(-100), addressing one
 * stream by zegoInfo.sourceUrl from the PlayerContext behind legacyContext. startPlayback sets up
 * quality tracking and starts an open watchdog, then applies environment and app info and may log
 * into rooms. It then either plays a gift sound or binds the surface and starts the stream. Event
 * 604 arriving through eventListener2 sets openSucceeded and submits the open time; if the flag
 * stays false for about ten seconds the watchdog thread reports failure. Track info from both the
 * wrapper and the quality tracker is forwarded to the context's pipeline.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.content.Context;
import android.view.Surface;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.ZegoKeeper;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.interfaces.TrackInfoListener;
import com.quavatro.meelivevideo.zego.interfaces.ZegoOuterNotify;

import app.player.BasePlayer;
import app.player.MediaFoundationImpl;
import app.player.PlayerContext;
import support.util.MiscUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 即构播放封装类
 */
public class MediaFoundationZegoPlayerImp extends BasePlayer implements TrackInfoListener, QualityAssurancePoly.TrackInfoListener {
    /**
     * Built in the constructor and handed to the wrapper in startPlayback; forwards every event to
     * eventListener and handles open success.
     */
    public VideoEvent.EventListener eventListener2 = null;//新的埋点监听类
    public Context context;//播放器context
    /**
     * Holds the quality tracker and watchdog thread; the constructor sets qualityAssurance before
     * any other method can reach it.
     */
    public OpenTracker tracker = new OpenTracker();//打开埋点上报
    /**
     * Guards creation and the identity check of tracker.openThread in startOpenWatchdog and
     * reportOpenFailure.
     */
    public Object lock = new Object();
    /**
     * Given to the wrapper as the parent player; forwards the six values as an Object array
     * through the context's forbid-info command addressed to coreInfo.target, or only logs without
     * a context.
     */
    public ZegoOuterNotify outerNotify = (streamId, userId, reason, code, message, extra) -> {
        if (null != legacyContext) {
            PlayerContext ctx = legacyContext.get();
            if (null != ctx) {
                ctx.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandCommonForbidInfoUpdateWithStruct, new Object[]{streamId, userId, reason, code, message, extra}, ctx.coreInfo.target);
                return;
            }

        }
        Log.e("mLegacyContext is null");
    };

    //超时上报逻辑
    public AtomicInteger countdown = new AtomicInteger(100);// 10S open time out
    /**
     * openFailed is set only by the watchdog thread inside reportOpenFailure and blocks repeat
     * reports; openSucceeded is set by event 604 or the gift-sound path and ends the watchdog
     * quietly.
     */
    public boolean openFailed = false;
    public boolean openSucceeded = false;

    /**
     * 设置静音
     */
    @Override
    public void auditForbidAudio(boolean forbid) {
        // Muting sets this stream's volume to 0; lifting it sets 100, not the level last passed to
        // setPlaybackVolume.
        if (null != legacyContext && null != legacyContext.get()) {
            ZegoFactory.getZegoWrapper(-100).setVolume(legacyContext.get().zegoInfo.sourceUrl, forbid ? 0 : 100);
        } else {
            Log.e("auditForbidVideo error mLegacyContext is null");
        }
    }

    /**
     * 设置遮挡
     */
    @Override
    public void auditForbidVideo(boolean forbid) {
        if (null != legacyContext && null != legacyContext.get()) {
            IZegoSaber wrapper = ZegoFactory.getZegoWrapper(-100);
            final boolean auditForbid = forbid ;
            // Lifting the block passes null instead of the stream id.
            if(auditForbid){
                wrapper.forbidVideo(legacyContext.get().zegoInfo.sourceUrl);
            }else {
                wrapper.forbidVideo(null);
            }

        } else {
            Log.e("auditForbidVideo error mLegacyContext is null");
        }
    }

    @Override//重写父类的回调
    public void OnTrackInfoCallback(String uid, String info) {
        // Per-stream track info registered in startPlayback; with no pipeline it is logged and
        // dropped, otherwise sent as EventCommonPlayerDataTrackingInfo with this player and
        // coreInfo.target.
        if(null != legacyContext) {
            final PlayerContext ctx = legacyContext.get();
            if(null != ctx){
                if(ctx.coreInfo.pipeline == null){
                    Log.e("OnTrackInfoCallback pipeline is null");
                    return;
                }
                MiscUtils.logErrorConcat("OnTrackInfoCallback player info=",info);
                ctx.coreInfo.pipeline.onPlayerEvent(this,ctx.coreInfo.target, MediaFoundationPlayer.PlayerSettingType.EventCommonPlayerDataTrackingInfo,info);
                return;
            }
        }
        Log.e("OnTrackInfoCallback mLegacyContext is null");
    }

    /**
     * 实时设置当前播放器音量
     */
    public void applyVolume(float volume) {
        // The factor is scaled by 100 for the wrapper, so 0.5 becomes 50, while the quality
        // tracker keeps the unscaled factor as the global volume; no context is needed.
        ZegoFactory.getZegoWrapper(-100).setVolume("",(int)(volume*100));
        QualityAssurance.setPlayerGlobalVolume(volume);
    }
    @Override
    public int getWidth() {
        return ZegoFactory.getZegoWrapper(-100).getPlayerWidth();
    }
    //获取当前播放器视频码流高度
    @Override
    public int getHeight() {
        return ZegoFactory.getZegoWrapper(-100).getPlayerHeight();
    }
    @Override
    public int getBitrate() {
        // -1 signals that no context is available; otherwise the wrapper's audio bitrate is
        // returned.
        if(null!=legacyContext&&null!=legacyContext.get())
            return ZegoFactory.getZegoWrapper(-100).getPlayerAudioBitrate();
        return -1;
    }

    //检测管道中是否可以播流
    @Override
    public boolean isPlaying() {
        if(null!=legacyContext){
            PlayerContext ctx = legacyContext.get();
            if(null != ctx){
                return ZegoFactory.getZegoWrapper(-100).isPlayingStream(ctx.zegoInfo.sourceUrl);
            }
        }
        return false;
    }

    @Override
    public int getCurrentAudioPowerLevel(){
        // Stays -1 when there is no context.
        int level = -1;
        if(null!=legacyContext){
            PlayerContext ctx = legacyContext.get();
            if(null != ctx){
                level= ZegoFactory.getZegoWrapper(-100).getSoundLevelOfStream(ctx.zegoInfo.sourceUrl);
            }
        }
        return level;
    }

    @Override
    public void refreshGlobalSetting(MediaFoundationSettings.SettingsType type) {
        // Only the setting with ordinal 10 is handled: the global playback volume is read as an
        // Integer from the foundation instance and applied; a missing instance leaves volume
        // unchanged.
        if(type.ordinal() == 10){
            MediaFoundationImpl foundationInstance = MediaFoundationImpl.getInstance("0.1.1.2");
            if(foundationInstance==null){
                return;
            }
            applyVolume((Integer)foundationInstance.getSetting(MediaFoundationSettings.SettingsType.PlayerGlobalPlaybackVolumeWithInteger,null));
        }
    }

    /**
     * 实时设置当前播放器音量
     */
    @Override
    public void setPlaybackVolume(int volume) {
        if (null != legacyContext) {
            PlayerContext ctx = legacyContext.get();
            if (null != ctx) {
                // Unlike applyVolume, the value reaches the wrapper unscaled and only for this
                // stream, and is mirrored to the quality tracker when one exists; nothing happens
                // without a context.
                ZegoFactory.getZegoWrapper(-100).setVolume(ctx.zegoInfo.sourceUrl, volume);
                QualityAssurancePoly qualityAssurancePoly = tracker.qualityAssurance;
                if(qualityAssurancePoly != null)
                    qualityAssurancePoly.setPlayerVolume(volume);
            }
        }
    }


    @Override
    public void setPlaybackMute(Boolean mute) {
        if (legacyContext != null) {
            PlayerContext ctx = legacyContext.get();
            if (ctx != null) {
                // Unmuting sets 40, a different level from the 100 used by auditForbidAudio.
                ZegoFactory.getZegoWrapper(-100).setVolume(ctx.zegoInfo.sourceUrl, mute ? 0 :40);
            }
        }
    }

    @Override
    public MediaFoundationConfig.ResultCode configPlayerParam(MediaFoundationPlayer.PlayerSettingType type, Object value) {
        if (null == legacyContext || null == legacyContext.get()) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        // For the type with ordinal 10, value must be a String[] of at least two elements, passed
        // as the two custom tracking arguments; another type throws ClassCastException and a
        // shorter array throws ArrayIndexOutOfBoundsException.
        if (type.ordinal() == 10) {
            String[] params = (String[]) value;
            tracker.qualityAssurance.setCustomEventTracking(params[0], params[1]);
        }
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public MediaFoundationConfig.ResultCode configPlayerPipeline(MediaFoundationPlayer.Pipeline pipeline, Object value) {
        // Once a context exists, any pipeline and value are accepted and nothing is stored.
        if ((null == legacyContext || null == legacyContext.get())) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public MediaFoundationConfig.ResultCode performPlayerCommand(MediaFoundationPlayer.PlayerSettingType type, Object value, Object target) {
        if ((null == legacyContext || null == legacyContext.get())) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public void setPlayerListener(VideoEvent.EventListener listener) {
        // Stored in the inherited eventListener, which eventListener2 and reportOpenFailure
        // notify.
        eventListener = listener;
    }

    /**
     * Returns GenericError without a context or stream info; every other path returns OK,
     * including the gift-sound shortcut.
     */
    @Override
    public MediaFoundationConfig.ResultCode startPlayback() {
        if (legacyContext != null) {
            PlayerContext ctx = legacyContext.get();
            if (ctx != null) {
                MediaFoundationPlayerBase.PlayerStreamInfo zegoInfo = ctx.zegoInfo;
                MediaFoundationPlayerBase.PlayerCoreInfo coreInfo = ctx.coreInfo;

                if(null == zegoInfo){
                    Log.e("zegoInfo is null");
                    return MediaFoundationConfig.ResultCode.GenericError;
                }
                // Tracking is set up before the watchdog starts, so it is in place before any
                // failure report can be submitted.
                tracker.qualityAssurance.changeLogType(512);
                tracker.qualityAssurance.setLiveStreamType(1);
                // The stream counts as audio when either SDK value 1000 or the parser's link path
                // equals 1.
                boolean isAudioLink =  SDKToolkit.getIntValue(1000) == 1  ||  ctx.coreInfo.streamParser.getLinkPath() == 1  ;
                tracker.qualityAssurance.setAudioLive(isAudioLink);

                tracker.qualityAssurance.setStreamURL(false,coreInfo.name, coreInfo.name, "", false);

                /*
               * 打开Watchdog，10s拿不到第一帧会上报一次超时埋点
              */

                startOpenWatchdog();
                MiscUtils.appendAndLogInt(new StringBuilder().append("Player set isTestEnv:").append(zegoInfo.secure)
                        .append(",appenvid="), zegoInfo.port);
                ZegoKeeper.setZegoTestEnv(zegoInfo.secure);
                if (zegoInfo.timeout != -1 && null != zegoInfo.keyData && zegoInfo.keyData.length > 0) {
                    // Only the key length is logged, not the key bytes; app info is applied only
                    // with a timeout other than -1 and a non-empty key.
                    MiscUtils.appendAndLogInt(MiscUtils.newBuilder("Player set signInfo APPID:").append(zegoInfo.timeout)
                            .append(", mAppKey length:"), zegoInfo.keyData.length);
                    ZegoKeeper.setZegoAppInfo(zegoInfo.port, zegoInfo.timeout, zegoInfo.keyData);
                }

                // Live, non-looping contexts first initialise the SDK with the application context
                // and port, then log into the long-time room playUrl.
                if (zegoInfo.live && !legacyContext.get().coreInfo.looping) {
                    Log.e("player isLongTimeRoom");
                    String rid = zegoInfo.playUrl;
                    int appenvid = zegoInfo.port;
                    Log.e("loginToLongTimeRoom rid:" + rid + ",appEnvId=" + appenvid);
                    ZegoFactory.globalInit(SDKToolkit.getApplicationContext());
                    IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
                    zegoSaber.initSDK(SDKToolkit.getApplicationContext(), appenvid);
                    zegoSaber.loginToLongTimeRoom(rid, null, 2);
                }
                // While publishing, a name ending in 'aac' or 'm4a' is played as gift audio
                // instead of a stream; for 'x.m4a', length 5 and lastIndexOf 2 match since 2
                // equals 5 - 3.
                IZegoSaber zegoSaber = ZegoFactory.getZegoWrapper(-100);
                // 去播放送礼音效
                if(zegoSaber.isPublishingStream() && (coreInfo.name.lastIndexOf("aac") == coreInfo.name.length() - 3
                        || coreInfo.name.lastIndexOf("m4a") == coreInfo.name.length() - 3)){
                    zegoSaber.startPlayGiftMusic(coreInfo.name);
                    // Setting openSucceeded lets the running watchdog end without a failure
                    // report, because this path does not start the stream whose 604 event would
                    // set it.
                    openSucceeded = true;
                    return MediaFoundationConfig.ResultCode.OK;
                }

                // Track info, origin URL, scale, event listener and parent notifier are all
                // registered before startPlay, so events raised by the start reach them.
                zegoSaber.setPlayerTrackInfoCallback(zegoInfo.sourceUrl, this);
                zegoSaber.setMeetStream(false);    //区别于连麦播流，普通播流
                zegoSaber.setOriginUrl(coreInfo.name);
                zegoSaber.setAlScale(coreInfo.streamParser.getAlScale());
                zegoSaber.setPlayerEventCallback(eventListener2, zegoInfo.sourceUrl);//新的埋点系统
                zegoSaber.setParentPlayer(outerNotify, zegoInfo.sourceUrl);
                // A token equal to 'mlinkm' re-initialises the SDK with the stored context and
                // port; skipped when the context is null.
                if (zegoInfo.token.equals("mlinkm")) {
                    if (context != null)
                        zegoSaber.initSDK(context, zegoInfo.port);
                }

                zegoSaber.setPlayViewFor(coreInfo.surface,zegoInfo.token, zegoInfo.sourceUrl);
                // The wrapper's UID is stored as the stream id after the view is bound.
                ctx.zegoInfo.streamId = zegoSaber.getUID();

                final MediaFoundationPlayerBase.PlayerStreamInfo info = ctx.zegoInfo;
                // A sourceUrl containing 'mlinkm' also logs into room playUrl with that sourceUrl,
                // except for looping contexts.
                if (info.sourceUrl.contains("mlinkm") && !legacyContext.get().coreInfo.looping) {
                    MiscUtils.appendAndLog(MiscUtils.newBuilder("First stream need to be login room:") , info.playUrl);
                    zegoSaber.loginRoom(info.playUrl, info.sourceUrl, 2);
                }
                MiscUtils.appendAndLog(MiscUtils.newBuilder("zegoSaber.startPlay:"), info.sourceUrl);
                zegoSaber.startPlay(info.sourceUrl);
                return MediaFoundationConfig.ResultCode.OK;
            }
        }

        Log.e("mLegacyContext is null");
        return MediaFoundationConfig.ResultCode.GenericError;
    }

    /**
     * Rebinds the new surface with the same token and stream id that startPlayback used.
     */
    @Override
    public void updateSurface(Surface surface){
        if (legacyContext != null) {
            PlayerContext ctx = legacyContext.get();
            if (ctx != null) {
                MediaFoundationPlayerBase.PlayerStreamInfo info = ctx.zegoInfo;
                ZegoFactory.getZegoWrapper(-100).setPlayViewFor(surface, info.token, info.sourceUrl);
                return;
            }
        }
        Log.e("updateSurface fail mLegacyContext is null");
    }

    /**
     * Stops only this stream in the wrapper; the watchdog thread and the open flags keep their
     * state.
     */
    @Override
    public MediaFoundationConfig.ResultCode stopPlayback() {
        if (legacyContext != null) {
            PlayerContext ctx = legacyContext.get();
            if (ctx != null) {
                MediaFoundationPlayerBase.PlayerStreamInfo info = ctx.zegoInfo;
                ZegoFactory.getZegoWrapper(-100).stopPlay(info.sourceUrl);
                return MediaFoundationConfig.ResultCode.OK;
            }
        }

        Log.e("stopPlayback mLegacyContext is null");
        return MediaFoundationConfig.ResultCode.GenericError;
    }




    /**
     * Sets up the quality tracker first, with unified reporting off and this object as its
     * track-info listener.
     */
    public MediaFoundationZegoPlayerImp(Context appContext) {
        context = appContext;
        tracker.qualityAssurance = new QualityAssurancePoly();
        tracker.qualityAssurance.setUnifiedReport(false);
        tracker.qualityAssurance.setTrackInfoListener(this);
        // Every event is passed to eventListener first; only code 604 also records open success.
        this.eventListener2 = new VideoEvent.EventListener() {
            @Override
            public void onVideoEvent(int what) {
                if (eventListener != null)
                    eventListener.onVideoEvent(what);
                if (what == 604) {
                    if(null != legacyContext){
                        PlayerContext ctx = legacyContext.get();
                        if(null!=ctx){
                            MediaFoundationPlayerBase.PlayerStreamInfo zegoInfo = ctx.zegoInfo;
                            openSucceeded = true;

                            // The open time goes into a detail string such as
                            // {"stream_url":"<name>","all_time":"1234","open_status":"success"},
                            // which is submitted to the quality tracker.
                            long openTime = ZegoFactory.getZegoWrapper(-100).getPlayStateOpenTime(zegoInfo.sourceUrl);

                            String detailStr = "{";
                            detailStr += "\"stream_url\":\"" + ctx.coreInfo.name + "\",";
                            detailStr += "\"all_time\":\"" + openTime + "\",";
                            detailStr += "\"open_status\":\"" + "success" + "\"}";

                            MiscUtils.newBuilder("player").append(MediaFoundationZegoPlayerImp.this).append(detailStr).toString();
                            tracker.qualityAssurance.setPlayerOpenDetailTimeInfo(detailStr);
                            tracker.qualityAssurance.submitPlayerOpenInfo();
                            return;
                        }
                    }
                    Log.e("mLegacyContext is null");
                }
            }
        };
    }

    /**
     * Inner class, so each tracker belongs to one player; nothing in this class clears openThread
     * once set, so later startPlayback calls start no second watchdog.
     */
    public class OpenTracker {
        public QualityAssurancePoly qualityAssurance;
        public Thread openThread;
    }


    /**
     * Creates the thread once, under lock, after resetting countdown to 100 ticks of 100 ms. The
     * loop ends on openSucceeded, or calls reportOpenFailure once countdown drops below 0, about
     * 101 sleeps or 10 s. An interrupt during sleep is printed and counting continues.
     */
    public final void startOpenWatchdog() {
        synchronized (lock) {
            if (tracker.openThread == null) {
                countdown.set(100);
                tracker.openThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (!Thread.currentThread().isInterrupted()) {
                            if (openSucceeded) {
                                String logStr = MiscUtils.newBuilder("openSuccess:").append(openSucceeded).toString();
                                break;
                            } else if (countdown.get() < 0) {
                                reportOpenFailure();
                                break;
                            }

                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            countdown.getAndDecrement();
                        }
                    }
                });
                tracker.openThread.start();
            }
        }
    }


    /**
     * Reports at most once: openFailed stops repeats, and only the watchdog thread passes the
     * identity check under lock, so any other caller returns without reporting. It then sends
     * event 7 to eventListener and submits {"open_status":"failed"} to the quality tracker.
     */
    public final synchronized void reportOpenFailure() {
        if (openFailed) {
            return;
        }

        synchronized (lock) {
            if (tracker.openThread != null
                    && (Thread.currentThread().getId() == tracker.openThread.getId())) {
                openFailed = true;
            } else {
                return;
            }
        }

        if (eventListener != null) {
            eventListener.onVideoEvent(7);
        }
        String detailStr = "{";
        detailStr += "\"open_status\":" + "\"failed\"";
        detailStr += "}";
        String logStr = "player open err, delay or er playerOpenDetail:" + detailStr;
        tracker.qualityAssurance.setPlayerOpenDetailTimeInfo(detailStr);
        tracker.qualityAssurance.submitPlayerOpenInfo();
    }

    /**
     * QualityAssurancePoly.TrackInfoListener implement method
     *
     * @param info report json str
     */
    @Override
    public void onSDKTrackInfo(String info) {
        // Reports come from the quality tracker the constructor registered this object with; they
        // are forwarded like OnTrackInfoCallback and dropped silently when the context or pipeline
        // is missing.
        if(null != legacyContext && null != legacyContext.get()&&null !=legacyContext.get().coreInfo.pipeline){
            MiscUtils.logErrorConcat("onSDKTrackInfo info=",info);
            legacyContext.get().coreInfo.pipeline.onPlayerEvent(this, legacyContext.get().coreInfo.target, MediaFoundationPlayer.PlayerSettingType.EventCommonPlayerDataTrackingInfo, info);
        }
    }
}
