/*
 * Drives the sending side of a low-latency live chorus: it configures and wraps a
 * LowLatencyAudioEngine, runs a small chorus state machine, and feeds periodic status text into a
 * QualityAssurancePoly. The constructor reads the device's output audio properties, registers the
 * object for connectivity broadcasts and seeds per-partner timestamp offsets. initSender then
 * wires the engine's event callback, startPublish starts audio sending plus a one-second check
 * timer, and unInitSender cancels that timer and unregisters the receiver. createChorus,
 * joinChorus, joinChorusHalfway and stopChorus move mChorusEventStep between 0, 1 and 2, retrying
 * through delayed posts to the main looper, while audio frames from inputAudioDataFirstChannel
 * drive video PTS alignment, keep-alive events and the partner's music timestamp.
 */
package com.quavatro.meelivevideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import static com.quavatro.meelivevideo.utilities.SDKToolkit.INKELOGE;

/**
 * Extends BroadcastReceiver only so the constructor can register this same object for
 * CONNECTIVITY_ACTION; onReceive handles those broadcasts.
 */
public class LowLatencyStreamSender extends BroadcastReceiver
{
    public Context mContext;
    public EGLContext mEglContext;
    public boolean isSenderInited = false;

    public int mVideoWidth;
    public int mVideoHeight;
    /**
     * Starts at 48000 and is only ever overwritten with 48000 by the constructor, so the engine is
     * always configured with this rate.
     */
    public int mAudioSampleRate = 48000;
    public int mTcsMode;

    /**
     * Both PTS fields start at -1; video PTS is pulled toward the latest audio PTS once audio
     * reports a positive value.
     */
    public long latestVideoPTS = -1;
    public long latestAudioPTS = -1;
    /**
     * Audio PTS (after the divide by 100) at which the last keep-alive was emitted; -1 means none
     * yet.
     */
    public long latestSendKeepAlviePTS = -1;
    public long qualityAssurancePTS = -1;

    public String mCurChorusID = "";
    /**
     * Chorus progress: 0 idle, 1 after createChorus, 2 once joined or once the music timeout
     * forces it; retry loops stop when this reaches 2.
     */
    public int mChorusEventStep = 0;
    /**
     * Guards against starting chorus music twice; cleared in stopChorus, which then stops the
     * engine's music.
     */
    public boolean mIsMusicPlayed = false;

    public boolean mIsMainSinger = false;   //是否是第一次创建<合唱>的人
    /**
     * Set by stopChorus so a pending join retry (isRetry true) ends instead of rejoining a chorus
     * that already stopped; the next join call clears it.
     */
    public boolean mIsChorusJustStop = false;
    public Timer mMusicPlayTimeOutTimer = new Timer();
    /**
     * Kept so stopChorus can cancel the three-second music timeout before it fires.
     */
    private TimerTask mMusicPlayTimeOutTask;
    public VideoEvent.EventListener mEventListener;
    /**
     * Partner music timestamp for non-main singers, read from the partner player on each
     * first-channel audio frame; -1 when no native player is attached.
     */
    public long mCurMusicTs = -1;
    public Timer timer;

    public final int AUDIENCE_MSG_TYPE_CHORUS_ID = 0x0001;
    public final int AUDIENCE_MSG_TYPE_CHORUS_END = 0x0002;

    public static boolean isGlobalInit = false;

    public static Object lock = new Object();
    public boolean isPublishing = false;
    /**
     * Music path saved by prepareChorusMusic while not publishing; startPublish plays it and
     * clears it.
     */
    public String mCurMusicPath = null;
    public int mLogCount = 0;
    public LowLatencyAudioEngine llAudioEngine;
    public int audioEncodeBitRate = 128*1024;
    public int audioEncodeLev = 1;
    public Timer mNetStateTimer = null;
    public int mNetStateTotalCheckCount = 0;
    public int mNetStateSendA50Count = 0;
    public int mNetStateReceiveA50Count = 0;
    public String mCurSendChorusId = null;
    /**
     * Last measured delay in the units getNetWorkState compares against (200 and 1000).
     */
    public Boolean mIsDelayOK = true;
    public QualityAssurancePoly mQAContext = new QualityAssurancePoly();
    public double mCurPlr = 0;


