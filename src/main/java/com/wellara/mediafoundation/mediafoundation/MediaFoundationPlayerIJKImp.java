/*
 * Drives a single IjkMediaPlayer behind the BasePlayer contract. Settings come from the
 * PlayerContext returned by currentContext() and become native player options. startPlayerInternal
 * then picks the final URL and calls setDataSource and prepareAsync. Native messages, errors,
 * completion and native-invoke callbacks become numeric video events, pipeline events and
 * QualityAssurancePoly reports. After an error, or after an .flv stream completes, the player is
 * stopped, replaced by a new instance and restarted by errorRunnable one second later. A watchdog
 * thread reports an open failure if the first frame is not rendered within about ten seconds.
 * state.targetState gates stop, reset and URL changes, so starts and stops must come in order.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.google.common.base.Predicates;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig.PlayerType;
import com.wellara.mediafoundation.MediaFoundationConfig.ResultCode;
import com.wellara.mediafoundation.MediaFoundationPlayer.Pipeline;
import com.wellara.mediafoundation.MediaFoundationPlayer.PlayerSettingType;
import com.wellara.mediafoundation.MediaFoundationPlayer.PlayerVideoDecoderType;
import com.wellara.mediafoundation.MediaFoundationSettings.SettingsType;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationPlayerBase.PlayerCoreInfo;
import com.quavatro.meelivevideo.AppUtils;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.network_optimization.InkeLinkInfo;
import com.network_optimization.NetworkLinkPreference;

import app.player.BasePlayer;
import app.player.PlayCacheTask;
import app.player.PlayerContext;
import app.player.MediaFoundationImpl;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Implements PlayersVoicePower so that startPlayback can register the instance itself as the
 * voice-power listener, which forwards levels to the pipeline. Implements TrackInfoListener so
 * both QoS trackers deliver their JSON through onSDKTrackInfo.
 */
public class MediaFoundationPlayerIJKImp extends BasePlayer implements VideoEvent.PlayersVoicePower, QualityAssurancePoly.TrackInfoListener {

    /**
     * Fully qualified class name, used as the tag for the Log.i, Log.d and Log.w calls in this
     * class.
     */
    public final String className = MediaFoundationPlayerIJKImp.class.getName();