    public int mIsSingle = -1;
    public int mSingerRole = 0;
    public int mPusherRole = 0;
    public int mChorusMode = 0;
    public int mSendVideoGop = 50;
    public String mCurJoinMusicPath;
    public String mCurJoinCid;
    public long mLastSendMusicTime = 0;
    public int mCurDelayTime = 0;
    public String mStreamUrl;
    public int mPartnerType = 0;
    /**
     * Timestamp offsets per partner type, indexed by mPartnerType in the keep-alive JSON, so
     * mPartnerType must stay in 0..2.
     */
    public int[] mPartnerMtsOffset = new int[3];
    /**
     * Held weakly, so every use re-checks get() for null before touching the player.
     */
    public WeakReference<VideoPlayer> mPartnerPlayer;
    public int mAudioCaptureType = 0;
    public boolean mIsNeedMute = true;

    public ExecutorService mThreadPool = Executors.newCachedThreadPool();


    public Future<Integer> mCurStreamID;

    /**
     * Requires a non-null Context: it is used at once for AudioManager and receiver registration,
     * and the receiver stays registered until unInitSender.
     */
    public LowLatencyStreamSender(Context context)
    {
        llAudioEngine = new LowLatencyAudioEngine();
        this.mContext = context;
        AudioManager mAudioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
        String mSampleRate = mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        // A missing property keeps the default rate; Integer.parseInt still throws on a
        // non-numeric property.
        int sampleRate = mSampleRate != null ? Integer.parseInt(mSampleRate) : mAudioSampleRate;

        String mFrameSize = mAudioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        int framesPerBuffer = mFrameSize != null ? Integer.parseInt(mFrameSize) : 0;
        INKELOGE("ljc", "llsender  get sampleRate:"+sampleRate+" framesPerBuffer:"+mFrameSize);
        // A device reporting 0 or no frames per buffer falls back to 256.
        if(framesPerBuffer == 0) {
            framesPerBuffer = 256;
        }
        // Only a reported 48000 is copied; any other rate, for example 44100, leaves the 48000
        // default in place.
        if(sampleRate == 48000) {
            mAudioSampleRate = sampleRate;
        }

        // Passes 16-bit, 2-channel parameters with the chosen rate and buffer size, plus the
        // device-specific mix offset from AdaptConfigMgr.
        llAudioEngine.setAudioParams(16, 2, mAudioSampleRate, framesPerBuffer, AdaptConfigMgr.getInstance().getMixMtsOffset());

        IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, intentFilter);

        // Default offsets for indices 0, 1 and 2; a config value of 0 means "not set" and keeps
        // these defaults.
        mPartnerMtsOffset[0] = -500;
        mPartnerMtsOffset[1] = -470;
        mPartnerMtsOffset[2] = -530;
        int mt = AdaptConfigMgr.getInstance().getMtsOffsetOfiOS();
        if(mt != 0)
        {
            mPartnerMtsOffset[1] = mt;
        }
        // An Android offset mt sets index 2 to mt and index 0 to one less; for example mt = -520
        // gives index 0 = -521 and index 2 = -520.
        mt = AdaptConfigMgr.getInstance().getMtsOffsetOfAndroid();
        if(mt != 0)
        {
            mPartnerMtsOffset[0] = mt - 1;
            mPartnerMtsOffset[2] = mt;
        }
        INKELOGE("ljc", "mts_offset1:"+mPartnerMtsOffset[1]+" 2:"+mPartnerMtsOffset[2]);
    }

    /**
     * Tears down on garbage collection: marking the chorus stopped first ends pending join
     * retries, then unInitSender unregisters the receiver if that has not been done yet.
     */
    @Override
    public void finalize() throws Throwable
    {
        super.finalize();
        mIsChorusJustStop = true;
        unInitSender();
        INKELOGE("ljc", "llsender finalize");
    }

    /**
     * Plays chorus music at once when publishing, otherwise stores the path so startPublish can
     * play it later.
     */
    private void prepareChorusMusic(String musicPath)
    {
        if(isPublishing)
        {
            INKELOGE("ljc", "prepareChorusMusic right now");

            // mIsMusicPlayed makes repeated calls a no-op until stopChorus clears it.
            if (!mIsMusicPlayed) {
                mIsMusicPlayed = true;

                llAudioEngine.playMusicRightNow(true);
                llAudioEngine.playMusic(musicPath, 0);
                {
                    // After three seconds with no partner join (step still not 2), the chorus is
                    // marked single (mIsSingle = 1) and forced to step 2, which also ends any
                    // create-event retry loop.
                    TimerTask timerTask = new TimerTask() {
                        @Override
                        public void run() {
                            if(mChorusEventStep != 2) {
                                mIsSingle = 1;
                                mChorusEventStep = 2;
                            }
                        }
                    };

                    try {
                       // Timer.schedule throws if the timer was cancelled; the exception is logged
                       // and the timeout is then not armed.
                       if(mChorusEventStep != 2) {    //如果合唱已经成功了,就不提停止合唱了
                           mMusicPlayTimeOutTimer.schedule(timerTask, 3 * 1000);
                           mMusicPlayTimeOutTask = timerTask;
                       }
                    } catch (Exception e) {
                        INKELOGE("ljc", "Exception:"+e.toString());
                    }
                }
            }

        }
        else
        {
            INKELOGE("ljc", "prepareChorusMusic right later");
            mCurMusicPath = musicPath;
        }
    }

    /**
     * Repeats every 300 ms on the main looper while the sender is initialized and the chorus has
     * not reached step 2; unInitSender or reaching step 2 ends the loop.
     */
    private void sendCreateChorusEvent()
    {
        if (!isSenderInited) {
            return;
        }
        INKELOGE("ljc", "sendCreateChorusEvent");
        final String ntfStr = "{\"type\":"+0x9000+",\"cid\":\""+mCurChorusID+"\",\"mode\":0,\"os\":2}";

        if(mChorusEventStep != 2) {
            final int delay = 300;
            Handler mhandler = new Handler(Looper.getMainLooper());
            mhandler.postDelayed(new Runnable() {
                public void run() {
                    sendCreateChorusEvent();
                }
            }, delay);
        }
    }

    private void sendEndChorusEvent() {
        final String ntfStr = "{\"type\":" + 0x9002 + ",\"cid\":\"" + mCurChorusID + "\",\"mode\":0}";
    }

    private void sendJoinChorusEvent() {
        final String ntfStr = "{\"type\":" + 0x9001 + ",\"cid\":\"" + mCurChorusID + "\",\"mode\":0}";
    }

    private void sendJoinChorusHalfwaySUCESSEvent() {
        INKELOGE("ljc", "sendQuitChorusHalfwayEvent");
        final String ntfStr = "{\"type\":" + 0x9008 + ",\"cid\":\"" + mCurChorusID + "\",\"mode\":0,\"os\":2}";
    }


    /**
     * Messages longer than 127 characters are dropped. loopCount counts upward to 9 and the call
     * re-posts itself every 300 ms, so a start of 5 runs five times (5 to 9) and a start of 9 runs
     * once.
     */
    private void sendMsgToAudience(final String msg, final int msgType, final int loopCount){
        if(msg.length() > 127)
        {
            INKELOGE("ljc", "cid shoud not more than 127");
            return;
        }
        if(loopCount < 10) {
            String msgJson = "{\"eventtype\":" + 0x24 + ",\"msg\":\"" + msgType + "," + msg + "\"}";

            INKELOGE("ljc", "send to aud:" + msg + " loopCount:" + loopCount);

            if(loopCount+1 < 10) {
                final int delay = 300;
                Handler mhandler = new Handler(Looper.getMainLooper());
                mhandler.postDelayed(new Runnable() {
                    public void run() {
                        sendMsgToAudience(msg, msgType, loopCount + 1);
                    }
                }, delay);
            }
        }
    }

    /**
     * Recurses with count - 1 every 700 ms until count reaches 0, so a start of 5 runs six times
     * over about 3.5 seconds.
     */
    private void sendjoinChorusHalfwayEvent(final int count) {
        INKELOGE("ljc", "sendjoinChorusHalfwayEvent,count=" + count);
        String jsonStr = "{\"type\":" + 0x9007 + ",\"cid\":\"" + mCurChorusID + "\",\"mode\":0}";

        if(count > 0) {
            final int delay = 700;
            Handler mhandler = new Handler(Looper.getMainLooper());
            mhandler.postDelayed(new Runnable() {
                public void run() {
                    sendjoinChorusHalfwayEvent(count - 1);
                }
            }, delay);
        }
    }


    /**
     * Only acts from the idle step 0, so a second createChorus before stopChorus is ignored; the
     * caller becomes the main singer (role 1).
     */
    public void createChorus(String musicPath, String cid)
    {
        INKELOGE("ljc", "createChorus musicPath:"+musicPath);
        {
            if(mChorusEventStep == 0) {
                mIsSingle = 0;
                mSingerRole = 1; //合唱的住唱
                mIsMainSinger = true;
                mIsChorusJustStop = false;
                mChorusEventStep = 1;

                // The music is prepared before mCurChorusID is set, and the create-event loop
                // reads the id only afterwards.
                prepareChorusMusic(musicPath);

                mCurChorusID = cid;
                sendCreateChorusEvent();

                VideoEvent.EventListener eventListener = mEventListener;
                if (eventListener != null) {
                    eventListener.onVideoEvent(36867);
                }
            }
        }
    }

    /**
     * Joins when the local chorus is at step 1; at step 0 it re-posts itself every 300 ms with the
     * stored path and cid until step 1 is reached, a stop cancels the retry, or step 2 is already
     * set.
     */
    public void joinChorus(String musicPath, String cid, boolean isRetry)
    {
        INKELOGE("ljc", "joinChorus musicPath:"+musicPath);
        {
            // A stop since the last call ends a retry chain, but a fresh (non-retry) call still
            // proceeds after the flag is cleared.
            if(mIsChorusJustStop) {
               mIsChorusJustStop = false;
               if(isRetry) {
                   return;
               }
            }

            if(mChorusEventStep == 2) {
                return;
            }

            mSingerRole = 2; //默认合唱者不是歌曲演唱者
            mIsChorusJustStop = false;

            mCurJoinMusicPath = musicPath;
            mCurJoinCid = cid;
            mCurChorusID = cid;
            if(mChorusEventStep == 1)
            {
                sendJoinChorusEvent();
                mChorusEventStep = 2;
                VideoEvent.EventListener eventListener = mEventListener;
                if (eventListener != null) {
                    eventListener.onVideoEvent(36867);
                }
            }
            else {
                final int delay = 300;
                Handler mhandler = new Handler(Looper.getMainLooper());
                mhandler.postDelayed(new Runnable() {
                    public void run() {
                        joinChorus(mCurJoinMusicPath, mCurJoinCid, true);
                    }
                }, delay);
            }
        }
    }

    /**
     * Unlike joinChorus it does not wait for step 1: it jumps straight to step 2 and sends the
     * halfway-join event six times.
     */
    public void joinChorusHalfway(String musicPath, String cid, boolean isRetry) {
        INKELOGE("ljc", "joinChorusHalfway,cid=" + cid + ",isRetry=" + isRetry);
        if (mIsChorusJustStop) {
            mIsChorusJustStop = false;
            if (isRetry) {
                return;
            }
        }

        if (mChorusEventStep == 2) {
            return;
        }

        mSingerRole = 2; //默认合唱者不是歌曲演唱者
        mIsChorusJustStop = false;

        mCurJoinMusicPath = musicPath;
        mCurJoinCid = cid;
        mCurChorusID = cid;

        sendjoinChorusHalfwayEvent(5);
        mChorusEventStep = 2;
        VideoEvent.EventListener eventListener = mEventListener;
        if (eventListener != null) {
            eventListener.onVideoEvent(36867);
        }
    }


    /**
     * The cid argument is only logged; state is reset regardless of which chorus it names.
     */
    public void stopChorus(String cid)
    {
        INKELOGE("ljc", "stopChorus call cid:"+cid+" mChorusEventStep:"+mChorusEventStep);
        {
                {
                    // Only a non-main singer resets mIsSingle to -1; a main singer keeps the
                    // value, including the 1 set by the music timeout.
                    if(!mIsMainSinger) {
                        mIsSingle = -1;
                    }
                    if(mPartnerPlayer != null && mPartnerPlayer.get() != null)
                    {
                        // Checked before mIsMainSinger is cleared below: only the main singer
                        // unmutes the partner player.
                        if(mIsMainSinger) {
                            mPartnerPlayer.get().setAudioMute(false);
                        }
                        INKELOGE("ljc", "set player as normal");
                    }
                    mIsMainSinger = false;
                    mChorusEventStep = 0;
                    mIsChorusJustStop = true;  //发生了合唱停止事件...则用join发回来的AUDIENCE_MSG_TYPE_CHORUS_ID都没意义了
                    if(mMusicPlayTimeOutTask != null) {
                        mMusicPlayTimeOutTask.cancel();
                        mMusicPlayTimeOutTask = null;
                    }
                    if(mIsMusicPlayed) {
                        mIsMusicPlayed = false;
                        llAudioEngine.stopMusic();
                    }
                }
        }
    }

    /**
     * Runs once: later calls return until unInitSender clears isSenderInited. The frame-rate,
     * bitrate and GOP arguments are only used in the log line.
     */
    public void initSender(int videoSrcWidth, int videoSrcHeight, int videoCapFPS, EGLContext threadCtx, int vidoeEncodeBitRate, int videoEncFPS, int videoEncGop, int audioCaptureType)
    {
        if(isSenderInited) {
            return;
        }
        isSenderInited = true;
        mAudioCaptureType = audioCaptureType;
        INKELOGE("ljc", "srcVideoWidth:"+videoSrcWidth + " srcVideoHeight:" + videoSrcHeight + " capFPS:" + videoCapFPS+" eglContext:"+ threadCtx);

        llAudioEngine.setLLsender(LowLatencyStreamSender.this);
        llAudioEngine.setEventListener(new LowLatencyAudioEngine.AudioEngineEventListener() {
            @Override
            public boolean onEvent(int event) {
                // On engine event 0xa (music ended) the chorus is stopped, the end message goes to
                // the audience five times at 300 ms spacing, and event 36866 follows 1.5 seconds
                // later.
                if(event == 0xa)    //音乐播放结束
                {
                    {
                        stopChorus("");
                        sendMsgToAudience("end", AUDIENCE_MSG_TYPE_CHORUS_END, 5);
                        sendEndChorusEvent();

                        final int delay = 1500;
                        Handler mhandler = new Handler(Looper.getMainLooper());
                        mhandler.postDelayed(new Runnable() {
                            public void run() {
                                VideoEvent.EventListener eventListener = mEventListener;
                                if (eventListener != null) {
                                    eventListener.onVideoEvent(36866);
                                }
                            }
                        }, delay);
                    }
                }
                // Returning false is the only result this listener gives, whatever the event.
                return false;
            }
        });

        mVideoWidth = videoSrcWidth;
        mVideoHeight = videoSrcHeight;
    }

    /**
     * Safe to call more than once: mContext is nulled after unregisterReceiver, so the receiver is
     * unregistered at most once.
     */
    public void unInitSender()
    {
        INKELOGE("ljc", "unInitSender");
        isSenderInited = false;
        stopChorus("");
        // Cancelling the timer stops the periodic chorus-id broadcast started in startCheckTimer;
        // a later startCheckTimer creates a new Timer.
        if(mNetStateTimer != null) {
            try {
                mNetStateTimer.cancel();
            }catch (Exception e) {
               INKELOGE("ljc", "mNetStateTimer exception");
            }
            mNetStateTimer = null;
            INKELOGE("ljc", "mNetStateTimer stoped");
        }

        if(mContext != null)
        {
            mContext.unregisterReceiver(this);
            mContext = null;
        }
    }


    /**
     * The installed info listener returns false for every callback; with no native player
     * attached, mCurMusicTs is reset to -1 so getMusicTime reports -1 for a non-main singer.
     */
    public void setPartnerPlayer(VideoPlayer player)
    {
        INKELOGE("ljc", "setPartnerPlayer:"+player);
        mPartnerPlayer = new WeakReference<VideoPlayer>(player);
        if(mPartnerPlayer != null && mPartnerPlayer.get() != null && mPartnerPlayer.get().ijkMediaPlayer != null)
        {
            mPartnerPlayer.get().ijkMediaPlayer.setOnInfo2Listener(new IMediaPlayer.OnInfo2Listener() {
                @Override
                public boolean onInfo(int what, int extra, int ext, Object obj) {
                    return false;
                }
            });
        }
        else {
            mCurMusicTs = -1;
            INKELOGE("ljc", "ijkMediaPlayer is null!");
        }
    }


    public static byte[] fakeH264I =
            {0x00,0x00,0x00,0x01,0x67,0x64,0x00,0x0A,(byte)0xAC,(byte)0xD9,0x5E,(byte)0xFF,(byte)0xC0,0x04,(byte)0xC0,0x05,0x04,0x00,0x00,0x03,0x00,0x04,0x00,0x00,0x03,0x00,(byte)0xC8,0x3C,0x48,(byte)0x96,0x58,
                    0x00,0x00,0x00,0x01,0x68,(byte)0xEB,(byte)0xE3,(byte)0xCB,0x22,(byte)0xC0,
                    0x00,0x00,0x01,0x65,(byte)0x88,(byte)0x84,0x00,0x2B,(byte)0xFF,(byte)0xFE,(byte)0xD8,(byte)0xE7,(byte)0xF3,0x2C,(byte)0xAC,0x65,(byte)0xF2,(byte)0xB0,0x2D
            };

    public static byte[] fakeH264P1 =
            {0x00,0x00,0x00,0x01,0x41,(byte)0x9A,0x24,0x6C,0x42,(byte)0xBF,(byte)0xFE,(byte)0xC0
            };

    public long fakeFrameCount = 0;
    /**
     * The period is 1000 / fps milliseconds, for example 40 ms at 25 fps; fps 0 throws
     * ArithmeticException, and fps above 1000 gives a period of 0, which Timer.schedule rejects.
     */
    public void startSendEmptyYUV(int width, int height, int fps) {
        INKELOGE("ljc", "startSendEmptyYUV");
        if(timer == null) {
            timer = new Timer();
        }

        timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        },2, 1000 / fps);
    }

    /**
     * Cancelling and nulling the timer lets a later startSendEmptyYUV create a fresh one, since a
     * cancelled Timer accepts no new tasks.
     */
    public void stopSendEmptyYUV() {
        INKELOGE("ljc", "stopSendEmptyYUV");
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
        fakeFrameCount = 0;
    }

    public void setStreamURL(String streamUrl)
    {
        mStreamUrl = streamUrl;

        // The same URL is handed to the quality context in both URL positions.
        mQAContext.setStreamURL(true, streamUrl, streamUrl, "", false);
    }

    public void setVoiceGain(int vocalGain)
    {
        llAudioEngine.setVoiceGain(vocalGain);
    }

    public void setMusicGain(int musicGain)
    {
        llAudioEngine.setMusicGain(musicGain);
    }

    public void enableVoiceEcho(int bEnable)
    {
        if(llAudioEngine != null) {
            llAudioEngine.enableVoiceEchoType(bEnable);
        }
    }

    public void setCurChorusID(String id)
    {
        mCurSendChorusId = id;
    }

    public void setEventListener(VideoEvent.EventListener listener)
    {
        INKELOGE("ljc", "setEventListener");
        mEventListener = listener;
    }

    public void setMusicScaleTempo(float tempo)
    {
        llAudioEngine.setMusicScaleTempo(tempo);
    }

    /**
     * The main singer reads the position from its own engine; others report the partner timestamp
     * from mCurMusicTs, truncated to int.
     */
    public int getMusicTime()
    {
        int musicTime = -1;
        if(mIsMainSinger) {
            musicTime = llAudioEngine.getMusicTime();
        }
        else
        {
            musicTime = (int)mCurMusicTs;
        }
        return musicTime;
    }

    public boolean isSending()
    {
        return isPublishing;
    }

    public void setMusicTone(int tone) //pitch
    {
        llAudioEngine.setMusicTone(tone);
    }

    public void setAudioEffectParams(String param)
    {
        llAudioEngine.setAudioEffectParams(param);
    }

    /**
     * Maps mCurDelayTime to three levels: above 1000 gives 100, above 200 gives 10, else 0; for
     * example 500 gives 10 and exactly 200 gives 0.
     */
    public int getNetWorkState() {
        int state = 0;
        if(mCurDelayTime > 1000)
        {
            state = 100;
        }
        else if(mCurDelayTime > 200)
        {
            state = 10;
        }
        return state;
    }


    /**
     * Runs synchronously on the calling thread, with up to three attempts and a five-second
     * connect timeout each. retCode is checked before n-- in the loop condition, so a success ends
     * the loop without using another attempt.
     */
    public void request(final String url) {
        int n = 3;
        int retCode = 0;
        while (retCode!=HttpURLConnection.HTTP_OK && (n-- > 0)) {
            HttpURLConnection conn = null;
            BufferedReader reader = null;
            try {
                URL mURL = new URL(url);
                conn = (HttpURLConnection) mURL.openConnection();
                conn.setConnectTimeout(5000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // retCode is set before the body is parsed, so a parse or cast failure is
                    // caught and logged but still ends the retry loop.
                    retCode = HttpURLConnection.HTTP_OK;
                    reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String str;
                    StringBuilder builder = new StringBuilder();
                    while ((str = reader.readLine()) != null) {
                        builder.append(str);
                    }
                    String ret = builder.toString();
                    INKELOGE("ljc", "http get:" + ret);

                    JsonObject resposeJson = (JsonObject) JsonParser.parseString(ret);
                    // Key "android1" overrides offset index 1 and "android2" overrides index 2; a
                    // missing key keeps the current value.
                    JsonElement mtsAndroidValue = resposeJson.get("android1");
                    JsonElement mtsIosValue = resposeJson.get("android2");
                    if(mtsAndroidValue != null) {
                        mPartnerMtsOffset[1] = mtsAndroidValue.getAsInt();
                    }
                    if(mtsIosValue != null) {
                        mPartnerMtsOffset[2] = mtsIosValue.getAsInt();
                    }
                    INKELOGE("ljc", "offset mts1:"+mPartnerMtsOffset[1]+" mts2:"+mPartnerMtsOffset[2]);
                } else {
                    retCode = conn.getResponseCode();
                    INKELOGE("ljc", "http err retCode:"+retCode);
                }
            } catch (Exception e) {
                e.printStackTrace();
                INKELOGE("ljc", "http exp");
            } finally {
                if (conn != null) conn.disconnect();
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Only acts on the transition into publishing; the engine always gets source type 1 and a
     * fixed 64 * 1024 = 65536 bitrate.
     */
    public void startPublish()
    {
        INKELOGE("ljc", "startPublish");
        {
            if(!isPublishing) {
                int audioSrcType = 1;
                int audioCaptureType = mAudioCaptureType;
                int audioBitrate = 64 * 1024;
                llAudioEngine.startSend(audioSrcType, audioCaptureType, audioBitrate);
                // Set before prepareChorusMusic runs, otherwise that method would store the path
                // again instead of playing it.
                isPublishing = true;
                if (mCurMusicPath != null) {
                    prepareChorusMusic(mCurMusicPath);
                    mCurMusicPath = null;
                }

                mQAContext.changeLogType(256);
                mQAContext.submitInitStreamLog();
                // stopPublish leaves this timer running, so each new publish start adds another
                // task to the same timer until unInitSender cancels it.
                startCheckTimer();
            }
        }
    }

    /**
     * Only stops the engine's sending; chorus state and the check timer are left as they are.
     */
    public void stopPublish()
    {
        INKELOGE("ljc", "stopPublish");
        {
            if(isPublishing) {
                isPublishing = false;
                llAudioEngine.stopSend();
            }
        }
    }

    /**
     * Only stores the values; startPublish passes its own fixed bitrate to the engine.
     */
    public void setAudioBitrate(int bitrate, int level)
    {
        audioEncodeBitRate = bitrate;
        audioEncodeLev = level;
    }

    public void setAudioMute(boolean bMute)
    {
        INKELOGE("ljc", "setAudioMute,bMute="+bMute);
        llAudioEngine.setAudioMute(bMute);
    }



    /**
     * The buffer is not read; the call only pulls video PTS to the latest audio PTS once audio has
     * reported a positive value.
     */
    public void inputVideoData(byte[] videoBuf)
    {
        {
            if (latestAudioPTS > 0 && (latestVideoPTS != latestAudioPTS)) {
                latestVideoPTS = latestAudioPTS;
            }
        }
    }

    public void inputVideoTexture(int textureId) {
        if (latestAudioPTS > 0 && (latestVideoPTS != latestAudioPTS)) {
            latestVideoPTS = latestAudioPTS;
        }
    }

    public void inputAudioDataFirstChannel(byte[] audioBuf, long pts)
     {
         {
             // Stored PTS is the input divided by 100; a keep-alive fires once it exceeds the last
             // keep-alive PTS by more than 30,000,000, and the first one needs a stored PTS of at
             // least 30,000,000 because the start value is -1.
             latestAudioPTS = pts / 100;

              if(latestAudioPTS - latestSendKeepAlviePTS > 30000000)
              {
                  latestSendKeepAlviePTS = latestAudioPTS;
                  INKELOGE("ljc", "kpal diff:" + (System.currentTimeMillis() - mLastSendMusicTime) + " mCurDelayTime:" + mCurDelayTime);
                  VideoEvent.EventListener eventListener = mEventListener;
                  if (eventListener != null) {
                      eventListener.onVideoEvent(0x1000);
                  }

                  // Reports single flag, singer role, loss rate and the offset for the current
                  // partner type; a partner type outside 0..2 throws here.
                  String jsonString = "{\"single\":\"" + mIsSingle + "\",\"pos\":\"" + mSingerRole + "\"," + "\"a50\":\"0\",\"pull_delay\":\"9999\"," + "\"plr\":\"" + mCurPlr +
                          "\",\"mts_offset\":\"" + mPartnerMtsOffset[mPartnerType] + "\",}";
                 mQAContext.setCustomJsonString(jsonString);
             }
         }

         // Non-main singers take the music position from the partner's player on every frame; only
         // every 137th reading is logged.
         if(!mIsMainSinger) {
             try {
                 if (mPartnerPlayer != null && mPartnerPlayer.get() != null && mPartnerPlayer.get().ijkMediaPlayer != null) {
                     mCurMusicTs = mPartnerPlayer.get().ijkMediaPlayer.getExtraTS();
                     mLogCount++;
                     if (mLogCount % 137 == 0)
                         INKELOGE("ljc", "431 mCurMusicTs:" + mCurMusicTs);
                 }
             } catch (NullPointerException e) {
                 INKELOGE("ljc", "NullPointerException e="+e.toString());
             }
          }
     }



    /**
     * Only stamps the wall-clock time of the last music frame, used in the keep-alive log as a
     * time difference.
     */
    public void inputAudioDataSecondChannel(byte[] albumBuf, long albumPts, long duration)
    {
        mLastSendMusicTime = System.currentTimeMillis();
    }

    /**
     * Called for the CONNECTIVITY_ACTION broadcasts registered in the constructor; it only logs
     * the current network class.
     */
    public void onReceive(Context context, Intent intent) {
        String netWorkInfo = NetworkUtil.getNetworkClass(context);
        INKELOGE("ljc", "llsender onReceive networkClass:"+netWorkInfo);
    }

    public boolean isSenderInited() {
        return isSenderInited;
    }

    public void setNeedMutePartner(boolean isNeedMute) {
        mIsNeedMute = isNeedMute;
    }

    /**
     * Fires every second after a one-second delay; with loopCount 9 each tick sends the chorus id
     * exactly once, since sendMsgToAudience only re-posts while loopCount + 1 is below 10.
     */
    public void  startCheckTimer() {
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if(mCurSendChorusId != null)
                {
                    sendMsgToAudience(mCurSendChorusId, AUDIENCE_MSG_TYPE_CHORUS_ID, 9);
                }
            }
        };

        if(mNetStateTimer == null) {
            mNetStateTimer = new Timer();
        }
        mNetStateTimer.schedule(timerTask, 1000, 1000);
    }


    public void setPusherRole(int role)
    {
        INKELOGE("ljc", "setPusherRole:"+role);
        mPusherRole = role;
    }
}