    /**
     * Shared by every IjkMediaPlayer this class creates. Whatever library name the player asks
     * for, loading is handed to VideoEngine.loadLibraries(), so the libName argument has no
     * effect.
     */
    public static final IjkLibLoader libLoader = new IjkLibLoader() {

        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
            VideoEngine.loadLibraries();
        }

    };

    /**
     * Groups the mutable per-player state that the public methods, the listener fields and the
     * retry runnables all read and write, mostly on the main looper.
     */
    public IjkPlayerState state = new IjkPlayerState();

    /**
     * Static, so it is filled lazily by initPlayer from the first instance whose context is still
     * reachable and is then reused by later instances.
     */
    public static AudioManager audioManager;

    /**
     * playerThread is the open-timeout watchdog created by startWatchdog and cleared by
     * stopWatchdog. qos receives the reports made in this class. backupQos is set up the same way
     * in initPlayer.
     */
    public class TrackingHolder {
        public Thread playerThread;
        public QualityAssurancePoly qos;
        public QualityAssurancePoly backupQos;
    }

    public TrackingHolder tracking = new TrackingHolder();

    /**
     * Cumulative stall totals for the lifetime of this instance. Message 91050 updates them,
     * getSdkDebugInfo shows them, and each BitrateSample copies them.
     */
    public PlayerStats stats = new PlayerStats();

    /**
     * Set by setVoicePowerListener and called from native invoke type 538972439 with the level
     * string from the bundle. Nothing is delivered while it is null.
     */
    public VideoEvent.PlayersVoicePower voicePowerListener = null;

    /**
     * Receives event 1 with the latest LRC timestamp and extraInfo, and event 2 when an extra_umsg
     * of type 2 arrives. Each report is skipped while this field is null.
     */
    public PlayerExtraEventListener extraEventListener;

    // Member definitions
    public interface PlayerExtraEventListener {
        /**
         * eid is 1 or 2 in the calls made here. ts carries the LRC timestamp for event 1 and is 0
         * for event 2.
         */
        void reportEvent(int eid, long ts, String desc);
    }

    public class PlayerStats {
        public long stallCount = 0;
        public long stallTime = 0;
        /**
         * Stays "<off>" until startPlayerInternal stores a ping result for a URL that goes through
         * the link optimisation.
         */
        public String pingInfo = "<off>";
    }

    /**
     * Snapshot taken at the end of each stall: wall-clock milliseconds plus the cumulative stall
     * time and stall count from stats at that moment. The sliding list of these samples is what
     * stall start compares against its thresholds.
     */
    public class BitrateSample {
        public BitrateSample(long time, long stall, long count) {
            timeMillis = time;
            stallTime = stall;
            stallCount = count;
        }
        public long timeMillis;
        public long stallTime;
        public long stallCount;
    }


    public class IjkPlayerState {
        public WeakReference<Context>      contextRef;              // 上下文
        public Surface                     surface;                 // 播放器实际绘制用的 Surface
        public IjkMediaPlayer              player = null;           // 核心播放器
        public String                      finalUrl = "";           // 最终生效的拉流播放地址
        public String                      backupUrl = "";          // 备用地址
        public boolean                     stalling = false;        // 卡顿期标志
        public long                        stallStartTime = -1;     // 卡顿开始的绝对时间
        public long                        interruptTime;           // 拉流中断时间
        /**
         * Starts at -1 so the first progress report (message 10016) differs from it and is
         * forwarded. After that a report is forwarded only when arg2 changes.
         */
        public int cacheDownloadProgress = -1;
        /**
         * Starts at 0, so an error report (message 10017) whose arg2 is 0 is not forwarded until
         * some other code has been seen first.
         */
        public int cacheDownloadError = 0;

        /**
         * A single worker thread, so asynchronous releases and PlayCacheTask runs execute one at a
         * time, in the order they were submitted.
         */
        public ExecutorService executor = Executors.newSingleThreadExecutor();

        /**
         * When true, the server IP is read from the native player with getNodeIp at first render,
         * at buffering end and on open timeout. It also makes the optimise flag sent to QoS come
         * from optimize instead of the fast-server result.
         */
        public boolean useNodeIp = false;

        /**
         * Read from the stream parser in setStreamUrl. It only reaches QoS when useNodeIp is true.
         */
        public boolean optimize = false;

        // Statistics info
        public ArrayList<BitrateSample> samples = new ArrayList<>();
        /**
         * Counts bitrate reports (message 6000/91000). Frame statistics are sampled only while
         * this count is at most 60, both on those reports and in stopInternal.
         */
        public int statCount = 0;

        // Message handling
        public Handler                 mainHandler;
        /**
         * Both handlers post to the main looper. retryHandler carries errorRunnable and
         * mainHandler carries timeoutRunnable, so each can be cancelled on its own.
         */
        public Handler                 retryHandler;

        /**
         * Set to true on the executor thread just before a release. Nothing in this class sets it
         * back to false, so from then on onOpenTimeout leaves out the debug timings.
         */
        public boolean releasing = false;

        // 性能监测
        public String serverIp = null;

        // 视频相关性能参数
        public int videoCodec = 0;
        /**
         * Set just before prepareAsync and in playCacheBackground. The first-frame time and the
         * open-failure time are measured from it.
         */
        public long startTime = 0;

        // lrc support
        public long lrcTimestamp;
        /**
         * Counts LRC timestamps received, so that only every 37th one is logged.
         */
        public int lrcCount = 0;

        // extra info
        public String extraInfo = "";
        public String openDetail = null;
        /**
         * True from seekTo until seek completion (message 2), message 100 or the next buffering
         * end (info 702). In the 702 case it also emits event 17.
         */
        public boolean pendingSeek = false;
        public String renderFirstFrameTime;
        public String cacheDuration;
        public int bitrate = 0;
        public long roomId = 0L;
        /**
         * Reapplied with setAudioSID to each new player built by the error, completion and audit
         * recovery paths.
         */
        public int audioSid = -1;
        public boolean forbidVideo = false;
        /**
         * IDLE allows URL changes and makes stopInternal, resetPlayer and errorRunnable do
         * nothing. startPlayerInternal moves it to PREPARING and then PLAYING, stopInternal to
         * STOPED, and releasePlayer back to IDLE.
         */
        public PlayerCoreInfo.PlayerState targetState           = PlayerCoreInfo.PlayerState.STATE_IDLE;
        public PlayerType                  playerType           = PlayerType.IJKPlayerHttpFlv;

    }

    /**
     * The context is held weakly, so getNetworkState and makeAuthUrl check it before use.
     * Looper.prepare only runs on a thread without a looper, and both handlers still target the
     * main looper. The player must exist before initPlayer, because initPlayer and
     * applyPlayerOptions dereference state.player.
     */
    public MediaFoundationPlayerIJKImp(Context context) {
        state.contextRef = new WeakReference<>(context);

        if (Looper.myLooper() == null) {
            Looper.prepare();
        }

        state.mainHandler = new Handler(Looper.getMainLooper());
        state.retryHandler = new Handler(Looper.getMainLooper());

        if (state.player == null) {
            state.player = new IjkMediaPlayer(libLoader);
        }

        initPlayer();
    }

    /**
     * pendingSeek is raised before the seek so that the seek-complete or buffering-end message can
     * clear it. A buffering end while it is still set emits event 17.
     */
    public void seekTo(long msec) {
        if (state.player == null) {
            return;
        }
        state.pendingSeek = true;
        state.player.seekTo(msec);
    }

    /**
     * Mutes only the native player. Unlike setAudioMute, it updates neither the QoS tracker nor
     * coreInfo.initialized, so applyPlayerOptions on a rebuilt player restores the context's mute
     * value.
     */
    @Override
    public void auditForbidAudio(boolean mute) {
        Log.e("auditForbidAudio mute=" + mute);
        try {
            if (state.player != null) {
                state.player.setAudioMute(mute);
            }
        } catch (Exception e) {
            SDKToolkit.INKELOGE("devtag", "ijkMediaPlayer.setAudioMute fail for:" + e);
        }
    }

    /**
     * Records forbidVideo, which setStreamUrl reads to keep hardware decoding off, then stops and
     * rebuilds the player and schedules errorRunnable to restart it after one second. The option
     * set below lands on the rebuilt instance within that delay. While targetState is IDLE, stop,
     * reset and errorRunnable do nothing, so only the option on the current player changes.
     */
    @Override
    public void auditForbidVideo(boolean forbid) {
        Log.e("auditForbidVideo forbidVideo=" + forbid);
        if (currentContext() == null) {
            Log.e("auditForbidVideo playerLegacy is null");
            return;
        }

        state.forbidVideo = forbid;
        stopInternal();
        resetPlayer();
        if (state.player != null)
            state.player.setAudioSID(state.audioSid);
        state.retryHandler.postDelayed(errorRunnable, 1000);
        if (state.player != null) {
            //禁视频
            state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "audit_forbid_video", forbid ? 1 : 0);
        }

    }

    public void setLooping(boolean looping) {
        Log.i(className, "setLoopPlay:" + looping + " this:" + this);
        if (state.player == null) {
            return;
        }
        state.player.setLooping(looping);
    }
    /**
     * The volume is passed to QoS even when there is no player, so the tracked volume can differ
     * from what the native player plays.
     */
    public void setVolumeLevel(final float volume) {
        if (tracking.qos != null) {
            tracking.qos.setPlayerVolume(volume);
        }
        if (state.player == null) {
            return;
        }
        state.player.setVolume_(volume);
    }

    /**
     * Dispatches on the enum ordinal, so reordering PlayerSettingType changes which case runs.
     * Each case casts value without a type check: a value of the wrong type throws
     * ClassCastException, and a null boxed number throws NullPointerException on unboxing.
     * Unhandled ordinals fall through and return OK.
     */
    @Override
    public ResultCode configPlayerParam(PlayerSettingType paramType, Object value) {
        ResultCode result = ResultCode.OK;
        PlayerContext legacyContextEx = currentContext();
        if (legacyContextEx == null) {
            String message = "configPlayerParam playerLegacy is null,paramType=" + paramType;
            return ResultCode.GenericError;
        }
        switch (paramType.ordinal()) {
            case 41: {
                Boolean isLooping = (Boolean)value;
                setLooping(isLooping);
                break;
            }
            case 10: {
                String[] eventInfo = (String[]) value;
                // Expects an array of at least two strings. Element 0 and element 1 become the two
                // arguments of setCustomEventTracking.
                tracking.qos.setCustomEventTracking(eventInfo[0], eventInfo[1]);
                break;
            }
            case 42: {
                Integer pos = (Integer)value;
                // The Integer position is widened to the long milliseconds taken by seekTo.
                seekTo(pos);
                break;
            }

            case 43:
                Float speed = (Float)value;
                setPlaybackSpeed(speed);
                break;

            case 44: {
                // The Object is cast straight to int, which only succeeds for an Integer value.
                int fadeTime = (int) value;
                setAudioFade(fadeTime);
                break;
            }

            default:
                break;
        }

        return result;
    }

    /**
     * Accepts any pipeline request and reports OK without acting on it.
     */
    @Override
    public ResultCode configPlayerPipeline(Pipeline p, Object queryValue) {
        return ResultCode.OK;
    }

    /**
     * Returns 0 without a player. Otherwise it returns whatever the native call returns.
     */
    public int setAudioDumpPath(String path)
            throws IllegalStateException {
        if (state.player == null)//state.player初始ijkMediaPlayer为null，最好初始化后有延时调用才会出现这种情况，这里不报错
            return 0;
        return state.player.setAudioDumpPath(path);
    }


    /**
     * Accepted only while targetState is IDLE, so errorRunnable and timeoutRunnable set IDLE
     * before calling it. The stream-parser values are read before the player check, but options
     * are written only to an existing player. The URL becomes coreInfo.name, which
     * startPlayerInternal later turns into the data source.
     */
    public void setStreamUrl(String url) {

        PlayerContext legacyContextEx = currentContext();
        if (legacyContextEx == null) {
            Log.e("setStreamUrl2 playerLegacy is null");
            return;
        }

        Log.i(className, "this:" + this + " setStreamUrl:" + url);
        if (state.targetState != PlayerCoreInfo.PlayerState.STATE_IDLE) {
            Log.e("not STATE_IDLE do not change URL");
            return;
        }


        if (TextUtils.isEmpty(url)) {
            Log.e("The url is null!");
            return;
        }

        float slowChaseRate = legacyContextEx.coreInfo.streamParser.getSlowChaseRate();
        float fastChaseRate = legacyContextEx.coreInfo.streamParser.getFastChaseRate();
        int minDelayForChase = legacyContextEx.coreInfo.streamParser.getMinDelayForChase();
        int maxDelayForChase = legacyContextEx.coreInfo.streamParser.getMaxDelayForChase();
        int hwEnabled = legacyContextEx.coreInfo.streamParser.getEnableHardWareDecoder();
        // When SDKToolkit.getIntValue(1000) returns 1, hardware decoding is switched off even
        // though the stream parser enabled it.
        if (hwEnabled == 1 && 1 == SDKToolkit.getIntValue(1000)) {
            Log.i(className, "fm close video mediacodec");
            hwEnabled = 0;
        }
        int useHevc = legacyContextEx.coreInfo.streamParser.getPullHevc();

        if (state.player == null) {
            return;
        }

        // Chase rates are applied only when rendering is enabled and at least one rate differs
        // from 1.0. For example, slow 0.9 with fast 1.0 enables chasing, while 1.0 and 1.0 leaves
        // it untouched.
        if (legacyContextEx.vodInfo.renderEnabled && (slowChaseRate != 1.0f || fastChaseRate != 1.0f)) {
            Log.i(className,"[setPlaybackChaseRate]:" + "slowChaseRate:" + slowChaseRate + "fastChaseRate:" + fastChaseRate + "minDelayForChase:" +  minDelayForChase +"maxDelayForChase:" + maxDelayForChase);
            state.player.setPlaybackChaseRate(true, slowChaseRate, fastChaseRate, minDelayForChase, maxDelayForChase);
        }

        // Hardware decoding needs a positive parser flag, vodInfo.autoPlay and no audit ban on
        // video. If any of these is missing, the else branch sets mediacodec to 0.
        if (hwEnabled > 0 && legacyContextEx.vodInfo.autoPlay && !state.forbidVideo) {
            state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async-init-decoder", 1);
            // AVC is the default MIME type. The HEVC branch below overwrites the same key, so
            // whichever is set last is the one applied.
            state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/avc");

            Log.i(className, "useHevc: " + useHevc + " getHevcDecodeMode: "+ AdaptConfigMgr.getInstance().getHevcDecodeMode());
            // HEVC needs both the stream's pull-HEVC flag and a device decode mode of 1. For
            // example, useHevc 1 with mode 0 stays on video/avc.
            if(useHevc == 1 && AdaptConfigMgr.getInstance().getHevcDecodeMode() == 1){
                state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/hevc");
                state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
                state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
                Log.i(className, "set hevc decoder parameters success.");
            }

            // Only the hardware branch passes the URL itself as the cdn-url-backup option.
            state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cdn-url-backup", url);
        } else {
            state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        }

        // Overrides the opensles value of 0 that applyPlayerOptions set.
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", legacyContextEx.coreInfo.streamParser.getIkPlayerAOut());
        legacyContextEx.coreInfo.name = url;
        state.backupUrl = legacyContextEx.coreInfo.streamParser.getBackUrl();

        //预拉取当前流的 server 地址
        String[] currUrlPreload = {url};
        // Passes a one-element array, so only the current URL's server is preloaded.
        FastServerSelector.getInstance().preloadLiveStream(currUrlPreload);

        state.optimize = legacyContextEx.coreInfo.streamParser.getOptimize();
        Log.e("PW_LINK or others");
    }

    /**
     * Returns 0 when there is no player, for example between releasePlayer and the next
     * startPlayback.
     */
    public long getCurrentPos() {
        if (state.player == null) {
            return 0;
        }
        return state.player.getCurrentPosition();
    }

    /**
     * Returns 0 when there is no player. Otherwise it returns the native duration in milliseconds.
     */
    public long getDurationMs() {
        if (state.player == null) {
            return 0;
        }
        return state.player.getDuration();
    }

    /**
     * Returns the last value from the bitrate message (6000/91000), or 0 before the first report.
     */
    @Override
    public int getBitrate() {
        return getStreamBitrate();
    }

    /**
     * Elapsed milliseconds of the most recent buffering, as text. It is null until the first
     * buffering-end message arrives.
     */
    @Override
    public String getCacheDuration() {
        return state.cacheDuration;
    }

    @Override
    public int getCurrentAudioPowerLevel() {
        return getVoicePowerLevel();
    }

    @Override
    public int getHeight() {
        if (state.player == null) {
            return 0;
        }
        return state.player.getVideoHeight();
    }

    /**
     * Null until the first frame renders or the open watchdog times out. Either event stores the
     * milliseconds since state.startTime.
     */
    @Override
    public String getRenderFirstFrameTime() {
        return state.renderFirstFrameTime;
    }

    @Override
    public int getWidth() {
        if (state.player == null) {
            return 0;
        }
        return state.player.getVideoWidth();
    }

    /**
     * JSON text built at first render, at the native open event or on open timeout. It is null
     * before any of these.
     */
    public String getOpenDetail() {
        return state.openDetail;
    }

    // 调试信息
    public String getSdkDebugInfo() {

        PlayerContext legacyContextEx = currentContext();
        if (legacyContextEx == null) {
            Log.e("getSdkDebugInfo playerLegacy is null");
            return "";
        }

        StringBuilder buffer = new StringBuilder();
        if (state.player == null) {
            buffer.append("URL: null").append("\n宽高: null").append(" 秒开:0ms").append(" IP: null");
            buffer.append("\n缓冲:0ms").append(" 倍速:0.0").append(" 观察时长:0s").append(" 追赶:0次");
            buffer.append("\n当前码率:0KB/s").append(" 帧率:0fps").append("\n总共卡顿次数:0").append(" 总卡顿时间:0");
            buffer.append("\nPing:<off>");
            return buffer.toString();
        }

        long openTime = (state.player.getDebugInfoLong(8) - state.player.getDebugInfoLong(1)) / 1000;
        if (openTime <= 0) {
            openTime = 0;
        }

        // 对编码方式 (h.264 / h.265) 记录
        String videoCodecString = "NA";
        // videoCodec comes from message 6000/92000. 1 is shown as H.264, 2 as H.265, and anything
        // else, including the initial 0, as NA.
        if (1 == state.videoCodec) {
            videoCodecString = "H.264";
        } else if (2 == state.videoCodec) {
            videoCodecString = "H.265";
        }
        String decodeString = "open";
        // A decoder value of 1 is shown as "close" and any other value as "open". The same value 1
        // becomes DecoderMode 0 in the open detail.
        if (state.player.getVideoDecoder() == 1) {
            decodeString = "close";
        }

        buffer.append("URL:");
        buffer.append(legacyContextEx.coreInfo.name).append("\n视频:").append(videoCodecString).append("\n宽高:");
        // Speed is debug value 11 divided by 1000, so 1250 is shown as 1.25. Bitrate is shown as
        // the stored value times 8 divided by 1000, so 250000 becomes 2000 kbps. Observed time is
        // debug value 12 divided by 1000.
        buffer.append(state.player.getVideoWidth()).append("x").append(state.player.getVideoHeight())
                .append("\n硬解:").append(decodeString)
                .append(" 秒开:").append(openTime).append("ms")
                .append(" IP:").append(state.serverIp)
                .append("\n缓冲:").append(state.player.getDebugInfoLong(9)).append("ms").append(" 倍速:")
                .append((double) (float) state.player.getDebugInfoLong(11) / 1000.0)
                .append(" 观察时长:").append(state.player.getDebugInfoLong(12) / 1000)
                .append(" 追赶:").append(state.player.getDebugInfoLong(14))
                .append("次")
                .append("\n当前码率:").append(getStreamBitrate() * 8 / 1000).append("kbps").append(" 帧率:")
                .append(state.player.getDebugInfoLong(13)).append("fps")
                .append("\n总共卡顿次数:").append(stats.stallCount)
                .append(" 总卡顿时间:").append(stats.stallTime)
                .append("\nPing:").append(stats.pingInfo);
        return buffer.toString();
    }

    @Override
    public boolean isPlaying() {
        return state.player != null && state.player.isPlaying();
    }

    /**
     * Returns 0 without a player. Otherwise the native voice power.
     */
    public int getVoicePowerLevel() {
        if (state.player != null) {
            return state.player.getVoicePower();
        }
        return 0;
    }

    /**
     * Requires a non-null state.player, because applyPlayerOptions and the listener setters
     * dereference it. It is called from the constructor and from startPlayback after a new player
     * is created. resetPlayer repeats only the listener registration, so the QoS trackers created
     * here survive player rebuilds but are replaced when this method runs again.
     */
    public final void initPlayer() {
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        applyPlayerOptions();
        state.player.setOnInkeMessageListener(messageListener);
        state.player.setOnErrorListener(errorListener);
        state.player.setOnCompletionListener(completionListener);

        tracking.qos = new QualityAssurancePoly();
        tracking.qos.setUnifiedReport(false);
        tracking.qos.setTrackInfoListener(this);

        tracking.backupQos = new QualityAssurancePoly();
        tracking.backupQos.setUnifiedReport(false);
        tracking.backupQos.setTrackInfoListener(this);

        // Log type 512 is what setPlayerType also picks for HttpFlv and KronosStream.
        // setPlayerType switches it for VOD and disk files.
        tracking.qos.changeLogType(512);

        //设置观察参数，单位ms
        PlayerContext legacyContextEx = currentContext();
        if (legacyContextEx == null) {
            Log.e("setObserveParameters playerLegacy is null");
        } else {
            // These vodInfo fields form the stall observation window read by messages 91040 and
            // 91050. rotation is the window length in ms (60 s), scaleMode the stall-count
            // threshold (5) and bufferMode the stall-time threshold in ms (20 s).
            legacyContextEx.vodInfo.rotation = 60 * 1000;
            legacyContextEx.vodInfo.scaleMode = 5;
            legacyContextEx.vodInfo.bufferMode = 20 * 1000;
        }

        state.player.setOnNativeInvokeListener(nativeInvokeListener);
        state.player.setOnMediaCodecSelectListener(codecSelectListener);

        // The AudioManager is fetched only once per process, and only when the context has not
        // been collected.
        if (audioManager == null && state.contextRef != null && state.contextRef.get() != null) {
            audioManager = (AudioManager) state.contextRef.get().getSystemService(Context.AUDIO_SERVICE);
        }
    }


    /**
     * Interrupting the thread ends its polling loop. Resetting failReported and waitCount under
     * the lock lets the next startWatchdog report a new timeout with a fresh countdown of about
     * ten seconds.
     */
    public void stopWatchdog() {
        synchronized (lock) {
            if (tracking.playerThread != null) {
                tracking.playerThread.interrupt();
            }
            tracking.playerThread = null;
            failReported = false;
            waitCount.set(100);
        }
    }

    /**
     * Returns 1 only when an active network is both available and connected. A missing context, no
     * active network or any exception gives 0, which makes errorRunnable keep waiting.
     */
    public int getNetworkState() {
        int result = 0;
        try {
            if (state.contextRef == null || state.contextRef.get() == null) {
                return result;
            }

            Context context = state.contextRef.get();
            if (context == null) {
                return result;
            }

            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo cni = cm.getActiveNetworkInfo();
            if (cni != null) {
                if (cni.isAvailable() && cni.isConnected()) {
                    result = 1;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }

        return result;
    }
    /**
     * Pauses only a player that is playing. targetState is left unchanged, so a later stop or
     * reset still acts on the paused player.
     */
    public void pausePlayer() {
        if (state.player == null) {
            return;
        }

        if (state.player.isPlaying()) {
            state.player.pause();
        }
    }

    /**
     * 播放器语音分贝回调
     */
    @Override
    public void onPlayersVoicePower(String level) {
        // The level string from the native bundle is forwarded unchanged as a voice-power pipeline
        // event for the context's target.
        PlayerContext legacyContextEx = currentContext();
        if (legacyContextEx == null) {
            Log.e("onVideoEvent playerLegacy is null");
            return;
        }
        legacyContextEx.coreInfo.pipeline.onPlayerEvent(this, legacyContextEx.coreInfo.target, PlayerSettingType.EventCommonPlayerTransferVoicePowerLevel, level);
    }

    @Override
    public void onSDKTrackInfo(String json) {
        // Reads legacyContext directly rather than through currentContext, so a missing context or
        // pipeline drops the report without logging.
        if (null != legacyContext && null != legacyContext.get() && legacyContext.get().coreInfo.pipeline != null) {
            String message = "onSDKTrackInfo info=" + json;
            legacyContext.get().coreInfo.pipeline.onPlayerEvent(this, legacyContext.get().coreInfo.target,
                    PlayerSettingType.EventCommonPlayerDataTrackingInfo, json);
        }
    }
    /**
     * A player that was never started (IDLE) is released synchronously on the calling thread.
     * Otherwise it is stopped if playing, handed to the executor for release, and targetState
     * returns to IDLE. forbidVideo is cleared and a pending errorRunnable is removed, so a queued
     * retry cannot run against the released player.
     */
    public void releasePlayer() {
        if (state.player == null) {
            return;
        }

        if (state.targetState == PlayerCoreInfo.PlayerState.STATE_IDLE) {
            Log.e("not use still need release 2");
            state.player.release();
            state.player = null;
            return;
        }

        if (isPlaying()) {
            stopInternal();
        }

        asyncReleasePlayer(state.player);
        state.player = null;
        // 此时必定已经 stopped 了, 恢复成 idle
        state.targetState = PlayerCoreInfo.PlayerState.STATE_IDLE;
        state.forbidVideo = false;
        Handler handler = state.retryHandler;
        if (handler != null) {
            handler.removeCallbacks(errorRunnable);
        }
    }

    /**
     * Dispatches on the enum ordinal, like configPlayerParam. Query callbacks receive callbackFunc
     * unchanged as their second argument. A failed type check sets ParameterTypeMismatch, and
     * ordinals not listed still return OK.
     */
    @Override
    public ResultCode performPlayerCommand(PlayerSettingType type, Object queryValue, Object callbackFunc) {
        ResultCode result = ResultCode.OK;
        PlayerContext legacyContextEx = currentContext();
        if (legacyContextEx == null) {
            Log.e("performPlayerCommand playerLegacy is null");
            return ResultCode.GenericError;
        }

        switch (type.ordinal()) {
            case 18: {
                // The boolean becomes PK-fighting flag 1 or 0 on the QoS tracker. It is ignored
                // when there is no tracker.
                if (!(queryValue instanceof Boolean)) {
                    Log.e("ParameterTypeMismatch");
                    result = ResultCode.ParameterTypeMismatch;
                } else {
                    boolean fighting = (boolean) queryValue;
                    if ( tracking.qos != null ) {
                        if ( fighting ) {
                            tracking.qos.setPkFighting(1);
                        } else {
                            tracking.qos.setPkFighting(0);
                        }
                    }
                }
                break;
            }

            case 14: {
                if (!(queryValue instanceof HashMap)) {
                    Log.e("queryValue is not HashMap!");
                    result = ResultCode.ParameterTypeMismatch;
                } else {
                    HashMap map = (HashMap) queryValue;
                    // Only an exact string match sets coreInfo.looping to true. Other values, and
                    // non-string values, are ignored and still return OK, and no value sets
                    // looping back to false.
                    if (!map.containsKey("ActionSettingType")) {
                        Log.e("HashMap not contain key:'ActionSettingType'!");
                        result = ResultCode.ParameterTypeMismatch;
                    } else {
                        Object keyValue = map.get("ActionSettingType");
                        if (keyValue instanceof String) {
                            boolean ret = ((String) keyValue).equals("D3702CA8_78FE_11EB_9DAE_1F073DC012A4");
                            if (ret) {
                                legacyContextEx.coreInfo.looping = true;
                            }
                        }
                    }
                }
                break;
            }

            case 24: {
                // The callback must match the exact generic signature text checked by
                // hasGenericInterface. The map it receives may hold null values: curIPString
                // before any server IP is known, and playerOpenDetail before the open completes or
                // fails.
                if (!hasGenericInterface(queryValue, "<java.util.HashMap<java.lang.String, java.lang.String>, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    result = ResultCode.ParameterTypeMismatch;
                    Log.e("CommandCommonQosQueryDebugViewInfoWithFunc:ParameterTypeMismatch");
                } else {
                    MediaFoundationBiFunction<HashMap<String, String>, Object, ResultCode> callback = (MediaFoundationBiFunction<HashMap<String, String>, Object, ResultCode>) queryValue;
                    {
                        HashMap<String, String> map = new HashMap<>();
                        String debugInfo = getSdkDebugInfo();
                        String addressInfo = getServerIp();

                        map.put("sdkDebugInfo", debugInfo);
                        map.put("curIPString", addressInfo);
                        map.put("playerOpenDetail", getOpenDetail());
                        callback.apply(map, callbackFunc);
                    }
                }
                break;
            }

            case 56: {
                if (!hasGenericInterface(queryValue, "<java.lang.Boolean, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                MediaFoundationBiFunction<Boolean, Object, ResultCode> actualCallback =
                        (MediaFoundationBiFunction<Boolean, Object, ResultCode>)queryValue;
                Boolean actualQueryValue = false;
                {
                    // Keys the pre-download check by the md5 of coreInfo.name, the same key used
                    // by startPlayback. It yields false without a player or when the check throws.
                    actualQueryValue = checkPreDownloaded(AppUtils.md5(legacyContextEx.coreInfo.name));
                }

                // A non-OK callback result is only logged. The command itself still returns OK.
                ResultCode callbackResult = actualCallback.apply(actualQueryValue, callbackFunc);
                if (callbackResult != ResultCode.OK) {
                    Log.d(className, "callbackFunc return value is not ResultCode.OK");
                }
                break;
            }

            case 50: {
                if (!hasGenericInterface(queryValue, "<java.lang.Long, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                MediaFoundationBiFunction<Long, Object, ResultCode> actualCallback =
                        (MediaFoundationBiFunction<Long, Object, ResultCode>)queryValue;
                // Passes 0 when there is no player.
                actualCallback.apply(getCurrentPos(), callbackFunc);
                break;
            }

            case 49: {
                if (!hasGenericInterface(queryValue, "<java.lang.Long, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                MediaFoundationBiFunction<Long, Object, ResultCode> actualCallback =
                        (MediaFoundationBiFunction<Long, Object, ResultCode>)queryValue;
                // Passes 0 when there is no player.
                actualCallback.apply(getDurationMs(), callbackFunc);
                break;
            }

            case 51: {
                pausePlayer();
                break;
            }

            case 52: {
                if (state.player == null) {
                    break;
                }
                // Only resumes a prepared, paused player. It does not prepare a new source the way
                // startPlayerInternal does.
                if (!state.player.isPlaying()) {
                    state.player.start();
                }
                break;
            }

            case 48: {
                if (!(queryValue instanceof Integer)) {
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                Integer pos = (Integer)queryValue;
                seekTo(pos);
                break;
            }
            case 53: {
                if (!(queryValue instanceof String)) {
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                String path = (String)queryValue;
                // The path is set before the dump starts. Both return codes are ignored, and
                // without a player both calls return 0 and do nothing.
                setAudioDumpPath(path);
                startAudioDump();

                break;
            }

            case 54: {
                stopAudioDump();
                break;
            }

            case 55: {
                if (!hasGenericInterface(queryValue, "<java.util.HashMap<java.lang.String, java.lang.String>, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                // Builds "param" from the five static Predicates fields, each followed by a comma,
                // so the text ends with a trailing comma. setShortVideoCache sets the first two of
                // these fields.
                MediaFoundationBiFunction callback = (MediaFoundationBiFunction) queryValue;
                HashMap map = new HashMap<>();
                map.put("param", new StringBuffer().append(Predicates.shortVideoCacheDir).append(",").append(Predicates.shortVideoCacheMaxBytes)
                        .append(",").append(Predicates.c).append(",").append(Predicates.e_4).append(",")
                        .append(Predicates.a_5).append(",").toString());
                map.put("vid", Predicates.shortVideoId);
                callback.apply(map, callbackFunc);
                break;
            }

            default:
                break;
        }
        return result;
    }

    public Runnable timeoutRunnable = () -> {
        PlayerContext legacyContextEx = currentContext();
        if (legacyContextEx == null) {
            Log.e("mTimeoutRunnable playerLegacy is null");
            return;
        }

        if (isIkqcUrl(legacyContextEx.coreInfo.name) && (isPlaying() || state.targetState == PlayerCoreInfo.PlayerState.STATE_PLAYING)) {
            resetPlayer();
            state.targetState = PlayerCoreInfo.PlayerState.STATE_IDLE;
            String backupUrl = URLDecoder.decode(state.backupUrl);
            setKronosStream(backupUrl, false, state.roomId, legacyContextEx.coreInfo.startTime, legacyContextEx.vodInfo.forbidden,
                    legacyContextEx.vodInfo.priority);
            state.player.setOnInkeMessageListener(this.messageListener);
            state.player.setOnErrorListener(this.errorListener);
            setPlayerType(state.playerType);
            startPlayerInternal();
        }
    };

    /**
     * Handles messages from the native player, doing nothing without a context, an event listener
     * or a player. msg.what picks the category. For categories 200 and 6000, msg.arg1 picks the
     * sub-event and msg.arg2 carries its value.
     */
    public IMediaPlayer.OnInkeMessageListener messageListener = new IMediaPlayer.OnInkeMessageListener() {
        @Override
        public void onMessage(Message msg, Object extra) {
            PlayerContext legacyContextEx = currentContext();
            if (legacyContextEx == null) {
                Log.e("onMessage playerLegacy is null");
                return;
            }
            if (eventListener == null) {
                return;
            }

            if(state.player == null) {
                return;
            }
            switch (msg.what) {

                case 1: {
                    // Connection finished: QoS records it and event 603 is emitted.
                    tracking.qos.setConnectionFinish();
                    eventListener.onVideoEvent(603);
                    break;
                }

                case 2: {
                    // Seek complete: clears pendingSeek and emits events 9 and 18.
                    state.pendingSeek = false;
                    eventListener.onVideoEvent(9);
                    eventListener.onVideoEvent(18);
                    break;
                }

                case 5: {
                    // arg1 is the width and arg2 the height. Both go to QoS and to the pipeline as
                    // a two-element Object array.
                    tracking.qos.setVideoSize(msg.arg1, msg.arg2);
                    Log.i(className, "video size:" + msg.arg1);
                    legacyContextEx.coreInfo.pipeline.onPlayerEvent(MediaFoundationPlayerIJKImp.this, legacyContextEx.coreInfo.target, PlayerSettingType.EventAndroidVideoSizeChange, new Object[]{msg.arg1, msg.arg2});
                    break;
                }

                case 100: {
                    // Clears pendingSeek and submits exception info to QoS.
                    state.pendingSeek = false;
                    tracking.qos.submitExceptionInfo();
                    break;
                }

                case 200: {
                    switch (msg.arg1) {
                        // First frame rendered. Each phase is the difference of two native debug
                        // values divided by 1000. For example, values 1,000,000 (open start) and
                        // 1,120,000 (init end) give init_time 120. The resulting JSON goes to QoS,
                        // events 6 and 602 are emitted, and openSucceeded stops the watchdog.
                        case 3: {
                            // 首帧渲染, 统计打开耗时
                            state.renderFirstFrameTime = String.valueOf(System.currentTimeMillis() - state.startTime);
                            if (state.useNodeIp) {
                                String host = state.player.getNodeIp();
                                Log.i(className, "pzsp serverIP:" + host);
                                tracking.qos.setServerIP(host);
                                state.serverIp = host;
                            }

                            long openStartTime = state.player.getDebugInfoLong(1);
                            long initEndTime = state.player.getDebugInfoLong(2);
                            long connectEndTime = state.player.getDebugInfoLong(3);
                            long firstRspEndTime = state.player.getDebugInfoLong(4);
                            long httpCode = state.player.getDebugInfoLong(5);
                            long openSuccessTime = state.player.getDebugInfoLong(6);
                            long firstDecodeTime = state.player.getDebugInfoLong(7);
                            long firstRenderTime = state.player.getDebugInfoLong(8);
                            long audioOpenStartTime = state.player.getDebugInfoLong(15);
                            long audioOpenEndTime = state.player.getDebugInfoLong(16);
                            long videoOpenStartTime = state.player.getDebugInfoLong(17);
                            long videoOpenEndTime = state.player.getDebugInfoLong(18);
                            long initTime = (initEndTime - openStartTime) / 1000;
                            long connectTime = (connectEndTime - initEndTime) / 1000;
                            long firstRspTime = (firstRspEndTime - connectEndTime) / 1000;
                            long openSuccessT = (openSuccessTime - firstRspEndTime) / 1000;
                            long decodeFft = (firstDecodeTime - openSuccessTime) / 1000;
                            long renderFft = (firstRenderTime - firstDecodeTime) / 1000;
                            long openUseTimeMs = (firstRenderTime - openStartTime) / 1000;

                            long audio_open = (audioOpenEndTime - audioOpenStartTime) / 1000;
                            long video_open = (videoOpenEndTime - videoOpenStartTime) / 1000;
                            long video_end_to_first_decode = (firstDecodeTime - videoOpenEndTime) / 1000;
                            int decoderMode;
                            // Native decoder 1 maps to DecoderMode 0 and decoder 2 to DecoderMode
                            // 1. Any other value gives -1.
                            switch (state.player.getVideoDecoder()) {
                                case 1:
                                    decoderMode = 0;
                                    break;
                                case 2:
                                    decoderMode = 1;
                                    break;
                                default:
                                    decoderMode = -1;
                            }

                            state.openDetail = "{";

                            state.openDetail += "\"open_status\":\"success\",";
                            state.openDetail += "\"init_time\":" + initTime + ",";
                            state.openDetail += "\"connect_time\":" + connectTime + ",";
                            state.openDetail += "\"first_rsp_time\":" +firstRspTime + ",";
                            state.openDetail += "\"open_success_t\":" + openSuccessT + ",";
                            state.openDetail += "\"decode_fft\":" + decodeFft + ",";
                            state.openDetail += "\"render_fft\":" + renderFft + ",";
                            state.openDetail += "\"http_code\":" + httpCode + ",";
                            state.openDetail += "\"all_time\":" + openUseTimeMs + ",";
                            state.openDetail += "\"audio_open\":" + audio_open + ",";
                            state.openDetail += "\"video_open\":" + video_open + ",";
                            state.openDetail += "\"video_end_to_first_decode\":" + video_end_to_first_decode + ",";
                            state.openDetail += "\"DecoderMode\":" + decoderMode + ",";
                            state.openDetail += "\"stream_url\":" + "\"" + legacyContextEx.coreInfo.name + "\"" + ",";
                            state.openDetail += "\"final_stream_url\":" + "\"" + state.finalUrl + "\"";
                            state.openDetail += "}";

                            if (isIkqcUrl(legacyContextEx.coreInfo.name)) {
                                state.serverIp = "quic_fake_ip";
                                state.mainHandler.removeCallbacks(timeoutRunnable);
                            }
                            Log.i(className, "player"  + MediaFoundationPlayerIJKImp.this + " open use time:" + openUseTimeMs + " playerOpenDetail:" + state.openDetail);
                            tracking.qos.setPlayerOpenDetailTimeInfo(state.openDetail);
                            eventListener.onVideoEvent(6);
                            eventListener.onVideoEvent(602);
                            tracking.qos.submitPlayerOpenInfo();
                            // The watchdog thread checks this on its next 100 ms tick and returns
                            // without reporting a failure.
                            openSucceeded = true;
                            break;
                        }
                        case 701: {
                            // Buffering started: the time is kept so the matching end message can
                            // compute cacheDuration. Events 5 and 110 follow.
                            state.interruptTime = System.currentTimeMillis();

                            Log.i(className, "player setInteruption");
                            tracking.qos.setInteruption();
                            eventListener.onVideoEvent(5);
                            eventListener.onVideoEvent(110);
                            break;
                        }
                        case 702: {
                            // Buffering duration is the end time minus the start time. For
                            // example, a start at 10,000 and an end at 10,450 store "450".
                            state.cacheDuration = String.valueOf(System.currentTimeMillis() - state.interruptTime);
                            tracking.qos.setContinue();
                            // With node IPs enabled, the IP is taken here only if first render has
                            // not already set it.
                            if (state.useNodeIp && state.serverIp == null) {
                                String host = state.player.getNodeIp();
                                Log.i(className, "pzsp  MEDIA_INFO_BUFFERING_END serverIP:" + host);
                                state.serverIp = host;
                            }

                            // A seek that finishes through buffering end reports event 17 before
                            // the general event 6.
                            if (state.pendingSeek) {
                                state.pendingSeek = false;
                                eventListener.onVideoEvent(17);
                            }

                            eventListener.onVideoEvent(6);
                            break;
                        }
                        case 6104: {
                            // Adds the player's current delay to the reported interval. For
                            // example, arg2 300 plus a 150 ms delay sends 450 to QoS.
                            int p2p = msg.arg2 + (int) state.player.getPlayerDelayMs();
                            tracking.qos.setP2PTimeInterval(p2p);
                            break;
                        }
                        case 6105: {
                            String msg_viFrameInt = "player setVideoFrameInterval:" + msg.arg2;
                            tracking.qos.setVideoFrameInterval(msg.arg2);
                            break;
                        }
                        case 10001:
                            // arg2 is passed to the pipeline as the new rotation value.
                            legacyContextEx.coreInfo.pipeline.onPlayerEvent(MediaFoundationPlayerIJKImp.this, legacyContextEx.coreInfo.target, PlayerSettingType.EventAndroidVideoRotationChange, msg.arg2);
                            break;
                        case 10002: {
                            Log.i(className, "MEDIA_INFO_AUDIO_RENDERING_START");
                            if (eventListener != null) {
                                eventListener.onVideoEvent(604);
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }

                case 6000: {
                    switch (msg.arg1) {
                        case 91000: {
                            // Stores arg2 for getStreamBitrate and reports the same value to QoS
                            // as stream, network and video bitrate, with the audio cache duration
                            // passed alongside.
                            state.bitrate = msg.arg2;
                            eventListener.onVideoEvent(501);

                            tracking.qos.setStreamBitrate(msg.arg2, (int)state.player.getAudioCachedDuration());
                            tracking.qos.setNetworkBitrate(msg.arg2);
                            tracking.qos.setVideoBitrate(msg.arg2);

                            // Frame statistics are sampled only for the first 60 reports, and only
                            // when the current epoch second is a multiple of 5. A report at second
                            // 1005 samples and one at 1006 does not. They are sent only when the
                            // decoded and output frame counts match.
                            state.statCount++;
                            if (state.statCount <= 60) {
                                long sec = System.currentTimeMillis() / 1000;
                                if (sec % 5 == 0) {
                                    // 此处不需要频繁调用
                                    long totalFrameCount = state.player.getDebugInfoLong(100);
                                    long decodeFrameCount = state.player.getDebugInfoLong(101);
                                    long outputFrameCount = state.player.getDebugInfoLong(102);
                                    long ptsDiffClock = state.player.getDebugInfoLong(103);
                                    long victimFrameCount = state.player.getDebugInfoLong(104);
                                    long clearViewCount = state.player.getDebugInfoLong(105);
                                    long renderFrameCount = state.player.getDebugInfoLong(106);
                                    if (decodeFrameCount == outputFrameCount) {
                                        tracking.qos.setCdnCacheInfo(totalFrameCount, outputFrameCount, ptsDiffClock, victimFrameCount, clearViewCount, renderFrameCount);
                                    }
                                }
                            }
                            break;
                        }
                        case 91005: {
                            if (msg.obj != null) {
                                // The payload arrives as a String in msg.obj and is forwarded only
                                // when present.
                                String nowString = (String) msg.obj;
                                tracking.qos.setKronosPlayInfo(nowString);
                            }
                            break;
                        }
                        case 91060: {
                            tracking.qos.setPowerInfoDiffTime(msg.arg2);
                            break;
                        }
                        case 91070: {
                            tracking.qos.setPowerInfoBuffTime(msg.arg2);
                            break;
                        }
                        case 92000: {
                            // Stored for getSdkDebugInfo, where 1 is shown as H.264 and 2 as
                            // H.265.
                            state.videoCodec = msg.arg2;
                            Log.i(className, "Video Player video codec ID:" + state.videoCodec);
                            break;
                        }
                        default:
                            break;
                    }
                    break;
                }

                case 91006: {
                    // Stops the current playback, then asks the room to redispatch the stream at
                    // streamInfo.position, passing false as the first argument. Without a context
                    // only an error is logged.
                    PlayerContext oriPlayerLegacy = null;
                    if (legacyContext != null) {
                        oriPlayerLegacy = legacyContext.get();
                    }
                    if (oriPlayerLegacy == null) {
                        Log.e("Event 91006 mLegacyContext is null ,reDispatch error");
                    } else {
                        Log.e("Kronos player redispatch, SSRC : " + oriPlayerLegacy.streamInfo.position);
                        stopInternal();
                        oriPlayerLegacy.streamInfo.room.kronosRedispatch(false, oriPlayerLegacy.streamInfo.position);
                    }
                    break;
                }

                case 91040: {
                    // 卡顿开始, 检查观察窗口内的卡顿次数和时长
                    state.stalling = true;
                    state.stallStartTime = System.currentTimeMillis();
                    if (legacyContextEx.vodInfo.rotation != 0 && legacyContextEx.vodInfo.scaleMode != 0
                            && !state.samples.isEmpty()) {
                        BitrateSample first = state.samples.get(0);
                        BitrateSample last = state.samples.get(state.samples.size() - 1);
                        int stallTimeDiff = (int) Math.abs(first.stallTime - last.stallTime);
                        int stallCountDiff = (int) Math.abs(first.stallCount - last.stallCount);
                        if (stallTimeDiff > legacyContextEx.vodInfo.bufferMode || stallCountDiff > legacyContextEx.vodInfo.scaleMode) {
                            eventListener.onVideoEvent(502);
                        }
                    }
                    break;
                }

                case 91050: {
                    // 卡顿结束, 记录样本并丢弃观察窗口以外的样本
                    if (state.stalling && state.stallStartTime > 0) {
                        stats.stallCount += 1;
                        long now = System.currentTimeMillis();
                        int stallDuration = (int) (now - state.stallStartTime);
                        stats.stallTime += stallDuration;
                        BitrateSample sample = new BitrateSample(now, stats.stallTime, stats.stallCount);
                        Iterator<BitrateSample> iterator = state.samples.iterator();
                        while (iterator.hasNext()) {
                            BitrateSample old = iterator.next();
                            if (sample.timeMillis - old.timeMillis > legacyContextEx.vodInfo.rotation) {
                                iterator.remove();
                            }
                        }
                        state.samples.add(sample);
                    }
                    break;
                }

                case 10016: {

                    // Forwards the cache download progress only when arg2 changes, passing arg1,
                    // arg2 and the msg.obj string.
                    if (state.cacheDownloadProgress != msg.arg2) {
                        state.cacheDownloadProgress = msg.arg2;
                        legacyContextEx.coreInfo.pipeline.onPlayerEvent(MediaFoundationPlayerIJKImp.this, legacyContextEx.coreInfo.target, PlayerSettingType.EventAndroidCacheDownloadPro,
                                new Object[]{msg.arg1, msg.arg2, (String)msg.obj});
                    }

                    break;
                }

                case 10017: {

                    // Forwards a cache download error only when its code in arg2 differs from the
                    // last forwarded code.
                    if (state.cacheDownloadError != msg.arg2) {
                        state.cacheDownloadError = msg.arg2;
                        Log.e("cachetag", "______________________msg");
                        legacyContextEx.coreInfo.pipeline.onPlayerEvent(MediaFoundationPlayerIJKImp.this, legacyContextEx.coreInfo.target, PlayerSettingType.EventAndroidCacheDownloadError,
                                new Object[]{msg.arg1, msg.arg2, (String)msg.obj});
                    }

                    break;
                }

                case 10018: {
                    // Message 10018 maps to video event 16 with no other effect.
                    eventListener.onVideoEvent(16);
                    break;
                }

                default:
                    break;
            }
        }
    };

    /**
     * Consumes every error by returning true. Error -10000 also emits event 3. Recovery stops and
     * rebuilds the player, restores the audio SID and reapplies options, then restarts through
     * errorRunnable after one second. When targetState is IDLE, stop, reset and the retry all do
     * nothing.
     */
    public IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.i(className, "player Error: " + what + "," + extra);
            if (state.player ==null || eventListener == null) {
                return true;
            }
            Log.i(className, "player Error 2");
            if (what == -10000) {
                eventListener.onVideoEvent(3);                                                        //视频流出错
            }

            stopInternal();
            resetPlayer();
            state.player.setAudioSID(state.audioSid);
            applyPlayerOptions();
            state.retryHandler.postDelayed(errorRunnable, 1000);

            return true;
        }
    };


    /**
     * When ".flv" appears in coreInfo.name after its first character, completion goes through the
     * same stop, rebuild and one-second retry path as an error. Every completion that reaches this
     * point then emits event 19.
     */
    public IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            PlayerContext legacyContextEx = currentContext();
            if (legacyContextEx == null) {
                Log.e("onCompletion playerLegacy is null");
                return;
            }
            Log.i(className, "stream onCompletion call this:"+this);
            if (state.player == null || eventListener == null) {
                return;
            }
            //直播完成
            if (legacyContextEx.coreInfo.name.indexOf(".flv") > 0) {
                Log.i("devtag", "stream onCompletion reset");
                stopInternal();
                resetPlayer();
                state.player.setAudioSID(state.audioSid);
                applyPlayerOptions();
                state.retryHandler.postDelayed(errorRunnable, 1000);
            }

            eventListener.onVideoEvent(19);
        }
    };

    /**
     * Returns false without a context, true without a player or event listener, and true for the
     * handled types. The default case returns false after recording the bundle's url and ip.
     */
    public IjkMediaPlayer.OnNativeInvokeListener nativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {
        @Override
        public boolean onNativeInvoke(int type, Bundle args){
            PlayerContext legacyContextEx = currentContext();
            if (legacyContextEx == null) {
                Log.e("onNativeInvoke playerLegacy is null");
                return false;
            }
            if (state.player == null || eventListener == null) {
                return true;
            }
            switch (type) {
                case 538382358: {
                    // Builds the same open timing JSON as the first-render message, but without
                    // open_status or the audio and video open phases. It does not set
                    // openSucceeded or cancel timeoutRunnable, so the watchdog keeps waiting for
                    // the first render.
                    Log.i(className, "sync player open event");

                    if (state.useNodeIp) {
                        String host = state.player.getNodeIp();
                        Log.i(className, "pzsp serverIP:" + host);
                        tracking.qos.setServerIP(host);
                        state.serverIp = host;
                    }

                    long openStartTime = state.player.getDebugInfoLong(1);
                    long initEndTime = state.player.getDebugInfoLong(2);
                    long connectEndTime = state.player.getDebugInfoLong(3);
                    long firstRspEndTime = state.player.getDebugInfoLong(4);
                    long httpCode = state.player.getDebugInfoLong(5);
                    long openSuccessTime = state.player.getDebugInfoLong(6);
                    long firstDecodeTime = state.player.getDebugInfoLong(7);
                    long firstRenderTime = state.player.getDebugInfoLong(8);
                    long initTime = (initEndTime - openStartTime) / 1000;
                    long connectTime = (connectEndTime - initEndTime) / 1000;
                    long firstRspTime = (firstRspEndTime - connectEndTime) / 1000;
                    long openSuccessT = (openSuccessTime - firstRspEndTime) / 1000;
                    long decodeFft = (firstDecodeTime - openSuccessTime) / 1000;
                    long renderFft = (firstRenderTime - firstDecodeTime) / 1000;
                    long openUseTimeMs = (firstRenderTime - openStartTime) / 1000;

                    int decoderMode;
                    switch (state.player.getVideoDecoder()) {
                        case 1:
                            decoderMode = 0;
                            break;
                        case 2:
                            decoderMode = 1;
                            break;
                        default:
                            decoderMode = -1;
                    }

                    state.openDetail = "{";

                    state.openDetail += "\"init_time\":" + initTime + ",";
                    state.openDetail += "\"connect_time\":" + connectTime + ",";
                    state.openDetail += "\"first_rsp_time\":" +firstRspTime + ",";
                    state.openDetail += "\"open_success_t\":" + openSuccessT + ",";
                    state.openDetail += "\"decode_fft\":" + decodeFft + ",";
                    state.openDetail += "\"render_fft\":" + renderFft + ",";
                    state.openDetail += "\"http_code\":" + httpCode + ",";
                    state.openDetail += "\"all_time\":" + openUseTimeMs + ",";
                    state.openDetail += "\"DecoderMode\":" + decoderMode + ",";
                    state.openDetail += "\"stream_url\":" + "\"" + legacyContextEx.coreInfo.name + "\"" + ",";
                    state.openDetail += "\"final_stream_url\":" + "\"" + state.finalUrl + "\"";
                    state.openDetail += "}";

                    if (isIkqcUrl(legacyContextEx.coreInfo.name)) {
                        state.serverIp = "quic_fake_ip";
                    }
                    Log.i(className, "player"  + MediaFoundationPlayerIJKImp.this + " open use time:" + openUseTimeMs + " playerOpenDetail:" + state.openDetail);
                    tracking.qos.setPlayerOpenDetailTimeInfo(state.openDetail);
                    if (eventListener != null) {
                        eventListener.onVideoEvent(6);
                        eventListener.onVideoEvent(602);
                    }
                    tracking.qos.submitPlayerOpenInfo();
                    break;
                }

                case 538448160: {
                    args.getInt("sei_type");
                    args.getString("sei_msg");
                    break;
                }

                case 538509849: {
                    // Keeps the latest LRC timestamp and logs every 37th one (the 37th, 74th and
                    // so on). Each one is reported to the extra listener as event 1 together with
                    // the current extraInfo.
                    int lrcTs = args.getInt("lrc_ts_ms");
                    state.lrcTimestamp = lrcTs;

                    state.lrcCount++;
                    if (state.lrcCount % 37 == 0) {
                        Log.i(className, "player LRC timestamp recvd:" + lrcTs + "ms.");
                    }

                    if (extraEventListener != null) {
                        extraEventListener.reportEvent(1, state.lrcTimestamp, state.extraInfo);
                    }
                    break;
                }

                case 538509864: {
                    String msg = args.getString("extra_umsg");
                    Log.i(className, "extra_umsg:"+msg);
                    if (msg != null) {
                        String[] parts = msg.split(",");
                        // extra_umsg takes the form "type,payload": type 1 stores the payload as
                        // extraInfo for later LRC reports, and type 2 reports event 2. A
                        // non-numeric type is ignored.
                        int msgType;
                        try {
                            msgType = Integer.parseInt(parts[0]);
                        } catch (NumberFormatException e) {
                            break;
                        }

                        // A type-1 message without a payload, such as "1", leaves extraInfo
                        // unchanged. Only the text between the first and second comma is kept, so
                        // "1,a,b" stores "a".
                        if (msgType == 1 && parts.length > 1) {
                            state.extraInfo = parts[1];
                        } else if (msgType == 2) {
                            if (extraEventListener != null)
                                extraEventListener.reportEvent(2, 0, null);
                        }
                    }
                    break;
                }

                case 538972439: {
                    // The level string is passed on exactly as it came from the native bundle.
                    String level = args.getString("voice_power");
                    if (voicePowerListener != null)
                        voicePowerListener.onPlayersVoicePower(level);
                    break;
                }

                default:
                    Log.i(className, "player onNativeInvoke bundle:"+args.toString());
                    // Bundle.getString returns null for a missing key, so an invocation without a
                    // url clears finalUrl. The IP is used only when it is present and non-empty.
                    state.finalUrl = args.getString("url");
                    String ip = args.getString("ip");
                    if (ip != null && !ip.isEmpty()) {
                        Log.i(className,  "player onNativeInvoke get ip:" + ip);
                        tracking.qos.setServerIP(ip);
                        state.serverIp = ip;
                    }
                    return false;
            }
            return true;
        }
    };

    /**
     * Returning null leaves decoder choice to the player, and returning a codec name forces that
     * MediaCodec. VOD streams and empty MIME types return null, as do contexts with hwDecode set
     * while the device decode mode is not 1. Without a context the result is "" rather than null.
     */
    public IjkMediaPlayer.OnMediaCodecSelectListener codecSelectListener = new IjkMediaPlayer.OnMediaCodecSelectListener() {

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {

            PlayerContext legacyContextEx = currentContext();
            if (legacyContextEx == null) {
                Log.e("onMediaCodecSelect playerLegacy is null");
                return "";
            }

            if (state.playerType == PlayerType.IJKPlayerVODStream) {
                return null; // as local file
            }

            if (TextUtils.isEmpty(mimeType)) {
                return null;
            }

            if (legacyContextEx.vodInfo.hwDecode &&
                    (1 != AdaptConfigMgr.getInstance().getDecodeMode())) {
                return null;
            }

            Log.i(className,
                    String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d",
                            mimeType, profile, level));
            ArrayList<IjkMediaCodecInfo> candidateCodecList = new ArrayList<IjkMediaCodecInfo>();
            int numCodecs = MediaCodecList.getCodecCount();
            // Scans every codec on the device, skipping encoders and empty type names. A codec is
            // a candidate when one of its supported types equals the requested MIME type ignoring
            // case and setupCandidate accepts it.
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                Log.d(className, String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
                if (codecInfo.isEncoder()) {
                    continue;
                }

                String[] types = codecInfo.getSupportedTypes();
                if (types == null)
                    continue;

                for(String type: types) {
                    if (TextUtils.isEmpty(type)) {
                        continue;
                    }

                    Log.d(className, String.format(Locale.US, "    mime: %s", type));
                    if (type.equalsIgnoreCase(mimeType)) {
                        IjkMediaCodecInfo candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType);
                        if (candidate == null)
                            continue;

                        candidateCodecList.add(candidate);
                        Log.i(className,
                                String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.mRank ));

                        candidate.dumpProfileLevels(mimeType);
                    }
                }
            }

            if (candidateCodecList.isEmpty()) {
                return null;
            }

            // Uses a strict greater-than, so among codecs with equal rank the first one found is
            // chosen.
            IjkMediaCodecInfo bestCodec = candidateCodecList.get(0);
            for (IjkMediaCodecInfo codec: candidateCodecList) {
                if (codec.mRank > bestCodec.mRank) {
                    bestCodec = codec;
                }
            }

            // A best rank below RANK_LAST_CHANCE means no acceptable decoder was found, and null
            // is returned instead of a name.
            if (bestCodec.mRank < IjkMediaCodecInfo.RANK_LAST_CHANCE) {
                Log.w(className,
                        String.format(Locale.US, "unaccetable codec: %s", bestCodec.mCodecInfo.getName() ));
                return null;
            }

            Log.i(className,
                    String.format(Locale.US, "selected codec: %s rank=%d", bestCodec.mCodecInfo.getName(), bestCodec.mRank ));
            return bestCodec.mCodecInfo.getName();
        }
    };

    /**
     * Shared by all runs of errorRunnable and reset to 0 when a restart happens, so each failure
     * starts a new count.
     */
    public int errorRetryCount = 0;
    /**
     * Does nothing once targetState is IDLE, for example after releasePlayer. Without network it
     * reposts itself every second. Runs 1 to 4 only wait, and the fifth run, about five seconds
     * after the error, restarts even if still offline. With network the first run restarts at
     * once.
     */
    public Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {

            PlayerContext legacyContextEx = currentContext();
            if (legacyContextEx == null) {
                Log.e("mErrorRunnable playerLegacy is null");
                return;
            }

            Log.i(className, "mErrorRunnable mTargetState:"+state.targetState);
            if (state.targetState == PlayerCoreInfo.PlayerState.STATE_IDLE) {
                return;
            }

            int nets = getNetworkState();
            Log.i(className, "mErrorRunnable netWorkState:" + nets + " rc:"+errorRetryCount);
            errorRetryCount++;
            // 无网时最多重试 5 次, 每次间隔 1 秒
            if (1 != nets && errorRetryCount < 5) {
                state.retryHandler.postDelayed(errorRunnable, 1000);
            } else {
                // 恢复重试计数
                errorRetryCount = 0;
                state.player.setOnInkeMessageListener(messageListener);
                state.player.setOnErrorListener(errorListener);
                // Forced to IDLE so setStreamUrl accepts coreInfo.name again before
                // startPlayerInternal prepares the rebuilt player.
                state.targetState = PlayerCoreInfo.PlayerState.STATE_IDLE;
                setStreamUrl(legacyContextEx.coreInfo.name);
                setPlayerType(state.playerType);
                startPlayerInternal();
            }
        }
    };

    /**
     * Does nothing without a player or while targetState is IDLE. Otherwise it stops a playing
     * player, hands the old instance to the executor for release and builds a new one with options
     * and every listener. targetState is left non-IDLE (STOPED, or unchanged if the player was not
     * playing), so the following errorRunnable proceeds to restart.
     */
    public void resetPlayer() {
        Log.i(className , "resetInner new this:" + this);
        if (state.player == null) {
            return;
        }

        if (state.targetState == PlayerCoreInfo.PlayerState.STATE_IDLE) {
            return;
        }

        if (isPlaying()) {
            stopInternal();
        }

        asyncReleasePlayer(state.player);
        state.player = null;
        state.player = new IjkMediaPlayer(libLoader);
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        applyPlayerOptions();
        state.player.setOnInkeMessageListener(messageListener);
        state.player.setOnErrorListener(errorListener);
        state.player.setOnCompletionListener(completionListener);
        state.player.setOnNativeInvokeListener(nativeInvokeListener);
        state.player.setOnMediaCodecSelectListener(codecSelectListener);
    }

    /**
     * Returns 0 without a player. Otherwise it returns the native result.
     */
    public int startAudioDump() throws IllegalStateException {
        if (state.player == null)//state.player初始ijkMediaPlayer为null，最好初始化后有延时调用才会出现这种情况，这里不报错
            return 0;
        return state.player.setAudioDumpStart();
    }

    @Override
    public void refreshGlobalSetting(SettingsType queryValue) {
        // Ordinal 10 reads the global volume integer and passes it to setAllVolume unscaled, so 80
        // becomes 80.0f. A missing settings instance or value leaves the volume unchanged.
        switch (queryValue.ordinal()) {
            case 10: {
                MediaFoundationImpl settings = MediaFoundationImpl.getInstance("0.1.1.2");
                if (settings == null) {
                    break;
                }
                Object oldVolumeValue = settings.getSetting(SettingsType.PlayerGlobalPlaybackVolumeWithInteger, null);
                if (oldVolumeValue == null) {
                    break;
                }
                setAllVolume((Integer)oldVolumeValue);

                break;
            }

            default:
                break;
        }
    }

    public int stopAudioDump() throws IllegalStateException {
        if (state.player == null)//state.player初始ijkMediaPlayer为null，最好初始化后有延时调用才会出现这种情况，这里不报错
            return 0;
        return state.player.setAudioDumpStop();
    }

    @Override
    public void setPlaybackMute(Boolean mute) {
        setAudioMute(mute);
    }

    @Override
    public void setPlaybackVolume(int volume) {
        setVolumeLevel((float) (volume / 100.0));
    }

    @Override
    public void setPlayerListener(VideoEvent.EventListener listener) {
        // Every message, error and completion listener returns early while this is null, so no
        // events or recovery happen until it is set.
        eventListener = listener;
    }

    /**
     * Creates a player when none exists (after releasePlayer, for example), starts the watchdog
     * and attaches the surface. It then applies the context's settings and either starts a
     * background cache play or normal playback. setStreamUrl runs before startPlayerInternal
     * because it needs targetState IDLE, and startPlayerInternal leaves that state. Kronos types
     * skip it here because setKronosStream sets their URL.
     */
    @Override
    public ResultCode startPlayback() {
        PlayerContext legacyContext = currentContext();
        if (legacyContext == null) {
            Log.e("startPlayback playerLegacy is null");
            return ResultCode.GenericError;
        }
        if (state.player == null) {
            state.player = new IjkMediaPlayer(libLoader);
            initPlayer();
        }
        startWatchdog();
        setVoicePowerListener(this);
        Log.e("setDisplay surface="+legacyContext.coreInfo.surface);
        setDisplay(legacyContext.coreInfo.surface);
        if (legacyContext.coreInfo.playerType != PlayerType.IJKPlayerKronosAudioOnly && legacyContext.coreInfo.playerType != PlayerType.IJKPlayerKronosStream) {
            setStreamUrl(legacyContext.coreInfo.name);
        }
        // coreInfo.speed is passed on as a percentage volume: 50 becomes 0.5f. Negative values and
        // exactly 1 are skipped.
        if (legacyContext.coreInfo.speed >= 0 && legacyContext.coreInfo.speed != 1)
            setVolumeLevel((float) (legacyContext.coreInfo.speed / 100.0));
        // A positive bufferSize is used as the audio fade time.
        if (legacyContext.coreInfo.bufferSize > 0)
            setAudioFade(legacyContext.coreInfo.bufferSize);
        // A positive vodInfo.videoHeight is passed as the start play time in ms.
        if (legacyContext.vodInfo.videoHeight>0)
            setPlayTime((long)legacyContext.vodInfo.videoHeight);
        // These flags are read by setStreamUrl's hardware-decoding check and by
        // codecSelectListener. setStreamUrl has already run above, so the autoPlay value stored
        // here takes effect in later calls such as the retry in errorRunnable.
        if (legacyContext.coreInfo.decoderType == PlayerVideoDecoderType.Hardware)
            setHardDecode(true, true);
        else if (legacyContext.coreInfo.decoderType == PlayerVideoDecoderType.Software)
            setHardDecode(false, false);

        float volume = legacyContext.vodInfo.volume;
        // A vodInfo.volume other than 1.0 is applied as the audio playback speed.
        if (volume  != 1.0f) {
            setPlaybackSpeed(volume);
        }
        setPlayerType(legacyContext.coreInfo.playerType);
        // coreInfo.initialized is used as the mute flag. setAudioMute writes it back, and
        // applyPlayerOptions reapplies it after a rebuild.
        setAudioMute(legacyContext.coreInfo.initialized);
        setLooping(legacyContext.vodInfo.muted);
        // Audio-only contexts start a background cache play keyed by the md5 of the name and do
        // not call startPlayerInternal, so targetState stays as it was.
        if (legacyContext.vodInfo.audioOnly) {
            playCacheBackground(AppUtils.md5(legacyContext.coreInfo.name), legacyContext.coreInfo.name);
        } else {
            // A VOD stream with a pre-downloaded file has the cache task queued on the executor
            // first. Normal start follows either way.
            if (legacyContext.coreInfo.playerType == PlayerType.IJKPlayerVODStream && checkPreDownloaded(AppUtils.md5(legacyContext.coreInfo.name))) {
                asyncPlayCache(AppUtils.md5(legacyContext.coreInfo.name), legacyContext.coreInfo.name);
            }
            startPlayerInternal();
        }
        return ResultCode.OK;
    }

    @Override
    public ResultCode stopPlayback() {
        // Runs before the context check, so the watchdog stops even when the context is gone.
        stopWatchdog();
        PlayerContext legacyContext = currentContext();
        if (legacyContext == null) {
            Log.e("stopPlayback playerLegacy is null");
            return ResultCode.GenericError;
        }
        if (legacyContext.vodInfo.audioOnly) {
            stopCachePreload();
        }
        // After stopInternal sets STOPED, releasePlayer takes its asynchronous path and returns
        // the state to IDLE.
        stopInternal();
        releasePlayer();
        return ResultCode.OK;
    }

    /**
     * Requires a non-null state.player. Options that do not depend on the context are set first,
     * so a new player gets them even without one. The room options come from state.roomId and from
     * the context fields written by setKronosStream, so a rebuilt player keeps them. The method
     * ends by reapplying the context's mute flag.
     */
    public final void applyPlayerOptions() {
        PlayerContext legacyContextEx = currentContext();

        // Set to 0 here. setStreamUrl overrides it with the stream parser's value.
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);

        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop",1);
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream",1);        // 直播标记
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

        if (legacyContextEx == null) {
            return;
        }

        // The same four room options are set again by setKronosStream. Storing them here lets
        // every rebuild through resetPlayer restore them.
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", state.roomId);
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", legacyContextEx.coreInfo.startTime);
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", legacyContextEx.vodInfo.forbidden ? 1 : 0);
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_stream_type", legacyContextEx.vodInfo.priority);
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_fm", SDKToolkit.getIntValue(1000));
        setAudioMute(legacyContextEx.coreInfo.initialized);
    }

    /**
     * Does nothing without a player or while IDLE. Otherwise it takes a final frame-statistics
     * snapshot while statCount is at most 60, stops the player, marks STOPED and submits the
     * normal QoS record.
     */
    public void stopInternal() {
        if (state.player == null) {
            return;
        }

        int nets = getNetworkState();

        if (state.targetState == PlayerCoreInfo.PlayerState.STATE_IDLE) {
            // 避免播放器已经 stop 后, 再次触发导致 state 异常
            return;
        }

        // Unlike the periodic sample on bitrate reports, this snapshot is sent without checking
        // that the decoded and output counts match.
        if (state.statCount <= 60) {
            // 此处不需要频繁调用
            long totalFrameCount = state.player.getDebugInfoLong(100);
            state.player.getDebugInfoLong(101);
            long outputFrameCount = state.player.getDebugInfoLong(102);
            long ptsDiffClock = state.player.getDebugInfoLong(103);
            long victimFrameCount = state.player.getDebugInfoLong(104);
            long clearViewCount = state.player.getDebugInfoLong(105);
            long renderFrameCount = state.player.getDebugInfoLong(106);
            tracking.qos.setCdnCacheInfo(totalFrameCount, outputFrameCount, ptsDiffClock, victimFrameCount, clearViewCount, renderFrameCount);
        }
        state.player.stop();
        state.targetState = PlayerCoreInfo.PlayerState.STATE_STOPED;

        tracking.qos.submitNormalInfo();
    }

    public void stopCachePreload() throws IllegalStateException {
        if (state.player == null) {
            return;
        }
        // Does nothing without a player. Otherwise it stops the current player's cache preload.
        state.player.stopPlayerCachePreload();
    }

    @Override
    public PlayerType playerType() {
        // Reflects the last type accepted by setPlayerType, starting at IJKPlayerHttpFlv.
        return state.playerType;
    }

    public String getServerIp() {
        return state.serverIp;
    }

    /**
     * A non-null listener sets the native option below to 1, and null sets it to 0. The option is
     * set only when a player exists, but the listener is stored either way.
     */
    public void setVoicePowerListener(VideoEvent.PlayersVoicePower listener) {
        if (state.player != null) {
            state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke-parse-zego-defined-nalu", listener != null ? 1 : 0);
        }
        voicePowerListener = listener;
    }
    /**
     * Does nothing without a player. Otherwise the value is passed to startPlayTime as
     * milliseconds.
     */
    public void setPlayTime(long timeMS) {
        if (state.player == null) {
            return;
        }
        state.player.startPlayTime(timeMS);
    }

    // 在设置url之前调用
    public final String makeAuthUrl(String url) {

        if (state.contextRef == null || state.contextRef.get() == null) {
            return "";
        }

        String sdkVersion = AppUtils.getLocalVersionName(state.contextRef.get());
        String timestamp = String.valueOf(System.currentTimeMillis());
        String authVersion = String.valueOf(1);

        // md5sum 取 md5 的第 0、8、16、24 位字符
        String md5String = AppUtils.md5(sdkVersion + authVersion + timestamp + "AUTH_SALT_PLACEHOLDER");
        StringBuilder sb = new StringBuilder();
        sb.append(md5String.charAt(0));
        sb.append(md5String.charAt(8));
        sb.append(md5String.charAt(16));
        sb.append(md5String.charAt(24));
        md5String = sb.toString();
        sb = new StringBuilder();
        sb.append(url);
        sb.append("&sdk_version=");
        sb.append(sdkVersion);
        sb.append("&sdk_auth_version=");
        sb.append(authVersion);
        sb.append("&sdk_ts=");
        sb.append(timestamp);
        sb.append("&sdk_md5sum=");
        sb.append(md5String);
        return sb.toString();

    }

    /**
     * The speed is applied through setAudioSpeed and is ignored when there is no player.
     */
    public void setPlaybackSpeed(float speed) {
        if (state.player == null) {
            return;
        }
        state.player.setAudioSpeed(speed);
    }

    /**
     * Requires a non-null player. The room parameters are stored in state and in the context so
     * that applyPlayerOptions can restore them after a rebuild, and are applied to the current
     * player at once. The URL is taken only while targetState is IDLE.
     */
    public void setKronosStream(String flvUrl, boolean backupStream, long roomId, long timestamp, boolean master, int priority) {
        PlayerContext legacyContextEx =  currentContext();
        if (legacyContextEx == null) {
            Log.e("setStreamUrl playerLegacy is null");
            return;
        }
        state.roomId = roomId;
        legacyContextEx.coreInfo.startTime = timestamp;
        legacyContextEx.vodInfo.forbidden = master;
        legacyContextEx.vodInfo.priority = priority;
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", roomId);
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", timestamp);
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", master ? 1 : 0);
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_stream_type", priority);

        setStreamUrl(flvUrl);
    }

    /**
     * state.startTime is reset first, so the first-frame time is measured from the background
     * cache play. Native failures are logged, not thrown.
     */
    public void playCacheBackground(String uid, String data) throws IllegalStateException {
        if (state.player == null) {
            return;
        }
        try {
            state.startTime = System.currentTimeMillis();
            state.player.playCacheBackground(uid, data);
        } catch (Exception e) {
            Log.e("playCacheBackground fail for:" + e);
        }
    }

    /**
     * Static, so it applies without an instance and is passed directly to the native player class.
     */
    public static void setPlayerCachePreload(String url, long msec) throws IllegalStateException {
        IjkMediaPlayer.setPlayerCachePreload(url, msec);
    }

    @Override
    public void updateSurface(Surface surface) {
        Log.e("update Surface surface="+surface);
        setDisplay(surface);
    }

    public void startPlayerInternal() {
        Log.e("start() this:" + this);
        PlayerContext legacyContextEx = currentContext();
        if (legacyContextEx == null) {
            Log.e("start playerLegacy is null");
            return;
        }

        state.targetState = PlayerCoreInfo.PlayerState.STATE_PREPARING;
        if ((legacyContextEx.coreInfo.playerType == PlayerType.IJKPlayerKronosAudioOnly || legacyContextEx.coreInfo.playerType == PlayerType.IJKPlayerKronosStream) && legacyContextEx.streamInfo != null) {
            Log.e("Kronos start");
            legacyContext.get().coreInfo.name = legacyContextEx.streamInfo.tag;
            state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_fm", SDKToolkit.getIntValue(1000));
        }

        legacyContextEx = currentContext();
        if (legacyContextEx == null) {
            Log.e("normalStart playerLegacy is null");
            return;
        }

        Log.i(className, "normalStart() this:" + this);

        if (state.player == null) {
            return;
        }
        if (isPlaying()) {
            // 防止重复调用 start
            return;
        }
        if (state.targetState == PlayerCoreInfo.PlayerState.STATE_PLAYING) {
            return;
        }

        try {
            String finalString = legacyContextEx.coreInfo.name;

            String serverIp = "";
            if (state.playerType != PlayerType.IJKPlayerDiskFile) {
                serverIp = SDKToolkit.getUrlHost(legacyContextEx.coreInfo.name);
            }
            boolean fastServerFlag = false;

            // 优选服务器策略
            if(legacyContextEx.coreInfo.name.contains("ikHost=ws") && legacyContextEx.coreInfo.name.contains("ikOp=1")) {

                // Expects "flag|url|ip" with three non-empty parts, where a flag starting with '1'
                // marks a fast server. A result with a different number of parts, or with an empty
                // part, keeps the original URL and host.
                String selectResult = SDKToolkit.getFastServerInfo(legacyContextEx.coreInfo.name);
                if (!selectResult.isEmpty()) {
                    String[] info = selectResult.split("\\|");
                    if (info != null && info.length == 3 && info[0] != null && !info[0].isEmpty() && info[1] != null && !info[1].isEmpty() && info[2] != null && !info[2].isEmpty()) {
                        if (info[0].charAt(0) == '1') {
                            fastServerFlag = true;
                        }
                        finalString = info[1];
                        serverIp = info[2];
                    }
                }

                Log.i(className,"fastServerFlag " + fastServerFlag + " finalString: " + finalString + " serverIp: " + serverIp);
            }

            // optimize, 当优化指数高于当前ip时切换Ip
            if (!legacyContextEx.coreInfo.name.contains("ikHost=pz") && legacyContextEx.coreInfo.name.contains("ikNetOp=")) {
                // Any optimal level above None with a non-empty rebuilt URL replaces both the URL
                // and the IP, overriding a fast-server choice made above.
                int optimizeLevel = PlayerCoreInfo.InkeOptimalLevel.InkeOptimalLevel_None.ordinal();
                InkeLinkInfo info = NetworkLinkPreference.getOptimalLinkResult(legacyContextEx.coreInfo.name);
                stats.pingInfo = info.pingDebugInfo; //获取ping结果 for debug
                if (info.optimalLevel > optimizeLevel) {
                    String rebuildUrl = NetworkLinkPreference.rebuildStreamURL(legacyContextEx.coreInfo.name, info.optimalIp, info.optimalPort);
                    if (!rebuildUrl.isEmpty()) {
                        finalString = rebuildUrl;
                        serverIp = info.optimalIp;
                        fastServerFlag = true;
                        Log.i(className, "[start] rebuildUrl : " + finalString + " mStreamUrl : " + legacyContextEx.coreInfo.name + " info.optimalLevel: " + info.optimalLevel +
                                " optimizeLevel:" + optimizeLevel);
                    }
                }
            }

            if (isIkqcUrl(legacyContextEx.coreInfo.name)) {
                state.mainHandler.postDelayed(timeoutRunnable, 8 * 1000);
            }

            if (legacyContextEx.coreInfo.name.indexOf(".flv") > 0 && !isIkqcUrl(legacyContextEx.coreInfo.name)) {
                // make authpull url for flv streams that are not IKQC
                finalString = makeAuthUrl(finalString);
                Log.i(className,"makeAuthUrl finalString:" + finalString);
            }

            // With node IPs the flag comes from the stream parser. Otherwise it is true when
            // fast-server selection or link optimisation changed the URL.
            boolean isOptimize = state.useNodeIp ? state.optimize : fastServerFlag;

            state.player.setDataSource(finalString);
            Log.i(className,"setDataSource : " + finalString);

            tracking.qos.setStreamURL(false, legacyContextEx.coreInfo.name, finalString, serverIp, isOptimize);
            tracking.qos.setLiveStreamType(tracking.qos.isMediaLiveType(legacyContextEx.coreInfo.name) ? 3 : 2);

            boolean liveDiff = (SDKToolkit.getIntValue(1000) == 1 || legacyContextEx.coreInfo.streamParser.getLinkPath() == 1);
            tracking.qos.setAudioLive(liveDiff);
            tracking.qos.setServerIP(serverIp);
            tracking.qos.setSlot(String.valueOf(legacyContextEx.coreInfo.streamParser.getSlot()));
            if(legacyContextEx.coreInfo.name.startsWith("krns://")) {
                tracking.qos.setLiveStreamType(0);
            }

            tracking.qos.resetData();
            tracking.qos.setStartTimeNode();

        } catch (Exception e) {
            Log.e("normalStart befor prepareAsync fail for:" + e);
            e.printStackTrace();
        }

        if (eventListener != null) {
            eventListener.onVideoEvent(5);
        }

        state.startTime = System.currentTimeMillis();
        try {
            state.player.prepareAsync();
        } catch (Exception e) {
            Log.e("start prepareAsync fail for:" + e);
        }

        // Set to PLAYING even when prepareAsync threw. The watchdog then reports the failed open
        // after its timeout.
        state.targetState = PlayerCoreInfo.PlayerState.STATE_PLAYING;

        Log.e("setDisplay surface2="+legacyContextEx.coreInfo.surface);
        state.player.setDisplay(legacyContext.get().coreInfo.surface);
    }

    /**
     * The release runs on the executor thread. The caller nulls or replaces state.player right
     * after submitting, so later calls never touch the instance being released.
     */
    public final void asyncReleasePlayer(IjkMediaPlayer player) {
        Log.i(className, "asyncReleasePlayer start this:" + this);
        state.executor.execute(new Runnable() {
            @Override
            public void run() {
                state.releasing = true;
                player.release();
                Log.i(className, "asyncReleasePlayer over this:" + MediaFoundationPlayerIJKImp.this);
            }
        });
    }

    /**
     * Guards playerThread and failReported between startWatchdog, stopWatchdog and onOpenTimeout.
     */
    public Object lock = new Object();
    /**
     * Decremented after each 100 ms sleep. The timeout fires once the count goes below 0, which
     * takes 101 sleeps, about 10.1 s.
     */
    public AtomicInteger waitCount = new AtomicInteger(100);  // 每 100ms 减一, 约 10s 超时
    public boolean failReported = false;

    /**
     * Acts only on the current watchdog thread, so a thread already replaced or stopped exits
     * quietly. failReported limits it to one report per watchdog. It emits event 7 and records the
     * elapsed time as renderFirstFrameTime, then submits a failed open detail. Native timings are
     * included only when a player exists and no release has started.
     */
    public final synchronized void onOpenTimeout() {

        if (failReported) {
            return;
        }

        synchronized (lock) {
            if (tracking.playerThread == null) {
                return;
            }
            // A watchdog thread that has been replaced or cleared by stopWatchdog finds a
            // different or null playerThread and returns without reporting.
            if (Thread.currentThread().getId() != tracking.playerThread.getId()) {
                // not current thread, exit immediately
                return;
            }

            failReported = true;
        }

        PlayerContext legacyContextEx = currentContext();
        if (legacyContextEx == null) {
            Log.e("normalStart playerLegacy is null");
            return;
        }
        if (eventListener != null) {
            eventListener.onVideoEvent(7);
        }

        state.renderFirstFrameTime = String.valueOf(System.currentTimeMillis() - state.startTime);

        state.openDetail = "{";
        state.openDetail +=  "\"open_status\":\"failed\"";
        if (state.player != null) {
            if(!state.releasing) {

                state.openDetail +=  ",";
                if (state.useNodeIp) {
                    String host = state.player.getNodeIp();
                    String serverLog = "pzsp serverIP:" + host;
                    tracking.qos.setServerIP(host);
                    state.serverIp = host;
                }

                long openStartTime = state.player.getDebugInfoLong(1);
                long initEndTime = state.player.getDebugInfoLong(2);
                long connectEndTime = state.player.getDebugInfoLong(3);
                long firstRspEndTime = state.player.getDebugInfoLong(4);
                long httpCode = state.player.getDebugInfoLong(5);
                long openSuccessTime = state.player.getDebugInfoLong(6);
                long firstDecodeTime = state.player.getDebugInfoLong(7);
                long firstRenderTime = state.player.getDebugInfoLong(8);
                long audioOpenStartTime = state.player.getDebugInfoLong(15);
                long audioOpenEndTime = state.player.getDebugInfoLong(16);
                long videoOpenStartTime = state.player.getDebugInfoLong(17);
                long videoOpenEndTime = state.player.getDebugInfoLong(18);
                long initTime = (initEndTime - openStartTime) / 1000;
                long connectTime = (connectEndTime - initEndTime) / 1000;
                long firstRspTime = (firstRspEndTime - connectEndTime) / 1000;
                long decodeFft = (firstDecodeTime - openSuccessTime) / 1000;
                long renderFft = (firstRenderTime - firstDecodeTime) / 1000;
                long openUseTimeMs = (firstRenderTime - openStartTime) / 1000;

                int decoderMode;
                switch (state.player != null ? state.player.getVideoDecoder() : 0) {
                    case 1:
                        decoderMode = 0;
                        break;
                    case 2:
                        decoderMode = 1;
                        break;
                    default:
                        decoderMode = -1;
                }


                state.openDetail += "\"init_time\":" + initTime + ",";
                state.openDetail += "\"connect_time\":" + connectTime + ",";
                state.openDetail += "\"first_rsp_time\":" +firstRspTime + ",";
                state.openDetail += "\"decode_fft\":" + decodeFft + ",";
                state.openDetail += "\"render_fft\":" + renderFft + ",";
                state.openDetail += "\"http_code\":" + httpCode + ",";
                state.openDetail += "\"all_time\":" + openUseTimeMs + ",";
                state.openDetail += "\"audio_open\":" + (audioOpenEndTime - audioOpenStartTime) / 1000 + ",";
                state.openDetail += "\"video_open\":" + (videoOpenEndTime - videoOpenStartTime) / 1000 + ",";
                state.openDetail += "\"video_end_to_first_decode\":" + (firstDecodeTime - videoOpenEndTime) / 1000 + ",";
                state.openDetail += "\"DecoderMode\":" + decoderMode + ",";
                state.openDetail += "\"stream_url\":" +  "\"" + legacyContextEx.coreInfo.name + "\"" + ",";
                state.openDetail += "\"final_stream_url\":" +  "\"" + state.finalUrl;
            }
        }
        state.openDetail += "\"}";
        String msg_delay =  "player open err, delay or er playerOpenDetail:" + state.openDetail;
        tracking.qos.setPlayerOpenDetailTimeInfo(state.openDetail);
        tracking.qos.submitPlayerOpenInfo();
    }

    /**
     * Set at first render and reset by startWatchdog. The watchdog loop polls it every 100 ms.
     */
    public boolean openSucceeded = false;

    public final boolean isIkqcUrl(String streamName) {
        if (!TextUtils.isEmpty(streamName) && streamName.length() > 7) {
            String qcProtocol = streamName.substring(0, 7);
            if ("ikqc://".equals(qcProtocol)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Creates a thread only when none exists, so calling startPlayback again during a countdown
     * keeps the existing countdown. The loop ends on openSucceeded, on interruption, or after
     * reporting a timeout.
     */
    public final void startWatchdog() {
        synchronized (lock) {
            if (tracking.playerThread == null) {
                waitCount.set(100);
                openSucceeded = false;
                tracking.playerThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        while (!Thread.currentThread().isInterrupted()) {
                            if (openSucceeded) {
                                String statStr = "openSuccess:" + openSucceeded
                                        + " (ijkMediaPlayer ==null):" + (state.player == null);

                                return;
                            }

                            if (waitCount.get() < 0) {
                                onOpenTimeout();
                                break;
                            } else {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    Thread.currentThread().interrupt();
                                    return;
                                }

                            waitCount.getAndDecrement();
                            }
                        }
                    }
                });
                tracking.playerThread.start();
            }
        }
    }

    /**
     * Without a player it returns before recording the type, so state.playerType keeps its
     * previous value. HttpFlv and KronosStream set the live-stream option to 1, and every other
     * type sets 0. Types not listed below keep the current QoS log type. The return value is 0 in
     * every path.
     */
    public int setPlayerType(final PlayerType type) {
        if (state.player == null) {
            return 0;
        }

        state.playerType = type;
        long playerType = 0;
        if (state.playerType == PlayerType.IJKPlayerHttpFlv || state.playerType == PlayerType.IJKPlayerKronosStream) {
            playerType = 1;
        }
        state.player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream", playerType);
        if (state.playerType == PlayerType.IJKPlayerKronosStream || state.playerType == PlayerType.IJKPlayerHttpFlv) {
            tracking.qos.changeLogType(512);
        } else if (state.playerType == PlayerType.IJKPlayerVODStream) {
            tracking.qos.changeLogType(4096);
        } else if (state.playerType == PlayerType.IJKPlayerDiskFile) {
            tracking.qos.changeLogType(4352);
        }
        return 0;
    }

    /**
     * Without a context nothing changes, not even the native player. Otherwise the flag is stored
     * in coreInfo.initialized, which is how applyPlayerOptions restores mute on a rebuilt player.
     */
    public void setAudioMute(boolean mute) {
        PlayerContext legacyContextEx =  currentContext();
        if (legacyContextEx == null){
            Log.e("setAudioMute playerLegacy is null");
            return;
        }
        if (tracking.qos != null) {
            tracking.qos.setPlayerAudioMute(mute);
        }

        Log.i(className, "MediaFoundationPlayerIJKImp this:"+this+" setAudioMute,mute="+mute);
        legacyContextEx.coreInfo.initialized = mute;
        try {
            if (state.player != null) {
                state.player.setAudioMute(mute);
            }
        } catch (Exception e) {
            Log.e("ijkMediaPlayer.setAudioMute fail for:" + e);
        }
    }

    /**
     * The global QoS volume is updated only when a player exists.
     */
    public void setAllVolume(float volume) {
        if (state.player == null) {
            return;
        }
        state.player.setAllVolume_(volume);
        QualityAssurance.setPlayerGlobalVolume(volume);
    }

    public void setAudioFade(int time) throws IllegalStateException {
        if (state.player == null) {
            return;
        }
        state.player.setAudioFade(time);
    }

    /**
     * Only stores the flags. They take effect at the next setStreamUrl and the next codec
     * selection.
     */
    public void setHardDecode(boolean autoPlay, boolean hwDecode) {
        PlayerContext legacyContextEx = currentContext();
        if (legacyContextEx == null) {
            Log.e("setHardDecode playerLegacy is null");
            return;
        }

        legacyContextEx.vodInfo.autoPlay = autoPlay;
        legacyContextEx.vodInfo.hwDecode = hwDecode;
    }

    /**
     * The surface is remembered even without a player. Clearing the display before setting the new
     * surface means the player never keeps both.
     */
    public void setDisplay(Surface surface) {
        Log.i(className,  "this:"+this+ " setDisplay:"+surface);
        state.surface = surface;
        if (state.player == null) {
            return;
        }
        state.player.setDisplay((Surface) null);
        state.player.setDisplay(surface);
    }

    public int getStreamBitrate() {
        return state.bitrate;
    }

    /**
     * Captures the current player, so the task keeps working on that instance even if state.player
     * is replaced before the executor runs it.
     */
    public void asyncPlayCache(String uid, String data) throws IllegalStateException {
        IjkMediaPlayer mp =  state.player;
        if (mp == null) {
            return;
        }
        Log.i(className, "asyncPlayCache start");
        state.executor.execute(new PlayCacheTask(this, mp, uid, data));
    }

    /**
     * Returns false without a player or when the native check throws.
     */
    public boolean checkPreDownloaded(String uid) throws IllegalStateException {
        boolean preDownloaded = false;
        IjkMediaPlayer mp =  state.player;
        if (mp == null) {
            return preDownloaded;
        }
        try {
            preDownloaded = mp.checkPreDownloadedFile(uid);
        } catch (Exception e) {
            Log.e("playCacheBackground fail for:" + e);
        }
        return preDownloaded;
    }

    public PlayerContext getLegacyContext() {
        return currentContext();
    }

    /** Points the short-video disk cache at the directory, up to maxBytes. */
    public static void setShortVideoCache(String dir, long maxBytes) {
        Predicates.shortVideoCacheDir = dir;
        Predicates.shortVideoCacheMaxBytes = maxBytes;
    }

    /**
     * Returns the object held by the inherited legacyContext reference. A null reference or a
     * collected context logs an error on every call and returns null.
     */
    public PlayerContext currentContext() {
        if (legacyContext != null && legacyContext.get() != null) {
            return legacyContext.get();
        }
        else {
            Log.e("mLegacyContext is null");
            return null;
        }
    }
}
