package com.quavatro.meelivevideo;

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
import android.view.SurfaceHolder;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.network_optimization.InkeLinkInfo;
import com.network_optimization.NetworkLinkPreference;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaCodecInfo;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer {
    /**
     * Set by setStreamUrl from the parsed link path, or to 1 when SDKToolkit.getForceZegoAudio is
     * true; any value above zero sends display, view and audit calls to the IZegoSaber wrapper
     * instead of the ijk player.
     */
    public int linkPathType;
    /**
     * Push host from the parsed URL; when it equals the one fixed host string checked in
     * setStreamUrl, the wrapper is put into meet-stream mode, and release takes it out again for
     * PW_LINK players.
     */
    public String pushHost;
    /**
     * Result of SDKToolkit.getRoomId on the URL path, set only on the ZEGO_LINK path; it becomes
     * the middle part of mZegoStreamID, and the value "mlinkm" also makes setStreamUrl initialise
     * the wrapper SDK and set mZegoRoomID.
     */
    public String linkTypeIndex;

    /**
     * Compared with mPullerRole in setStreamUrl; an equal role rewrites "at=0" to "at=1" in the
     * URL before it is parsed.
     */
    public static final int CHORUS_PULLER_ROLE_EMCEE = 1;
    public static final int SYNC_STREAM_TYPE_MASTER = 926365495;
    public static final int SYNC_STREAM_TYPE_SLAVE = 1936946035;

    /**
     * Result of SDKToolkit.getStreamId on the URL path, set on the ZEGO_LINK path; it ends
     * mZegoStreamID and follows "#m-" in mZegoRoomID.
     */
    public String roomIdIndex;
    /**
     * Held weakly so the player does not keep the context alive; initPlayer dereferences it on the
     * first construction, release sets the reference to null, and netWorkState returns 0 once it
     * is gone.
     */
    public WeakReference<Context> mContext;
    public SurfaceHolder mSurfaceHolder = null;
    public Surface mSurface = null;
    public String TAG = "VideoPlayer";
    /**
     * URL actually played after setStreamUrl's rewrites; mErrorRunnable feeds it back into
     * setStreamUrl on a retry, and normalStart replaces it with mStreamUrlKrns for KRNS_LINK.
     */
    public String mStreamUrl = "";
    /**
     * Filled from the "url" entry of native invoke bundles that match none of the handled codes,
     * and echoed in the open-detail JSON as final_stream_url.
     */
    public String mFinalStreamUrl ="";
    /**
     * Lifecycle gate: setStreamUrl accepts a URL only in STATE_IDLE, start sets STATE_PREPARING,
     * normalStart sets STATE_PLAYING, the ijk branch of stop sets STATE_STOPED, and reset,
     * switchUrl and release go back to STATE_IDLE.
     */
    public TargetState mTargetState = TargetState.STATE_IDLE;
    public int mLastCachePro = -1;                //上一次下载播放下载视频的进度
    public int mLastCacheErrorCode = 0;        //上一次下载播放下载视频的错误码
    /**
     * Last value reported under message 6000 with arg1 91000; getSdkDebugInfo multiplies it by 8
     * and divides by 1000 for display.
     */
    public int mCurBitrate = 0;
    /**
     * Counts bitrate reports; CDN cache info is sampled only while the count is 60 or less, both
     * in the message handler and in stop.
     */
    public int mCDNCacheInvokeCount = 0;
    /**
     * Taken from the parser's optimize flag on the PW_LINK path, handed back to setStreamUrl on a
     * retry, and used as the fast-server flag in normalStart when isPZSP is set.
     */
    public boolean mDetectFastServerFlag = false;
    public VideoEvent.EventListener mEventListener = null;
    /**
     * Built in the constructor and registered with the wrapper in setStreamUrl; it forwards every
     * wrapper event to mEventListener and treats code 604 as a successful open.
     */
    public VideoEvent.EventListener mZegoEventListener = null;
    public VideoEvent.CacheDownloadProEventListener mCacheDownloadProListener = null;
    public VideoEvent.CacheDownloadErrorCodeEventListener mCacheDownloadErrorCodeListener = null;
    public VideoEvent.VideoRotationChangedEventListener mRotationChangedListener = null;
    public VideoEvent.VideoSizeChangedListener         mVideoSizeChangedListener = null;
    public VideoEvent.PlayersVoicePower mPlayersVoicePower = null;
    public VideoEvent.RoomAuditNotifyListener mRoomAuditNotifyListener = null;
    /**
     * Static, so one listener receives get_video_play_info reports for all instances; the last
     * setCacheDownloadInfoListener call wins.
     */
    public static VideoEvent.CacheDownloadInfoEventListener mCacheDownloadInfoListener;

    public static boolean psGlobalInited;
    public static String psGlobalInitPath = VideoManager.mLogPath;
    /**
     * Static: setSeiInfoEventListener on any instance replaces the listener that
     * get_video_play_sei_info calls for all of them.
     */
    public static VideoEvent.VideoPlayerSeiInfoEventListener mSeiEventListener = null;

    public ServiceProviderType mStreamType = ServiceProviderType.SPStandardHTTP_RTMP;
    public PlayerStreamType mPlayerStreamType = PlayerStreamType.PLAYER_STREAM_TYPE_LIVE;

    public IjkMediaPlayer ijkMediaPlayer = null;
    /**
     * Held around every assignment of null to ijkMediaPlayer, and errReport holds it while reading
     * engine debug values.
     */
    public final Object mIjkPlayerLock = new Object();
    /**
     * When true, the node IP from getNodeIp is used as the server IP in open reports, and
     * normalStart takes the fast-server flag from mDetectFastServerFlag.
     */
    public boolean isPZSP = false;

    /**
     * Sliding window of stall snapshots; message 91050 appends one per finished stall and drops
     * those more than observedInterval older than the newest, and message 91040 compares its first
     * and last entries.
     */
    public ArrayList<BufferedBlockObject> bufferedList = new ArrayList<BufferedBlockObject>();
    public boolean isBufferedStart = false;
    /**
     * Time of the last 91040 message; it stays -1 until the first one, which keeps 91050 from
     * counting a stall end that had no start.
     */
    public long lastBufferedStartTime = -1;
    /**
     * Running totals since construction; each finished stall adds one to bufferedCount and its
     * length in milliseconds to totalBufferedDuration.
     */
    public long bufferedCount = 0;
    public long totalBufferedDuration = 0;

    /**
     * Window length, stall-count limit and stall-duration limit for event 502, set by
     * setObserveParameters; initPlayer sets 60000, 5 and 20000.
     */
    public int observedInterval = 0;
    public int observedBufferedCount = 0;
    public int observedBufferedDuration = 0;

    /**
     * Server address shown in debug output; set from native IP reports, getNodeIp, the wrapper's
     * UID on the ZEGO_LINK path, or the placeholder quic_fake_ip for URLs that isQuicStream
     * accepts.
     */
    public String curIPString = null;
    /**
     * Last open report as a hand-built JSON string, rebuilt on each open success or failure and
     * returned by getPlayerOpenDetail.
     */
    public String playerOpenDetail = null;

    /**
     * Set by Seek; the next buffering end sends event 17 once and clears it, and messages 2 and
     * 100 clear it as well.
     */
    public boolean isJustDoSeek = false;
    /**
     * Static; despite the name it holds the wall-clock time at which the last stall began, and the
     * buffering-end case subtracts it to get mCacheDuration.
     */
    public static long mLoadingDuration;
    /**
     * Audio SID reapplied to every rebuilt player; -1 until setAudioSID or the four-argument
     * switchUrl stores one.
     */
    public int curSid = -1;

    public boolean mKronosRoomInfoGet = false;  // Set to true once kronos returns stream info.
    public String mStreamUrlKrns = "";
    /**
     * Slot parsed from the URL; start begins Kronos play only when it lies between 0 and 10
     * inclusive.
     */
    public int mKronosSlot;
    public int mKronosDisSlot;

    /**
     * Created on first use by kronosLoginRoom and set to null by kronosLogoutRoom; the 91006
     * handler and start call it without a null check.
     */
    public KronosRoom mKronosRoom;
    public String mKronosRoomID;
    /**
     * Remote SSRC from the last successful streamInfoCallback, passed back when a redispatch is
     * requested.
     */
    public long mKronosSSRC;
    /**
     * Result of SDKToolkit.parseUrl for the current URL, passed back into parseUrl on the next
     * call; setIJKPlayerOption, kronosLoginRoom and the bitrate adaptation read it, and it is null
     * until the first setStreamUrl.
     */
    public StreamParser mStreamParser;
    public boolean forceUseFastStream = false;

    /**
     * Caller switches: mEnableHardDecode gates the mediacodec options, mEnableWhiteList gates the
     * custom codec selector, and mAuditForbidVideo turns hardware decoding off while an audit
     * forbids video.
     */
    public boolean mEnableHardDecode = true;
    public boolean mAuditForbidVideo = false;
    public boolean mEnableWhiteList = true;
    /**
     * When false, setStreamUrl never calls setPlaybackChaseRate.
     */
    public boolean mEnableChaseRate = true;

    // Zego Player
    public String mOriginUrl = "";
    /**
     * Backup URL from the parser, stored on the PW_LINK path; for URLs that isQuicStream accepts,
     * the timeout runnable and the error listener URL-decode it and switchUrl to it.
     */
    public String mBackUrl = "";
    /**
     * Set to "#m-" plus roomIdIndex only for mlinkm streams, and used by start to log into the
     * room.
     */
    public String mZegoRoomID;
    /**
     * Built as "s-" + linkTypeIndex + "-" + roomIdIndex; it names the stream in every wrapper
     * call, so ZEGO_LINK calls need setStreamUrl to have run first.
     */
    public String mZegoStreamID;
    /**
     * Set to the empty string by setAllVolume and passed to the wrapper as the stream id.
     */
    public String mZegoAllStreamID;

    /**
     * Single worker thread, so releases, cache plays and transforms of old and new players run one
     * at a time in submit order.
     */
    public ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
    public long mEnterRoomTime = System.currentTimeMillis();
    /**
     * Ping summary from the link preference lookup; it reads "<off>" until normalStart queries the
     * preference for a URL.
     */
    public String pingDebugInfo = "<off>";
    /**
     * Codec id from message 6000 with arg1 92000; getSdkDebugInfo labels 1 as H.264 and 2 as
     * H.265.
     */
    public int mVideoCodecID = 0;
    /**
     * Counts LRC timestamp messages so that only every 37th one is logged.
     */
    public int mLogCount = 0;
    /**
     * Set by a type-1 user message and attached to event 1 of the extra listener.
     */
    public String mCurChorusID = "";
    /**
     * User mute choice; setAudioMute records it, setIJKPlayerOption reapplies it to each new
     * player, and an audit continue restores it, while audit mutes leave it unchanged.
     */
    public boolean curMuteFlag = false;
    /**
     * Kronos room values stored by the longer setStreamUrl overloads; setIJKPlayerOption copies
     * them into the options of each new player.
     */
    public long curUid = 0;
    public long curEnterTime = 0;
    public boolean curIsMain = false;
    public int curStreamType = 0;
    public long mRemoteLrcTs = 0;
    /**
     * Role read by setStreamUrl; CHORUS_PULLER_ROLE_EMCEE rewrites the at parameter.
     */
    public int mPullerRole = 0;
    /**
     * Makes kronosLoginRoom return 1 without initialising the room manager.
     */
    public boolean mForcePK = false;
    /**
     * Positive ids are passed to kronosStartPlay as a decimal string; zero or any negative value
     * is passed as an empty string.
     */
    public int mTargetUserID = -1;
    /**
     * Time of the last bitrate adaptation post, used to limit posts to one per NqFre seconds.
     */
    public long mNqPostTime = 0;
    /**
     * Static and fetched once from the first player's context; requestAudioFocus and
     * abandonAudioFocus do nothing before then.
     */
    public static AudioManager mAudioManager;
    /**
     * Static registry: each constructor adds its instance under the class lock and release removes
     * it; it is null until the first constructor runs, so the static mute and volume helpers need
     * a player to have been built.
     */
    public static Vector<VideoPlayer> sVideoPlayerVec;
    /**
     * Static start time for first-frame measurement, set before prepare and cache plays; render
     * start and errReport subtract it to fill mFirstRenderDuration.
     */
    public static long mRenderFirstFrameTime = 0;


    /**
     * Receives event 1 with an LRC timestamp and chorus id, and event 2 with zero and null, from
     * native invoke callbacks.
     */
    public PlayerExtraEventListener mExtraEventListener;
    /**
     * Current open watchdog; errReport acts only when called on this thread, and
     * interruptDelayCatchThread clears it.
     */
    public Thread delayCatchThread;

    /**
     * Snapshot of the running stall totals at the end of one stall; the first and last snapshots
     * in the window differ by the stalls that ended inside it.
     */
    public class BufferedBlockObject {

        public long curTime;
        public long totalBufferedDuration;
        public long bufferedCount;

        public BufferedBlockObject(long curTime, long totalBufferedDuration, long bufferedCount) {
            this.curTime = curTime;
            this.totalBufferedDuration = totalBufferedDuration;
            this.bufferedCount = bufferedCount;
        }

        public long getCurTime() {
            return curTime;
        }

        public void setCurTime(long curTime) {
            this.curTime = curTime;
        }

        public long getTotalBufferedDuration() {
            return totalBufferedDuration;
        }

        public void setTotalBufferedDuration(long totalBufferedDuration) {
            this.totalBufferedDuration = totalBufferedDuration;
        }

        public long getBufferedCount() {
            return bufferedCount;
        }

        public void setBufferedCount(int bufferedCount) {
            this.bufferedCount = bufferedCount;
        }
    }

    /**
     * Target state kept by this class rather than the engine's own state; mTargetState records
     * which call set which value.
     */
    public enum TargetState {
        STATE_ERROR,
        STATE_IDLE,
        STATE_PREPARING,
        STATE_PREPARED,
        STATE_PLAYING,
        STATE_STOPED,
    }

    public enum ServiceProviderType {
        SPStandardHTTP_RTMP,
        SPChinaNetCenter,
        SPPowerinfo,
    }

    /**
     * Set by setStreamType; it chooses the live and notification options and the QA log type,
     * keeps VOD off the custom codec selector, and skips host extraction in normalStart for local
     * files and pipes.
     */
    public enum PlayerStreamType {
        PLAYER_STREAM_TYPE_LIVE,
        PLAYER_STREAM_TYPE_VOD,
        PLAYER_STREAM_TYPE_LOCAL_FILE,
        PLAYER_STREAM_TYPE_PIPE,
        PLAYER_STREAM_TYPE_NOTIFICATION,
    }


    /**
     * Values for mLinkType: setStreamUrl picks ZEGO_LINK, KRNS_LINK or PW_LINK, and release resets
     * it to DEFAULT_LINK, for which start only arms the watchdog.
     */
    public static final int ZEGO_LINK = -100;
    public static final int KRNS_LINK = -400;
    public static final int DEFAULT_LINK = -300;
    public static final int PW_LINK = -200;
    public int mLinkType = DEFAULT_LINK;

    /**
     * Handles numeric native invoke codes: the open-finished code builds an open report, four
     * others carry SEI, LRC timestamps, voice power or user messages, and any other code supplies
     * the final URL and server IP. It returns true for the handled codes, and also without reading
     * the bundle when there is no player or listener, and false in the generic case.
     */
    public IjkMediaPlayer.OnNativeInvokeListener mNativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {
        @Override
        public boolean onNativeInvoke(int what, Bundle bundle) {
            if (ijkMediaPlayer == null || mEventListener == null) {
                return true;
            }
            if (what == 538382358) {
                SDKToolkit.INKELOGE("ljc", "sync player open event");
                if (isPZSP) {
                    final String serverIP = ijkMediaPlayer.getNodeIp();
                    SDKToolkit.INKELOGE("ljc", "pzsp serverIP:" + serverIP);
                    QAContext.setServerIP(serverIP);
                    curIPString = serverIP;
                }

                // Debug values 1 to 8 are read as timestamps for the open phases; each span is a
                // difference divided by 1000, so start 1,000,000 and render_fft 1,450,000 give
                // all_time 450.
                final long start = ijkMediaPlayer.getDebugInfoLong(1);
                final long init_time = ijkMediaPlayer.getDebugInfoLong(2);
                final long connect_time = ijkMediaPlayer.getDebugInfoLong(3);
                final long first_resp_time = ijkMediaPlayer.getDebugInfoLong(4);
                final long http_code = ijkMediaPlayer.getDebugInfoLong(5);

                final long open_success_t = ijkMediaPlayer.getDebugInfoLong(6);
                final long decode_fft = ijkMediaPlayer.getDebugInfoLong(7);
                final long render_fft = ijkMediaPlayer.getDebugInfoLong(8);

                final long open_time_init_tcp = (init_time - start) / 1000;
                final long open_time_tcp_http = (connect_time - init_time) / 1000;
                final long open_time_http_first_info = (first_resp_time - connect_time) / 1000;
                final long open_time_first_info_resp = (open_success_t - first_resp_time) / 1000;
                final long open_time_resp_first_decode = (decode_fft - open_success_t) / 1000;
                final long open_time_decode_render = (render_fft - decode_fft) / 1000;
                final long time_all = (render_fft - start) / 1000;
                // Engine decoder id 1 maps to mode 0 and 2 to mode 1; any other value reports -1.
                int mDecoder = ijkMediaPlayer.getVideoDecoder();
                int finalDecodeMode = -1;
                if (1 == mDecoder) {
                    finalDecodeMode = 0;
                } else if (2 == mDecoder) {
                    finalDecodeMode = 1;
                }

                final int decodeMode = finalDecodeMode;
                playerOpenDetail = "{";
                playerOpenDetail = playerOpenDetail + "\"init_time\":" + open_time_init_tcp + ",";
                playerOpenDetail = playerOpenDetail + "\"connect_time\":" + open_time_tcp_http + ",";
                playerOpenDetail = playerOpenDetail + "\"first_rsp_time\":" + open_time_http_first_info + ",";
                playerOpenDetail = playerOpenDetail + "\"open_success_t\":" + open_time_first_info_resp + ",";
                playerOpenDetail = playerOpenDetail + "\"decode_fft\":" + open_time_resp_first_decode + ",";
                playerOpenDetail = playerOpenDetail + "\"render_fft\":" + open_time_decode_render + ",";
                playerOpenDetail = playerOpenDetail + "\"http_code\":" + http_code + ",";
                playerOpenDetail = playerOpenDetail + "\"all_time\":" + time_all + ",";
                playerOpenDetail = playerOpenDetail + "\"DecoderMode\":" + decodeMode + ",";
                playerOpenDetail = playerOpenDetail + "\"stream_url\":\"" + mStreamUrl + "\",";
                playerOpenDetail = playerOpenDetail + "\"video_url\":\"" + mOriginUrl + "\",";
                playerOpenDetail = playerOpenDetail + "\"final_stream_url\":\"" + mFinalStreamUrl + "\"";
                playerOpenDetail = playerOpenDetail + "}";

                // Placeholder IP for URLs that isQuicStream accepts.
                if (isQuicStream(mStreamUrl)) {
                    curIPString = "quic_fake_ip";
                }
                SDKToolkit.INKELOGE("ljc", "player" + VideoPlayer.this + " open use time:" + time_all + " playerOpenDetail:" + playerOpenDetail);

                QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
                if (mEventListener != null) {
                    synchronized (this) {
                        if (mEventListener != null) {
                            mEventListener.onVideoEvent(6);
                            mEventListener.onVideoEvent(602);
                        }
                    }
                }
                QAContext.setPlayerDecodeType(decodeMode);
                QAContext.submitPlayerOpenInfo();
                return true;
            } else if (what == 538448160) {
                int wiki_sei_type = bundle.getInt("sei_type");
                String wiki_extra_msg = bundle.getString("sei_msg");
                return true;
            } else if(what == 538509849) {
                // The LRC timestamp is kept for getCurChorusMusicTime and sent to the extra
                // listener as event 1 with the current chorus id.
                int lrc_ts_ms = bundle.getInt("lrc_ts_ms");
                long lrc_timestamp = (long)lrc_ts_ms;
                mRemoteLrcTs = lrc_timestamp;

                mLogCount++;
                if ((mLogCount % 37) == 0) {
                    SDKToolkit.INKELOGE("ljc", "player LRC timestamp recvd:" + lrc_ts_ms + "ms.");
                }

                if (mExtraEventListener != null) {
                    mExtraEventListener.reportEvent(1, lrc_timestamp, mCurChorusID);
                }
                return true;
            } else if (what == 538972439) {
                String v = bundle.getString("voice_power");
                // Copied to a local first so a setter running between the check and the call
                // cannot turn it null.
                VideoEvent.PlayersVoicePower temp = mPlayersVoicePower;
                if (temp!=null) {
                    temp.onPlayersVoicePower(v);
                }
                return true;
            }else if (what == 538509864) {
                String extra_umsg = bundle.getString("extra_umsg");

                SDKToolkit.INKELOGE("ljc", "extra_umsg:" + extra_umsg);
                if (extra_umsg != null) {
                    String delims = ",";
                    // The message is comma separated with an integer type first: "1,abc" sets
                    // mCurChorusID to "abc" and "2" sends event 2. A non-numeric type throws
                    // NumberFormatException, and type 1 without a second field throws
                    // ArrayIndexOutOfBoundsException.
                    String[] msg_params = extra_umsg.split(delims);
                    int userMsgType = Integer.parseInt(msg_params[0]);

                    if (userMsgType == 1) {
                        mCurChorusID = msg_params[1];
                    } else if (userMsgType == 2) {
                        if (mExtraEventListener != null) {
                            mExtraEventListener.reportEvent(2, 0, null);
                        }
                    }
                }
                return true;
            }
            SDKToolkit.INKELOGE("ljc", "player " + "onNativeInvoke bundle:" + bundle.toString());
            // Generic case: the bundle's url becomes mFinalStreamUrl, null if absent, and a
            // non-null ip becomes the reported server IP.
            mFinalStreamUrl = bundle.getString("url");
            final String serverIPNew = bundle.getString("ip");
            if (serverIPNew != null) {
                SDKToolkit.INKELOGE("ljc", "player onNativeInvoke get ip:" + serverIPNew);
                QAContext.setServerIP(serverIPNew);
                curIPString = serverIPNew;
            }
            return false;
        }

    };

    /**
     * Ignores libName and calls VideoEngine.loadLibraries for every library the engine asks for.
     */
    public static final IjkLibLoader inkeLibLoader = new IjkLibLoader() {
        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
            VideoEngine.loadLibraries();
        }
    };

    /**
     * Static listener registered by requestAudioFocus: permanent loss mutes every registered
     * player and gives up focus, transient loss and ducking only mute, and a gain unmutes.
     * setAllAudioMute goes through setAudioMute, so these changes also overwrite each player's
     * curMuteFlag.
     */
    public static AudioManager.OnAudioFocusChangeListener mAudioFocusChange = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                    setAllAudioMute(true);
                    abandonAudioFocus();
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    setAllAudioMute(true);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    setAllAudioMute(true);
                    break;
                case AudioManager.AUDIOFOCUS_GAIN:
                    setAllAudioMute(false);
                    break;
            }
        }
    };

    /**
     * Per-player quality reporter for live playback; QAContextShortVideo is a second one used only
     * by getShortVideoLog.
     */
    public QualityAssurancePoly QAContext;
    public QualityAssurancePoly QAContextShortVideo;
    /**
     * These static short-video figures are filled by get_video_play_info and
     * get_video_metadata_info, submitted by getShortVideoLog, and stay null until filled.
     */
    public static String mDownloadTime;      //下载播放下载的缓冲时间
    public static String mSpeed;             //下载播放下载的下载速度
    public static String mFsize;             //下载播放下载的文件大小
    public static String mUrl;               //下载播放下载的url
    public static String mServerIp;          //下载播放下载的服务器ip
    public static String mBitRate;           //短视频码率
    public static String mVideoDuration;     //短视频总播放时长
    public static String mCacheDuration;   //缓冲时长
    public static String mFirstRenderDuration;
    public static String mVid;               //下载播放下载的视频id

    public Handler mEventHandler = new Handler(Looper.getMainLooper());

    public VideoPlayer(Context context) {
        this(context, 0, 0);
    }


    public VideoPlayer(Context context, int deviceWidth, long vid) {
        SDKToolkit.INKELOGE("ljc", "this:" + this + " VideoPlayer");
        if (ijkMediaPlayer == null) {
            ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
        }

        // Must be assigned before initPlayer, which reads the context to fetch the AudioManager on
        // first use.
        mContext = new WeakReference<Context>(context);
        initPlayer();

        // The class lock covers the lazy creation of the shared registry so concurrent
        // constructors add to one Vector.
        synchronized (VideoPlayer.class) {
            if (sVideoPlayerVec == null) {
                sVideoPlayerVec = new Vector<VideoPlayer>();
            }
            sVideoPlayerVec.add(this);
        }

        mZegoEventListener = new VideoEvent.EventListener() {
            @Override
            public void onVideoEvent(int eventCode) {
                SDKToolkit.INKELOGE("ljc", "this:" + this + "mZegoEventListener eventCode:" + eventCode);

                if (mEventListener != null) {
                    synchronized (this) {
                        if (mEventListener != null) {
                            mEventListener.onVideoEvent(eventCode);
                        }
                    }
                }
                // Wrapper event 604 counts as a successful open: it stops the watchdog from
                // reporting and submits an open report built from the wrapper's open time for
                // mZegoStreamID.
                if (eventCode == 604) {
                    openSuccess = true;
                    long timeOpen = ZegoFactory.getZegoWrapper(ZEGO_LINK).getPlayStateOpenTime(mZegoStreamID);
                    playerOpenDetail = "{";
                    playerOpenDetail = playerOpenDetail + "\"stream_url\":\"" + mStreamUrl + "\",";
                    playerOpenDetail = playerOpenDetail + "\"all_time\":\"" + timeOpen + "\",";
                    playerOpenDetail = playerOpenDetail + "\"open_status\":\"success\"";
                    playerOpenDetail = playerOpenDetail + "}";
                    String printString = "player" + VideoPlayer.this + playerOpenDetail;
                    QAContext.setStreamURL(false, mStreamUrl, mStreamUrl, "", false);
                    QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
                    QAContext.submitPlayerOpenInfo();
                }
            }
        };
    }

    /**
     * Returns false until a player has fetched the AudioManager; otherwise asks for transient
     * focus on the music stream and unmutes every registered player whether or not focus was
     * granted.
     */
    public static boolean requestAudioFocus() {
        if (mAudioManager == null) {
            return false;
        }
        int result = mAudioManager.requestAudioFocus(mAudioFocusChange,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        setAllAudioMute(false);
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }


    /**
     * Configures the freshly constructed player: options, listeners, the two QA contexts and the
     * default stall thresholds; resetInner and reset repeat the listener part for replacement
     * players.
     */
    private void initPlayer() {
        SDKToolkit.INKELOGE("ljc", "this:" + this + " initPlayer");
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
        QAContext = new QualityAssurancePoly();
        QAContextShortVideo = new QualityAssurancePoly();
        QAContext.changeLogType(512);
        // Defaults: within a 60000 ms window, more than 5 stalls or more than 20000 ms of stall
        // time raise event 502.
        setObserveParameters(60000, 5, 20000);
        ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
        ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.get().getSystemService(Context.AUDIO_SERVICE);
        }

    }

    /**
     * A zero interval or zero count disables the event 502 check in the buffering-start case; a
     * zero interval also makes 91050 drop every earlier snapshot once any time has passed.
     */
    public void setObserveParameters(int interval, int bufferedCount, int bufferedDuration) {
        observedInterval = interval;
        observedBufferedCount = bufferedCount;
        observedBufferedDuration = bufferedDuration;
    }

    /**
     * Dispatches engine messages on msg.what, and for 200 and 6000 also on msg.arg1; nothing is
     * handled unless both a listener and a player exist.
     */
    public IMediaPlayer.OnInkeMessageListener mInkeMessageListener = new IMediaPlayer.OnInkeMessageListener() {

        @Override
        public void onMessage(Message msg, Object obj) {
            if ((mEventListener != null) && (ijkMediaPlayer != null)) {
                switch (msg.what) {
                    // Connection finished: recorded in QA and reported as event 603.
                    case 1: {
                        QAContext.setConnectionFinish();
                        if (mEventListener != null) {
                            synchronized (this) {
                                if (mEventListener != null) {
                                    mEventListener.onVideoEvent(603);
                                }
                            }
                        }
                        break;
                    }
                    // Clears a pending seek marker and reports events 9 and 18.
                    case 2: {
                        isJustDoSeek = false;
                        if (mEventListener != null) {
                            synchronized (this) {
                                if (mEventListener != null) {
                                    mEventListener.onVideoEvent(9);
                                    mEventListener.onVideoEvent(18);
                                }
                            }
                        }
                        break;
                    }
                    // Video width and height arrive in arg1 and arg2.
                    case 5: {
                        QAContext.setVideoSize(msg.arg1, msg.arg2);
                        SDKToolkit.INKELOGE("lzq", "video size:" + msg.arg1);
                        if (mVideoSizeChangedListener != null) {
                            mVideoSizeChangedListener.OnVideoSizeChanged(msg.arg1, msg.arg2);
                        }
                        break;
                    }
                    // Clears a pending seek marker and submits QA exception info.
                    case 100: {
                        isJustDoSeek = false;
                        QAContext.submitExceptionInfo();
                        break;
                    }
                    case 200: {
                        switch (msg.arg1) {
                            // First video render: builds the full success report, marks the open
                            // successful and cancels the backup-URL timer for URLs that
                            // isQuicStream accepts.
                            case 3: {
                                SDKToolkit.INKELOGE("ljc", "MEDIA_INFO_VIDEO_RENDERING_START 3");
                                mFirstRenderDuration = String.valueOf(System.currentTimeMillis() - mRenderFirstFrameTime);
                                if (isPZSP) {
                                    final String serverIP = ijkMediaPlayer.getNodeIp();
                                    SDKToolkit.INKELOGE("ljc", "pzsp serverIP:" + serverIP);
                                    QAContext.setServerIP(serverIP);
                                    curIPString = serverIP;
                                }

                                final long start = ijkMediaPlayer.getDebugInfoLong(1);
                                final long init_time = ijkMediaPlayer.getDebugInfoLong(2);
                                final long connect_time = ijkMediaPlayer.getDebugInfoLong(3);
                                final long first_resp_time = ijkMediaPlayer.getDebugInfoLong(4);
                                final long http_code = ijkMediaPlayer.getDebugInfoLong(5);

                                final long open_success_t = ijkMediaPlayer.getDebugInfoLong(6);
                                final long decode_fft = ijkMediaPlayer.getDebugInfoLong(7);
                                final long render_fft = ijkMediaPlayer.getDebugInfoLong(8);


                                // Debug values 15 to 18 give the start and end of audio and video
                                // opening, reported as spans divided by 1000 like the other
                                // fields.
                                final long audio_open_start = ijkMediaPlayer.getDebugInfoLong(15);
                                final long audio_open_finish = ijkMediaPlayer.getDebugInfoLong(16);

                                final long video_open_start = ijkMediaPlayer.getDebugInfoLong(17);
                                final long video_open_finish = ijkMediaPlayer.getDebugInfoLong(18);

                                final long open_time_init_tcp = (init_time - start) / 1000;
                                final long open_time_tcp_http = (connect_time - init_time) / 1000;
                                final long open_time_http_first_info = (first_resp_time - connect_time) / 1000;
                                final long open_time_first_info_resp = (open_success_t - first_resp_time) / 1000;
                                final long open_time_resp_first_decode = (decode_fft - open_success_t) / 1000;
                                final long open_time_decode_render = (render_fft - decode_fft) / 1000;
                                final long time_all = (render_fft - start) / 1000;

                                int mDecoder = ijkMediaPlayer.getVideoDecoder();
                                int finalDecodeMode = -1;
                                if (1 == mDecoder) {
                                    finalDecodeMode = 0;
                                } else if (2 == mDecoder) {
                                    finalDecodeMode = 1;
                                }

                                final int decodeMode = finalDecodeMode;
                                playerOpenDetail = "{";
                                playerOpenDetail = playerOpenDetail + "\"open_status\":\"success\",";
                                playerOpenDetail = playerOpenDetail + "\"init_time\":" + open_time_init_tcp + ",";
                                playerOpenDetail = playerOpenDetail + "\"connect_time\":" + open_time_tcp_http + ",";
                                playerOpenDetail = playerOpenDetail + "\"first_rsp_time\":" + open_time_http_first_info + ",";
                                playerOpenDetail = playerOpenDetail + "\"open_success_t\":" + open_time_first_info_resp + ",";
                                playerOpenDetail = playerOpenDetail + "\"decode_fft\":" + open_time_resp_first_decode + ",";
                                playerOpenDetail = playerOpenDetail + "\"render_fft\":" + open_time_decode_render + ",";
                                playerOpenDetail = playerOpenDetail + "\"http_code\":" + http_code + ",";
                                playerOpenDetail = playerOpenDetail + "\"all_time\":" + time_all + ",";
                                playerOpenDetail = playerOpenDetail + "\"audio_open\":" + (audio_open_finish - audio_open_start) / 1000 + ",";
                                playerOpenDetail = playerOpenDetail + "\"video_open\":" + (video_open_finish - video_open_start) / 1000 + ",";
                                playerOpenDetail = playerOpenDetail + "\"video_end_to_first_decode\":" + (decode_fft - video_open_finish) / 1000 + ",";
                                playerOpenDetail = playerOpenDetail + "\"DecoderMode\":" + decodeMode + ",";
                                playerOpenDetail = playerOpenDetail + "\"has_audio\":" + ijkMediaPlayer.getDebugInfoLong(107) + ",";
                                playerOpenDetail = playerOpenDetail + "\"has_video\":" + ijkMediaPlayer.getDebugInfoLong(108) + ",";
                                playerOpenDetail = playerOpenDetail + "\"stream_url\":\"" + mStreamUrl + "\",";
                                playerOpenDetail = playerOpenDetail + "\"video_url\":\"" + mOriginUrl + "\",";
                                playerOpenDetail = playerOpenDetail + "\"final_stream_url\":\"" + mFinalStreamUrl + "\"";
                                playerOpenDetail = playerOpenDetail + "}";
                                // The timer posted by normalStart is cancelled once rendering
                                // starts, so a working stream is not switched to mBackUrl.
                                if (isQuicStream(mStreamUrl)) {
                                    curIPString = "quic_fake_ip";
                                    mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
                                }
                                SDKToolkit.INKELOGE("ljc", "player" + VideoPlayer.this + " open use time:" + time_all + " playerOpenDetail:" + playerOpenDetail);

                                QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);

                                if (mEventListener != null) {
                                    synchronized (this) {
                                        if (mEventListener != null) {
                                            mEventListener.onVideoEvent(6);
                                            mEventListener.onVideoEvent(602);
                                        }
                                    }
                                }
                                QAContext.setPlayerDecodeType(decodeMode);
                                // Open info is submitted only on the first render success of
                                // each start, so a later render start does not report twice.
                                if (openSuccess == false) {
                                    QAContext.submitPlayerOpenInfo();
                                }
                                openSuccess = true;
                                SDKToolkit.INKELOGE("ljc", "wlz player open success ");
                                break;
                            }

                            // Buffering start: the start time is kept for the end case, QA marks
                            // an interruption, and events 5 and 110 are sent.
                            case 701: {
                                mLoadingDuration = System.currentTimeMillis();
                                SDKToolkit.INKELOGE("ljc2", "player setInteruption");
                                QAContext.setInteruption();
                                if (mEventListener != null) {
                                    synchronized (this) {
                                        if (mEventListener != null) {
                                            mEventListener.onVideoEvent(5);
                                            mEventListener.onVideoEvent(110);
                                        }
                                    }
                                }
                                break;
                            }

                            case 702: {
                                SDKToolkit.INKELOGE("ljc2", "player MEDIA_INFO_BUFFERING_END");
                                // Stall length in milliseconds; a start at 10,000 and an end at
                                // 10,750 store "750".
                                mCacheDuration = String.valueOf(System.currentTimeMillis() - mLoadingDuration);
                                QAContext.setContinue();
                                // Fills the server IP from getNodeIp only if none has been
                                // recorded yet.
                                if (isPZSP) {
                                    if (curIPString == null) {
                                        final String serverIP = ijkMediaPlayer.getNodeIp();
                                        SDKToolkit.INKELOGE("ljc", "pzsp  MEDIA_INFO_BUFFERING_END serverIP:" + serverIP);
                                        curIPString = serverIP;
                                    }
                                }

                                if (mEventListener != null) {
                                    synchronized (this) {
                                        if (mEventListener != null) {
                                            // A seek pending since Seek is reported as event 17
                                            // before the usual event 6.
                                            if (isJustDoSeek == true) {
                                                isJustDoSeek = false;
                                                mEventListener.onVideoEvent(17);
                                            }
                                            mEventListener.onVideoEvent(6);
                                        }
                                    }
                                }

                                break;
                            }

                            // Both values pass from arg2 to QA unchanged.
                            case 6104: {
                                QAContext.setP2PTimeInterval(msg.arg2);
                                break;
                            }

                            case 6105: {
                                String frameIntervalInfo = "player setVideoFrameInterval:" + msg.arg2;
                                QAContext.setVideoFrameInterval(msg.arg2);
                                break;
                            }

                            // Rotation in degrees arrives in arg2.
                            case 10001: {
                                if (mRotationChangedListener!=null) {
                                    mRotationChangedListener.OnVideoRotationChangedDegree(msg.arg2);
                                }
                                break;
                            }

                            // Audio render start is reported as event 604; unlike video render, it
                            // does not set openSuccess.
                            case 10002: {
                                SDKToolkit.INKELOGE("ljc", "MEDIA_INFO_AUDIO_RENDERING_START");
                                if (mEventListener != null) {
                                    synchronized (this) {
                                        if (mEventListener != null) {
                                            mEventListener.onVideoEvent(604);
                                        }
                                    }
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
                            // Bitrate report: arg2 is stored, reported as event 501 and copied
                            // into three QA fields along with the engine's audio cache duration.
                            case 91000:
                                mCurBitrate = msg.arg2;
                                if (mEventListener != null) {
                                    synchronized (this) {
                                        if (mEventListener != null) {
                                            mEventListener.onVideoEvent(501);
                                        }
                                    }

                                }

                                QAContext.setStreamBitrate(msg.arg2, (int) ijkMediaPlayer.getAudioCachedDuration());
                                QAContext.setNetworkBitrate(msg.arg2);
                                QAContext.setVideoBitrate(msg.arg2);
                                // Samples CDN cache info only during the first 60 reports and only
                                // when the current epoch second is a multiple of 5, so a report at
                                // second 115 samples and one at 116 does not; the info is stored
                                // only when debug values 101 and 102 are equal.
                                if (++mCDNCacheInvokeCount <= 60) {
                                    // Update CDN cache info every five seconds.
                                    if ((System.currentTimeMillis() / 1000 % 5) == 0) {
                                        long nGop = ijkMediaPlayer.getDebugInfoLong(100);
                                        long iFrameStartTs = ijkMediaPlayer.getDebugInfoLong(101);
                                        long iFrameEndTs = ijkMediaPlayer.getDebugInfoLong(102);
                                        long nStartTs = ijkMediaPlayer.getDebugInfoLong(103);
                                        long nBitrate = ijkMediaPlayer.getDebugInfoLong(104);
                                        long nDispatcherHeight = ijkMediaPlayer.getDebugInfoLong(105);
                                        long nDispatcherWidth = ijkMediaPlayer.getDebugInfoLong(106);
                                        if (iFrameStartTs == iFrameEndTs) {
                                            QAContext.setCdnCacheInfo(nGop, iFrameEndTs, nStartTs, nBitrate, nDispatcherHeight, nDispatcherWidth);
                                        }
                                    }
                                }
                                break;
                            // Kronos play info arrives as a JSON string in msg.obj; it is stored
                            // in QA and used for bitrate adaptation.
                            case 91005: {
                                if (msg.obj != null) {
                                    String kronosPlayInfo = (String) msg.obj;
                                    QAContext.setKronosPlayInfo(kronosPlayInfo);
                                    updateBitrateAdaptInfo(kronosPlayInfo);
                                }
                                break;
                            }
                            case 91060:
                                QAContext.setPowerInfoDiffTime(msg.arg2);
                                break;
                            case 91070:
                                QAContext.setPowerInfoBuffTime(msg.arg2);
                                break;
                            case 92000:
                                mVideoCodecID = msg.arg2;
                                SDKToolkit.INKELOGE("ljc", "Video Player video codec ID:" + mVideoCodecID);
                                break;

                            default:
                                break;

                        }
                        break;
                    }

                    // Redispatch request: playback stops and KronosRoom is asked to redispatch the
                    // current SSRC, so mKronosRoom must exist by then.
                    case 91006: {
                        SDKToolkit.INKELOGE("ljc", "Kronos player redispatch, SSRC : " + mKronosSSRC);
                        VideoPlayer.this.stop();
                        mKronosRoom.kronosRedispatch(false, mKronosSSRC);
                        break;
                    }

                    // Buffering start: records the start time, then checks the window. For first
                    // and last snapshots with totals of 3000 ms over 2 stalls and 25000 ms over 9
                    // stalls, the deltas 22000 and 7 exceed 20000 and 5, so event 502 is sent;
                    // either delta alone is enough.
                    case 91040: {
                        isBufferedStart = true;
                        lastBufferedStartTime = System.currentTimeMillis();

                        if ((observedInterval != 0) && (observedBufferedCount != 0) && (!bufferedList.isEmpty())) {
                            BufferedBlockObject firstBlock = bufferedList.get(0);
                            BufferedBlockObject lastBlock = bufferedList.get(bufferedList.size() - 1);
                            int deltaDuration = (int) Math.abs(firstBlock.getTotalBufferedDuration() - lastBlock.getTotalBufferedDuration());
                            int deltaCount = (int) Math.abs(firstBlock.getBufferedCount() - lastBlock.getBufferedCount());
                            if (mEventListener != null) {
                                synchronized (this) {
                                    if (mEventListener != null) {
                                        if ((deltaDuration > observedBufferedDuration) || (deltaCount > observedBufferedCount)) {
                                            mEventListener.onVideoEvent(502);
                                        }
                                    }
                                }
                            }
                        }
                        break;
                    }

                    // Buffering end: ignored until a start has been seen. The stall length is
                    // added to the totals, snapshots older than the window are dropped and the new
                    // one is appended; with a 60000 ms window, a snapshot taken 61000 ms before
                    // the new one is removed.
                    case 91050: {
                        if (isBufferedStart && lastBufferedStartTime > 0) {
                            bufferedCount++;
                            long currentTime = System.currentTimeMillis();
                            int blockDuration = (int) (currentTime - lastBufferedStartTime);
                            totalBufferedDuration = totalBufferedDuration + blockDuration;
                            BufferedBlockObject newBlock = new BufferedBlockObject(currentTime, totalBufferedDuration, bufferedCount);
                            // Drop blocks that fall outside the observed interval.
                            Iterator<BufferedBlockObject> iterator = bufferedList.iterator();
                            while (iterator.hasNext()) {
                                BufferedBlockObject oldBlock = iterator.next();
                                if (newBlock.getCurTime() - oldBlock.getCurTime() > observedInterval) {
                                    iterator.remove();
                                }
                            }
                            bufferedList.add(newBlock);
                        }
                        break;
                    }

                    case 10016: {
                        // Download progress is forwarded only when arg2 differs from the last
                        // forwarded value, so repeats are dropped.
                        if (mCacheDownloadProListener != null && mLastCachePro != msg.arg2) {
                            mLastCachePro = msg.arg2;
                            mCacheDownloadProListener.onCacheVideoDownloadEvent(msg.arg1, msg.arg2, (String) msg.obj);
                        }
                        break;
                    }

                    case 10017: {
                        // Error codes are deduplicated the same way as progress, against the last
                        // forwarded arg2.
                        if (mCacheDownloadErrorCodeListener != null && mLastCacheErrorCode != msg.arg2) {
                            mLastCacheErrorCode = msg.arg2;
                            Log.e("lhf", "______________________msg");
                            mCacheDownloadErrorCodeListener.onCacheVideoDownloadErrorCodeEvent(msg.arg1, msg.arg2, (String) msg.obj);
                        }
                        break;
                    }

                    // Reported as event 16.
                    case 10018: {
                        if (mEventListener != null) {
                            synchronized (this) {
                                if (mEventListener != null) {
                                    mEventListener.onVideoEvent(16);
                                }
                            }
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        }

    };

    /**
     * Attempts made by mErrorRunnable since the last rebuild; reset to 0 when a rebuild happens.
     */
    public int playRetryCount = 0;
    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that constructed the player, which must have one.
     */
    public Handler mErrorHandler = new Handler();
    /**
     * Retry loop after an error: it returns once the target state is idle, and otherwise rebuilds
     * the stream as soon as the network is connected or on the fifth attempt, re-posting itself
     * every 1000 ms until then. With no network, runs 1 to 4 re-post and run 5 rebuilds.
     */
    public Runnable mErrorRunnable = new Runnable() {
        @Override
        public void run() {
            SDKToolkit.INKELOGE("ljc", "mErrorRunnable mTargetState:" + mTargetState);
            if (mTargetState == TargetState.STATE_IDLE) {
                return;
            }
            int nwState = netWorkState();
            SDKToolkit.INKELOGE("ljc", "mErrorRunnable netWorkState:" + nwState + " rc:" + playRetryCount);

            playRetryCount++;
            if (1 == nwState || playRetryCount >= 5) {
                playRetryCount = 0;
                // Attaches the listeners to whatever player ijkMediaPlayer now holds, which
                // resetInner may have replaced.
                ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
                ijkMediaPlayer.setOnErrorListener(mErrorListener);

                SDKToolkit.INKELOGE("ljc", "VideoPlayer mErrorRunnable setStreamUrl:" + mStreamUrl);
                // The stop before the rebuild left STATE_STOPED, which setStreamUrl would reject.
                mTargetState = TargetState.STATE_IDLE;
                // Passes mStreamUrl, the already rewritten URL, rather than mOriginUrl, so
                // setStreamUrl parses the rewritten form.
                setStreamUrl(mStreamUrl, mDetectFastServerFlag);
                // setStreamType is reapplied because the rebuilt player starts without the
                // stream-type options.
                setStreamType(mPlayerStreamType);
                start();
            } else {
                mErrorHandler.postDelayed(mErrorRunnable, 1000);
            }
        }
    };

    /**
     * ifErrorReport limits errReport to one report per watchdog; openSuccess is cleared by start
     * and set on first video render or wrapper event 604.
     */
    public boolean ifErrorReport = false;
    public boolean openSuccess = false;
    /**
     * Ticks of 100 ms left before the watchdog reports a failed open; it counts down from 100, and
     * errReport runs once it drops below zero.
     */
    public AtomicInteger delayCatchSleepTimes = new AtomicInteger(100);
    /**
     * Reports a failed open at most once per watchdog and only on the thread held in
     * delayCatchThread, so a watchdog that was interrupted and replaced cannot report. It sends
     * event 7, then submits an open report marked failed, with timing details only when a player
     * exists and no release is running.
     */
    private synchronized void errReport() {
        if (ifErrorReport) return;
        synchronized (delayCatchThreadReportLock) {
            if (delayCatchThread == null || Thread.currentThread().getId() != delayCatchThread.getId())  return;
            ifErrorReport = true;
        }
        if (mEventListener != null) {
            mEventListener.onVideoEvent(7);
        }
        mFirstRenderDuration = String.valueOf(System.currentTimeMillis() - mRenderFirstFrameTime);
        playerOpenDetail = "{";
        playerOpenDetail = playerOpenDetail + "\"open_status\":\"failed\"";
        int finalDecodeMode = -1;
        // The player lock keeps these debug reads apart from the moment reset, resetInner or
        // release set ijkMediaPlayer to null.
        synchronized (mIjkPlayerLock) {
            if (ijkMediaPlayer != null) {
                if(!isPlayReleaseing) {
                   playerOpenDetail = playerOpenDetail + ",";
                    if (isPZSP) {
                        final String serverIP = ijkMediaPlayer.getNodeIp();
                        SDKToolkit.INKELOGE("ljc", "pzsp serverIP:" + serverIP);
                        QAContext.setServerIP(serverIP);
                        curIPString = serverIP;
                    }
                    // Uses the private getDebugInfoLong, which returns 0 when there is no player.
                    final long start = getDebugInfoLong(1);
                    final long init_time = getDebugInfoLong(2);
                    final long connect_time = getDebugInfoLong(3);
                    final long first_resp_time = getDebugInfoLong(4);
                    final long http_code = getDebugInfoLong(5);

                    final long open_success_t = getDebugInfoLong(6);
                    final long decode_fft = getDebugInfoLong(7);
                    final long render_fft = getDebugInfoLong(8);

                    final long audio_open_start = getDebugInfoLong(15);
                    final long audio_open_finish = getDebugInfoLong(16);

                    final long video_open_start = getDebugInfoLong(17);
                    final long video_open_finish = getDebugInfoLong(18);

                    final long open_time_init_tcp = (init_time - start) / 1000;
                    final long open_time_tcp_http = (connect_time - init_time) / 1000;
                    final long open_time_http_first_info = (first_resp_time - connect_time) / 1000;
                    final long open_time_resp_first_decode = (decode_fft - open_success_t) / 1000;
                    final long open_time_decode_render = (render_fft - decode_fft) / 1000;
                    final long time_all = (render_fft - start) / 1000;

                    int mDecoder = 0;
                    if (ijkMediaPlayer != null) {
                        mDecoder = ijkMediaPlayer.getVideoDecoder();
                    }

                    if (1 == mDecoder) {
                        finalDecodeMode = 0;
                    } else if (2 == mDecoder) {
                        finalDecodeMode = 1;
                    }

                    playerOpenDetail = playerOpenDetail + "\"init_time\":" + open_time_init_tcp + ",";
                    playerOpenDetail = playerOpenDetail + "\"connect_time\":" + open_time_tcp_http + ",";
                    playerOpenDetail = playerOpenDetail + "\"first_rsp_time\":" + open_time_http_first_info + ",";
                    playerOpenDetail = playerOpenDetail + "\"decode_fft\":" + open_time_resp_first_decode + ",";
                    playerOpenDetail = playerOpenDetail + "\"render_fft\":" + open_time_decode_render + ",";
                    playerOpenDetail = playerOpenDetail + "\"http_code\":" + http_code + ",";
                    playerOpenDetail = playerOpenDetail + "\"all_time\":" + time_all + ",";
                    playerOpenDetail = playerOpenDetail + "\"audio_open\":" + (audio_open_finish - audio_open_start) / 1000 + ",";
                    playerOpenDetail = playerOpenDetail + "\"video_open\":" + (video_open_finish - video_open_start) / 1000 + ",";
                    playerOpenDetail = playerOpenDetail + "\"video_end_to_first_decode\":" + (decode_fft - video_open_finish) / 1000 + ",";
                    playerOpenDetail = playerOpenDetail + "\"DecoderMode\":" + finalDecodeMode + ",";
                    playerOpenDetail = playerOpenDetail + "\"has_audio\":" + getDebugInfoLong(107) + ",";
                    playerOpenDetail = playerOpenDetail + "\"has_video\":" + getDebugInfoLong(108) + ",";
                    playerOpenDetail = playerOpenDetail + "\"stream_url\":\"" + mStreamUrl + "\",";
                    playerOpenDetail = playerOpenDetail + "\"video_url\":\"" + mOriginUrl + "\",";
                    playerOpenDetail = playerOpenDetail + "\"final_stream_url\":\"" + mFinalStreamUrl;
                }
            }
        }
        playerOpenDetail = playerOpenDetail + "\"}";
        SDKToolkit.INKELOGE("ljc", "player open err, delay or er playerOpenDetail:" + playerOpenDetail);
        QAContext.setPlayerOpenDetailTimeInfo(playerOpenDetail);
        // Decoder mode stays -1 when no details were read.
        QAContext.setPlayerDecodeType(finalDecodeMode);
        QAContext.submitPlayerOpenInfo();
    }

    /**
     * Serialises the switch to mBackUrl started by the timeout runnable and by the error listener.
     */
    public final Object mQuicLock = new Object();
    /**
     * Bound to the constructing thread's looper like mErrorHandler; normalStart posts the 8000 ms
     * timer on it.
     */
    public Handler mTimeoutHandler = new Handler();
    /**
     * If a URL that isQuicStream accepts is still playing or meant to play 8000 ms after
     * normalStart and first render has not cancelled this, playback switches to the URL-decoded
     * mBackUrl.
     */
    public Runnable mTimeoutRunnable = () -> {
        if (isQuicStream(mStreamUrl) && (isPlaying() || mTargetState == TargetState.STATE_PLAYING)) {
            synchronized (mQuicLock) {
                switchUrl(URLDecoder.decode(mBackUrl), 0, 0);
            }
        }
    };

    /**
     * Engine error handling: code -10000 is also reported as event 3. Active URLs that
     * isQuicStream accepts switch to mBackUrl; anything else is stopped, rebuilt with the stored
     * audio SID and options, and retried by mErrorRunnable after 1000 ms.
     */
    public IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            SDKToolkit.INKELOGE("ljc", "player Error: " + what + "," + extra);
            if (!(ijkMediaPlayer == null) && mEventListener != null) {
                SDKToolkit.INKELOGE("ljc", "player Error 2");
                if (what == -10000) {
                    if (mEventListener != null) {
                        mEventListener.onVideoEvent(3);
                    }
                }
                if (isQuicStream(mStreamUrl) && (isPlaying() || mTargetState == TargetState.STATE_PLAYING)) {
                    curIPString = "quic_fake_ip";
                    mTimeoutHandler.removeCallbacks(mTimeoutRunnable);
                    synchronized (mQuicLock) {
                        switchUrl(URLDecoder.decode(mBackUrl), 0, 0);
                    }
                } else {
                    // stop leaves STATE_STOPED, so resetInner passes its idle check and replaces
                    // the player.
                    stop();
                    resetInner();
                    ijkMediaPlayer.setAudioSID(curSid);
                    setIJKPlayerOption();
                    mErrorHandler.postDelayed(mErrorRunnable, 1000);
                }

            }
            return true;
        }
    };

    /**
     * Completion of a URL containing ".flv" after its first character is treated as a dropped live
     * stream and goes through the same rebuild and retry as an error; whenever a player exists,
     * event 19 follows.
     */
    public IMediaPlayer.OnCompletionListener mOnCompleteListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer arg0) {
            SDKToolkit.INKELOGE("ljc", "stream onCompletion call this:" + String.valueOf(this));
            if (ijkMediaPlayer == null) {
                return;
            }
            if (mStreamUrl.indexOf(".flv") > 0) {
                SDKToolkit.INKELOGE("ljc", "stream onCompletion reset");
                stop();
                resetInner();
                ijkMediaPlayer.setAudioSID(curSid);
                setIJKPlayerOption();
                mErrorHandler.postDelayed(mErrorRunnable, 1000);
            }
            if (mEventListener != null) {
                mEventListener.onVideoEvent(19);
            }
        }
    };

    /**
     * Read by queued cache plays and transforms and by errReport; it is true only while a queued
     * release is running.
     */
    public boolean isPlayReleaseing = false;
    /**
     * Queues the release of the given player on mThreadPool so the calling thread does not wait
     * for it.
     */
    private void asyncReleasePlayer(IjkMediaPlayer playerRelease) {
        SDKToolkit.INKELOGE("ljc", "asyncReleasePlayer start this:" + this);
        // The single-thread executor runs releases, cache plays and transforms in submit order.
        // isPlayReleaseing is set only while the release runs, so tasks for the next player run.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                isPlayReleaseing = true;
                playerRelease.release();
                isPlayReleaseing = false;
                SDKToolkit.INKELOGE("ljc", "asyncReleasePlayer over this:" + VideoPlayer.this);
            }
        });
    }

    /**
     * The player instance is captured at call time, so a later swap of ijkMediaPlayer does not
     * redirect the queued cache play; exceptions are logged and swallowed on the worker.
     */
    private void asyncPlayCache(IjkMediaPlayer playCache, String tag, String key) {
        SDKToolkit.INKELOGE("ljc", "asyncPlayCache start");
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Skips the cache play while a release is marked as running.
                if (isPlayReleaseing) {
                    SDKToolkit.INKELOGE("ljc", "asyncPlayCache is releasing return");
                    return;
                }
                try {
                    mRenderFirstFrameTime = System.currentTimeMillis();
                    playCache.playCache(tag, key);
                } catch (Exception e) {
                    SDKToolkit.INKELOGE("ljc", "playCache fail for:" + e);
                }
                SDKToolkit.INKELOGE("ljc", "asyncPlayCache over");
            }
        });

    }

    /**
     * Same pattern as asyncPlayCache, calling transform on the captured player.
     */
    private void asyncTransform(IjkMediaPlayer playCache, String key) {
        SDKToolkit.INKELOGE("ljc", "asyncTransform start");
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (isPlayReleaseing) {
                    SDKToolkit.INKELOGE("ljc", "asyncTransform is releasing return");
                    return;
                }
                try {
                    mRenderFirstFrameTime = System.currentTimeMillis();
                    playCache.transform(key);
                } catch (Exception e) {
                    SDKToolkit.INKELOGE("ljc", "asyncTransform fail for:" + e);
                }
                SDKToolkit.INKELOGE("ljc", "asyncTransform over");
            }
        });

    }

    private boolean isQuicStream(String url) {
        return !TextUtils.isEmpty(url) && url.length() > 7 && "ikqc://".equals(url.substring(0, 7));
    }

    /**
     * Appends app version, auth version 1, the current millisecond time and a four-character
     * signature taken from AppUtils.md5 of those values plus a fixed suffix, so each call yields a
     * fresh timestamp and signature.
     */
    private String makeAuthUrl(String oldUrl) {
        String appVersion = AppUtils.getLocalVersionName(mContext.get());
        int authVersion = 1;
        long currentTime = System.currentTimeMillis();
        String md5Info = AppUtils.md5(appVersion + authVersion + currentTime + "authpull_sdk");
        String shortMd5Info = "" + md5Info.charAt(0) + md5Info.charAt(8) + md5Info.charAt(16) + md5Info.charAt(24);
        // Characters 0, 8, 16 and 24 of the digest form the signature.
        StringBuilder extraInfo = new StringBuilder();
        // Parameters are joined with '&' directly after oldUrl, so "a.flv?x=1" becomes
        // "a.flv?x=1&sdk_version=...".
        extraInfo.append(oldUrl);
        extraInfo.append("&sdk_version=");
        extraInfo.append(appVersion);
        extraInfo.append("&sdk_auth_version=");
        extraInfo.append(authVersion);
        extraInfo.append("&sdk_ts=");
        extraInfo.append(currentTime);
        extraInfo.append("&sdk_md5sum=");
        extraInfo.append(shortMd5Info);

        return extraInfo.toString();
    }



    /**
     * The flags are read later by setStreamUrl, setIJKPlayerOption and the codec selector, so they
     * affect the next player setup rather than the current stream.
     */
    public void setHardDecode(boolean enableHardDecode, boolean enableWhiteList) {
        mEnableHardDecode = enableHardDecode;
        mEnableWhiteList = enableWhiteList;
        SDKToolkit.INKELOGE("ljc", "lbb  setHardDecode:" + enableHardDecode + " ," + enableWhiteList);
    }

    public void enableChaseRate(boolean enable) { mEnableChaseRate = enable; }

    /**
     * Plays a URL directly through normalStart, skipping setStreamUrl parsing, the watchdog and
     * the state change made by start; under KRNS_LINK normalStart replaces the URL with
     * mStreamUrlKrns.
     */
    public void testStartPlayKrns(String strURL) {
        mStreamUrl = strURL;
        normalStart();
    }

    public void KronosSetDisPlaySlot(int slot) {
        SDKToolkit.INKELOGE("ljc", "KronosSetDisPlaySlot:" + slot);
        mKronosDisSlot = slot;
    }

    /**
     * Feeds the ijk player: picks the final URL and server IP, records them in QA, sets the data
     * source, sends event 5, prepares asynchronously, marks STATE_PLAYING and attaches the
     * display. It returns early when the player is already playing or targeted to play, so repeat
     * calls do nothing.
     */
    private void normalStart() {
        SDKToolkit.INKELOGE("ljc", "normalStart() this:" + this);
        if (ijkMediaPlayer == null) {
            return;
        }
        if (isPlaying() || (mTargetState == TargetState.STATE_PLAYING)) {
            return;
        }
        try {
            if (mLinkType == KRNS_LINK) {
                mStreamUrl = mStreamUrlKrns;
            }

            String finalString = mStreamUrl;
            // Local files and pipes have no host, so their server IP starts empty.
            String serverIP = (mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE && mPlayerStreamType != PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) ? SDKToolkit.getUrlHost(mStreamUrl) : "";
            boolean fastServerFlag = false;
            if (mStreamUrl.contains("ikHost=ws")) {
                if (mStreamUrl.contains("ikOp=1")) {
                    String str = SDKToolkit.getFastServerInfo(mStreamUrl);
                    if (!str.isEmpty()) {
                        String[] serverInfos = str.split("\\|");
                        if (serverInfos != null && serverInfos.length == 3) {
                            if (serverInfos[0] != null && !serverInfos[0].isEmpty() && serverInfos[1] != null && !serverInfos[1].isEmpty() && serverInfos[2] != null && !serverInfos[2].isEmpty()) {
                                if (serverInfos[0].charAt(0) == '1') {
                                    fastServerFlag = true;
                                }
                                finalString = serverInfos[1];
                                serverIP = serverInfos[2];
                            }
                        }
                    }

                    SDKToolkit.INKELOGE("ljc", "fastServerFlag " + fastServerFlag + " finalString: " + finalString + " serverIp: " + serverIP);
                }
            }
            // Except for ikHost=pz URLs, link-optimised URLs use the preferred link only when its
            // level is above the ordinal of InkeOptimalLevel_None, which is 1: BanOptimal and None
            // keep the URL, LocalDNS and higher rebuild it with the chosen IP and port when the
            // rebuild is non-empty.
            if (!(mStreamUrl.contains("ikHost=pz"))) {
                if (mStreamUrl.contains("ikNetOp=")) {
                    int optimizeLevel = InkeOptimalLevel.InkeOptimalLevel_None.ordinal();
                    InkeLinkInfo info = NetworkLinkPreference.getOptimalLinkResult(mStreamUrl);
                    pingDebugInfo = info.pingDebugInfo;
                    if (info.optimalLevel > optimizeLevel) {
                        String strPath = NetworkLinkPreference.rebuildStreamURL(mStreamUrl, info.optimalIp, info.optimalPort);
                        if (!strPath.isEmpty()) {
                            finalString = strPath;
                            serverIP = info.optimalIp;
                            fastServerFlag = true;
                            SDKToolkit.INKELOGE("ljc", "[start] rebuildUrl : " + finalString + " mStreamUrl : " + mStreamUrl + " info.optimalLevel: " + info.optimalLevel + " optimizeLevel:" + optimizeLevel);
                        }
                    }
                }
            }

            // Arms the 8000 ms timer that switches to mBackUrl unless first render cancels it.
            if (isQuicStream(mStreamUrl)) {
                mTimeoutHandler.postDelayed(mTimeoutRunnable, 8000);
            }

            // Auth parameters go onto finalString, so a rebuilt or fast-server URL is signed too.
            if ((mStreamUrl.indexOf(".flv") > 0) && !isQuicStream(mStreamUrl)) {
                finalString = makeAuthUrl(finalString);
                SDKToolkit.INKELOGE("ljc", "makeAuthUrl finalString:" + finalString);
            }


            if (isPZSP) {
                fastServerFlag = mDetectFastServerFlag;
            }
            // Kronos streams skip this; streamInfoCallback already recorded the krns URL.
            if (mLinkType != KRNS_LINK) {
                QAContext.setStreamURL(false, mStreamUrl, finalString, serverIP, fastServerFlag);
            }
            ijkMediaPlayer.setDataSource(finalString);
            SDKToolkit.INKELOGE("ljc", "setDataSource : " + finalString);
            QAContext.submitPlayerOpenInfo();
        } catch (Exception ex) {
            // Failures before prepare are only logged; the method still sends event 5, prepares
            // and marks STATE_PLAYING.
            SDKToolkit.INKELOGE("ljc", "normalStart befor prepareAsync fail for:" + ex);
            ex.printStackTrace();
        }
        if (mEventListener != null) {
            synchronized (this) {
                if (mEventListener != null) {
                    mEventListener.onVideoEvent(5);
                }
            }
        }
        // First-frame timing starts here, just before prepareAsync.
        mRenderFirstFrameTime = System.currentTimeMillis();
        try {
            ijkMediaPlayer.prepareAsync();
        } catch (Exception ex) {
            SDKToolkit.INKELOGE("ljc", "start prepareAsync fail for:" + ex);
        }
        mEnterRoomTime = System.currentTimeMillis();
        mTargetState = TargetState.STATE_PLAYING;
        // A SurfaceHolder given to setDisplay takes precedence over a Surface.
        if (mSurfaceHolder != null) {
            ijkMediaPlayer.setDisplay(mSurfaceHolder);
        } else if (mSurface != null) {
            ijkMediaPlayer.setDisplay(mSurface);
        }

    }

    /**
     * Stops tracking the current watchdog and rearms the report state for the next start; because
     * errReport compares the caller with delayCatchThread, a thread still running after this
     * cannot report.
     */
    private void interruptDelayCatchThread() {
        synchronized (delayCatchThreadReportLock) {
            if (delayCatchThread != null) {
                delayCatchThread.interrupt();
            }
            delayCatchThread = null;
            ifErrorReport = false;
            delayCatchSleepTimes.set(100);
        }
    }

    /**
     * Guards delayCatchThread and the report flag between delayCatch, interruptDelayCatchThread
     * and errReport.
     */
    public Object delayCatchThreadReportLock = new Object();

    /**
     * Starts a watchdog unless one is already tracked. It sleeps in 100 ms steps and calls
     * errReport once the counter passes below zero, after 101 steps or about 10.1 s without a
     * first render, and exits early once openSuccess is set or no player exists.
     */
    private void delayCatch() {
        SDKToolkit.INKELOGE("ljc", "delayCatch");
        // 启动延时播放监测线程
        synchronized (delayCatchThreadReportLock) {
            // The field is cleared only by interruptDelayCatchThread, so while it still holds a
            // finished thread a new start does not create another watchdog or reset the counter.
            if (delayCatchThread == null) {
                delayCatchSleepTimes.set(100);
                SDKToolkit.INKELOGE("ljc", "new delayCatchThread AND set delayCatchSleepTimes");
                delayCatchThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // An interrupt during sleep is caught, which clears the thread's interrupt
                        // flag, so the loop keeps counting until one of the other exit conditions
                        // holds.
                        while (true) {
                            if (Thread.currentThread().isInterrupted()) {
                                break;
                            }
                            if (!openSuccess && ijkMediaPlayer != null) {
                                if (delayCatchSleepTimes.get() < 0) {
                                    SDKToolkit.INKELOGE("ljc", "errReport");
                                    errReport();
                                    break;
                                } else {
                                    try {
                                        Thread.sleep(100);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    delayCatchSleepTimes.getAndDecrement();
                                }
                            } else {
                                SDKToolkit.INKELOGE("ljc", "openSuccess:" + openSuccess + " (ijkMediaPlayer ==null):" + (ijkMediaPlayer == null));
                                break;
                            }
                        }
                    }
                });
                delayCatchThread.start();
            }
        }

    }

    /**
     * Queued on mThreadPool, so the transform runs after any pending release and is skipped while
     * one is running.
     */
    public void transform(String url) {
        if (ijkMediaPlayer == null) {
            return;
        }
        asyncTransform(ijkMediaPlayer, url);
    }

    /**
     * Queued like transform; errors are logged on the worker thread rather than thrown to the
     * caller.
     */
    public void playCache(String tag, String key) throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return;
        }
        asyncPlayCache(ijkMediaPlayer, tag, key);
    }

    /**
     * Runs on the caller's thread, unlike playCache; errors are logged and swallowed.
     */
    public void playCacheBackground(String tag, String key) throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return;
        }
        try {
            mRenderFirstFrameTime = System.currentTimeMillis();
            ijkMediaPlayer.playCacheBackground(tag, key);
        } catch (Exception ex) {
            SDKToolkit.INKELOGE("ljc", "playCacheBackground fail for:" + ex);
        }
    }

    /**
     * Returns false when there is no player or the check throws.
     */
    public boolean checkPreDownloadedFile(String key) throws IllegalStateException {

        if (ijkMediaPlayer == null) {
            return false;
        }
        boolean ret = false;
        try {
            ret = ijkMediaPlayer.checkPreDownloadedFile(key);
        } catch (Exception ex) {
            SDKToolkit.INKELOGE("ljc", "playCacheBackground fail for:" + ex);
        }
        return ret;
    }

    public void enableFilter(boolean isEnableFilter) throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return;
        }
        ijkMediaPlayer.enableFilter(isEnableFilter);
    }

    public void enableVideoFadeOut(boolean isEnableFadeOut) throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return;
        }
        ijkMediaPlayer.enableVideoFadeOut(isEnableFadeOut);
    }

    public void setFilterType(String type, int enhanceLevel) throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return;
        }
        ijkMediaPlayer.setFilterType(type, enhanceLevel);
    }


    /**
     * Runs transform on the caller's thread, then starts playback at ts.
     */
    public void playMusic(String url, long ts) {
        SDKToolkit.INKELOGE("ljc", "music path:" + url + " pos:" + ts);
        if (ijkMediaPlayer == null) {
            return;
        }

        ijkMediaPlayer.transform(url);
        ijkMediaPlayer.startPlayTime(ts);
    }

    /**
     * Swaps in a new engine without changing the target state, the display or the watchdog, as the
     * error, completion and audit paths need before mErrorRunnable retries; it returns early in
     * STATE_IDLE.
     */
    public void  resetInner()
    {
        SDKToolkit.INKELOGE("ljc", "resetInner new this:" + this);
        if (ijkMediaPlayer == null){
            return;
        }

        if(mTargetState == TargetState.STATE_IDLE){
            return;
        }

        if(isPlaying()){
            stop();
        }

        // The old player's release is queued, and the field is set to null under the player lock
        // before the replacement is assigned, so errReport, which holds that lock, sees null
        // rather than the old player.
        asyncReleasePlayer(ijkMediaPlayer);

        synchronized (mIjkPlayerLock) {
            ijkMediaPlayer = null;
        }
        // The replacement has options and listeners but no data source; the stream must be set and
        // started again.
        ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
        ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
        ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
    }

    /**
     * Returns the player to STATE_IDLE with a fresh engine. The watchdog is stopped before the
     * idle check, so even an idle player loses its watchdog.
     */
    public void reset() {
        SDKToolkit.INKELOGE("ljc", "reset new this:" + this);
        if (ijkMediaPlayer == null) {
            return;
        }

        interruptDelayCatchThread();

        if(mTargetState == TargetState.STATE_IDLE){
            return;
        }

        if(isPlaying()){
            stop();
        }

        // The old engine is detached from its surface before its release is queued.
        ijkMediaPlayer.setDisplay((Surface) null);
        asyncReleasePlayer(ijkMediaPlayer);
        mTargetState = TargetState.STATE_IDLE;
        synchronized (mIjkPlayerLock) {
            ijkMediaPlayer = null;
        }
        ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
        ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
        ijkMediaPlayer.setOnMediaCodecSelectListener(WhiltelistMediaCodecSelector);
    }

    /**
     * Returns 0 when no player exists.
     */
    public long getCurrentPosition() {
        long l;
        if (ijkMediaPlayer == null) {
            return 0;
        }
        l = ijkMediaPlayer.getCurrentPosition();
        return l;
    }

    /**
     * Returns 0 when no player exists.
     */
    public long getDuration() {
        long l;
        if (ijkMediaPlayer == null) {
            return 0;
        }
        l = ijkMediaPlayer.getDuration();
        return l;
    }

    public TargetState getTargetState() {
        return mTargetState;
    }

    /**
     * Uses mSurface even if a SurfaceHolder was set, and starts whether or not a player exists.
     */
    public void attachViewAndStart() {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setDisplay(mSurface);
        }
        start();
    }

    /**
     * Stops, detaches and resets the current engine without replacing it; mTargetState stays as
     * stop left it, so after an ijk stop setStreamUrl refuses new URLs until reset, switchUrl or
     * release sets STATE_IDLE.
     */
    public void detachViewAndStop() {
        stop();
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setDisplay((Surface) null);
            ijkMediaPlayer.reset();
        }
    }


    /**
     * Begins an open on the current link: marks STATE_PREPARING, clears openSuccess and arms the
     * watchdog for every link type, then plays through the wrapper, normalStart or Kronos; with
     * DEFAULT_LINK only the watchdog runs.
     */
    public void start() {
        SDKToolkit.INKELOGE("ljc", "[VideoPlayer] start obj:" + this + ", starturl:" + mOriginUrl);
        mTargetState = TargetState.STATE_PREPARING;
        // Each start is a new open, which the watchdog and the open info wait for.
        openSuccess = false;
        SDKToolkit.INKELOGE("wlz", "delay catch start  ");
        delayCatch();
        switch (mLinkType) {

            case ZEGO_LINK:
                IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
                // Streams whose id contains "mlinkm" log into mZegoRoomID first; mZegoStreamID
                // must already have been set by setStreamUrl.
                if (mZegoStreamID.contains("mlinkm")) {
                    ZegoLog.i("First stream need to be login room!");
                    zegoPlayer.loginRoom(mZegoRoomID, mZegoStreamID, 2);
                }
                if (QAContext != null) {
                    QAContext.setStreamURL(false, mStreamUrl, mStreamUrl, "", false);
                }
                zegoPlayer.startPlay(mZegoStreamID);
                break;
            case PW_LINK:
                normalStart();
                break;
            case KRNS_LINK: // Run across Kronos.
                // Once streamInfoCallback has produced mStreamUrlKrns, the krns URL is played
                // directly.
                if (mKronosRoomInfoGet) {
                    SDKToolkit.INKELOGE("ljc", "krns already get info just start!!");
                    normalStart();
                    return;
                }
                SDKToolkit.INKELOGE("ljc", "play start rid:" + mKronosRoomID + " slot:" + mKronosSlot);
                String uid = SDKToolkit.getUID();
                // Kronos play starts only with a room id, a slot from 0 to 10 and a user id,
                // otherwise nothing plays; on success the room answers through streamInfoCallback,
                // which calls normalStart.
                if ((mKronosRoomID != null && !mKronosRoomID.isEmpty()) && mKronosSlot >= 0 && mKronosSlot <= 10 && !TextUtils.isEmpty(uid)) {
                    if (forceUseFastStream) {
                        SDKToolkit.INKELOGE("ljc", "forceUseFastStream");
                        mKronosRoom.initRoomManager(mKronosRoomID, uid, 0);
                        mKronosRoom.kronosSetRoomInfo(mStreamUrl, mKronosRoomID, mKronosSlot,mKronosDisSlot);
                        mKronosRoom.kronosStartGetInfo();
                    }
                    String targetUserString = mTargetUserID > 0 ? String.valueOf(mTargetUserID):"";
                    mKronosRoom.kronosStartPlay(mKronosRoomID, mKronosSlot,targetUserString);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The ZEGO_LINK branch stops the wrapper stream and leaves mTargetState alone. The ijk branch
     * does nothing without a player or in STATE_IDLE; otherwise it stores a final CDN snapshot
     * while at most 60 bitrate reports have arrived, stops the engine, marks STATE_STOPED and
     * submits normal QA info.
     */
    public void stop() {
        SDKToolkit.INKELOGE("ljc", "[VideoPlayer] stop obj:" + this + ", url:" + mOriginUrl + ", mTargetState:" + mTargetState);

        if (mLinkType == ZEGO_LINK) {
            ZegoLog.i("ZegoPlayer stopped stream: " + mZegoStreamID);
            IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            zegoPlayer.stopPlay(mZegoStreamID);
        } else {
            if (ijkMediaPlayer == null) {
                return;
            }

            netWorkState();

            if (mTargetState == TargetState.STATE_IDLE) {
                return;
            }
            // Unlike the periodic sample, this snapshot is stored without comparing debug values
            // 101 and 102.
            if (mCDNCacheInvokeCount <= 60) {
                long nGop = ijkMediaPlayer.getDebugInfoLong(100);
                ijkMediaPlayer.getDebugInfoLong(101);
                long iFrameEndTs = ijkMediaPlayer.getDebugInfoLong(102);
                long nStartTs = ijkMediaPlayer.getDebugInfoLong(103);
                long nBitrate = ijkMediaPlayer.getDebugInfoLong(104);
                long nDispatcherHeight = ijkMediaPlayer.getDebugInfoLong(105);
                long nDispatcherWidth = ijkMediaPlayer.getDebugInfoLong(106);
                QAContext.setCdnCacheInfo(nGop, iFrameEndTs, nStartTs, nBitrate, nDispatcherHeight, nDispatcherWidth);
            }
            ijkMediaPlayer.stop();
            mTargetState = TargetState.STATE_STOPED;
            QAContext.submitNormalInfo();
        }

    }

    /**
     * The wrapper takes an integer percentage, truncated: 0.5 becomes 50 and 0.999 becomes 99.
     */
    public void setVolume(float audioVolume) {
        if (null != QAContext) {
            QAContext.setPlayerVolume(audioVolume);
        }

        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            int iVolume = (int) (audioVolume * 100);
            zegoPlayer.setVolume(mZegoStreamID, iVolume);
            SDKToolkit.INKELOGE("ljc", "setVolume Volume:" + iVolume);
        } else {
            if (ijkMediaPlayer == null) {
                return;
            }
            ijkMediaPlayer.setVolume_(audioVolume);
        }

    }

    /**
     * Applies the volume to the wrapper with an empty stream id and to the engine's all-volume;
     * the global QA volume is recorded only when a player exists.
     */
    public void setAllVolume(float audioVolume) {
        mZegoAllStreamID = "";
        IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
        int iVolume = (int) (audioVolume * 100);
        zegoPlayer.setVolume(mZegoAllStreamID, iVolume);
        SDKToolkit.INKELOGE("ljc", "setAllVolume Volume:" + iVolume);

        if (ijkMediaPlayer == null) {
            return;
        }
        ijkMediaPlayer.setAllVolume_(audioVolume);
        QualityAssurance.setPlayerGlobalVolume(audioVolume);
    }

    /**
     * Applies setVolume to each registered player and records the global volume; the registry must
     * already exist.
     */
    public static void setAllAudioVolume(float audioVolume) {
        for (VideoPlayer player : sVideoPlayerVec) {
            player.setVolume(audioVolume);
        }
        QualityAssurance.setPlayerGlobalVolume(audioVolume);
    }

    /**
     * Option matching is case-sensitive: "Width" and "Height" return the video size and anything
     * else returns 0. The player must not be null, since the log line reads its size first.
     */
    public int getStreamInfo(String option) {

        SDKToolkit.INKELOGE("ljc", "VideoPlayer getStreamInfo key:" + option + " width:" + ijkMediaPlayer.getVideoWidth() + " height:" + ijkMediaPlayer.getVideoHeight());

        if (option.equals("Width")) {
            return ijkMediaPlayer.getVideoWidth();
        }
        if (option.equals("Height")) {
            return ijkMediaPlayer.getVideoHeight();
        }
        return 0;
    }

    /**
     * Marks a pending seek so the next buffering end sends event 17.
     */
    public void Seek(long timestampMSec) {
        if (ijkMediaPlayer == null) {
            return;
        }
        isJustDoSeek = true;
        ijkMediaPlayer.seekTo(timestampMSec);
    }

    /**
     * Asks the wrapper for ZEGO_LINK streams and the engine otherwise; false without a player.
     */
    public boolean isPlaying() {
        boolean retValue = false;

        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            retValue = zegoPlayer.isPlayingStream(mZegoStreamID);
        } else {
            if (ijkMediaPlayer == null) {
                return false;
            }
            retValue = ijkMediaPlayer.isPlaying();
        }
        return retValue;
    }

    /**
     * Posts loss and round-trip figures to KronosRoom when Kronos play info reports loss above the
     * parser's NqMin, at most once per NqFre seconds. For NqMin 5 and NqFre 3, a report with lost
     * 8 arriving 4000 ms after the last post is sent, while one arriving after 2000 ms is not.
     */
    private void updateBitrateAdaptInfo(String kronosPlayInfo) {
        if (mOriginUrl == null || mOriginUrl.length() <= 0 || mKronosRoom == null || mStreamParser == null || mKronosRoomID == null) {
            return;
        }

        // Requires a slot from 0 to 9, non-zero NqMin and NqFre, and KRNS_LINK.
        if (mStreamParser.getSlot() < 0 || mStreamParser.getSlot() > 9
                || mStreamParser.getNqMin() == 0 || mStreamParser.getNqFre() == 0
                || mLinkType != KRNS_LINK) {
            return;
        }

        try {
            // Info without integer rtt and lost fields throws JSONException and is dropped.
            JSONObject jsonObj = new JSONObject(kronosPlayInfo);
            int rtt = jsonObj.getInt("rtt");
            int lost = jsonObj.getInt("lost");

            if (lost > mStreamParser.getNqMin()) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - mNqPostTime > (mStreamParser.getNqFre() * 1000)) {
                    mKronosRoom.postBitrateAdaptInfo(mKronosRoomID, mStreamParser.getSlot(), rtt, lost);
                    mNqPostTime = currentTime;
                }
            }
        } catch (JSONException e) {
            String errMsg = "updateBitrateAdaptInfo, e : " + e;
        }
    }

    /**
     * Records the user's choice before applying it, so rebuilt players and an audit continue
     * restore it.
     */
    public void setAudioMute(boolean bMute) {
        SDKToolkit.INKELOGE("ljc", "VideoPlayer this:" + this + " setAudioMute,mute=" + bMute);
        curMuteFlag = bMute;
        setAudioMuteInner(bMute);
    }

    /**
     * Applies mute without touching curMuteFlag, which lets audits mute temporarily. The ZEGO_LINK
     * path sets volume 0 or 100, replacing any earlier setVolume level.
     */
    private void setAudioMuteInner(boolean bMute) {
        if (QAContext != null) {
            QAContext.setPlayerAudioMute(bMute);
        }
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            int iVolume = 100;
            if (bMute) {
                iVolume = 0;
            }
            zegoPlayer.setVolume(mZegoStreamID, iVolume);
            SDKToolkit.INKELOGE("ljc", "setAudioMute Mute:" + bMute + ",Volume:" + iVolume);
        } else {
            try {
                if (ijkMediaPlayer != null) {
                    ijkMediaPlayer.setAudioMute(bMute);
                }
            } catch (Exception ex) {
                SDKToolkit.INKELOGE("ljc", "ijkMediaPlayer.setAudioMute fail for:" + ex);
            }
        }
    }

    /**
     * Calls setAudioMute on each registered player, which also updates each curMuteFlag.
     */
    public static void setAllAudioMute(boolean bMute) {
        for (VideoPlayer player : sVideoPlayerVec) {
            player.setAudioMute(bMute);
        }
    }

    public static void abandonAudioFocus() {
        if (mAudioManager == null) {
            return;
        }
        mAudioManager.abandonAudioFocus(mAudioFocusChange);
    }

    /**
     * Returns the wrapper's sound level for ZEGO_LINK streams, the engine's voice power otherwise,
     * or 0 without a player.
     */
    public int getVoicePower() {
        if (mLinkType == ZEGO_LINK) {
            IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            return zegoPlayer.getSoundLevelOfStream(mZegoStreamID);
        } else {
            if (ijkMediaPlayer != null)
                return ijkMediaPlayer.getVoicePower();
            else
                return (0);
        }

    }

    public int getCurPlayerBitrate() {
        return mCurBitrate;
    }

    /**
     * Only the ordinal of InkeOptimalLevel_None is read here, as the threshold above which
     * normalStart rebuilds a URL.
     */
    public enum InkeOptimalLevel {
        InkeOptimalLevel_BanOptimal,
        InkeOptimalLevel_None,
        InkeOptimalLevel_LocalDNS,
        InkeOptimalLevel_Domain,
        InkeOptimalLevel_Stream,
        InkeOptimalLevel_LocalDNS_With_Ping,
        InkeOptimalLevel_Domain_With_Ping,
        InkeOptimalLevel_Stream_With_Ping,
        InkeOptimalLevel_LocalDNS_Best_With_Ping,
        InkeOptimalLevel_Count,
    };

    /**
     * Applies the fixed engine options, the stored Kronos room values and the decoder choice to
     * the current player, then reapplies the user mute. Hardware decoding needs a parsed URL that
     * allows it, mEnableHardDecode and no audit video ban; HEVC also needs the parser's HEVC flag
     * and an HEVC decode mode of 1. In the constructor mStreamParser is still null, so the first
     * player starts with software decoding until setStreamUrl sets its own decoder options.
     */
    private void setIJKPlayerOption () {
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", IjkMediaPlayer.SDL_FCC_RV32);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", curUid);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", curEnterTime);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", curIsMain ? 1 : 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_stream_type", curStreamType);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_fm", SDKToolkit.getIntValue(1000));


        if(mStreamParser != null && (mStreamParser.getEnableHardWareDecoder() > 0) && mEnableHardDecode && !mAuditForbidVideo) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async-init-decoder", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/avc");
            if (mStreamParser != null && mStreamParser.getPullHevc() == 1 && AdaptConfigMgr.getInstance().getHevcDecodeMode() == 1) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/hevc");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
            }
        } else {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec",0);
        }
        setAudioMute(curMuteFlag);
    }

    /**
     * Chooses a decoder name for the engine: it returns null for VOD, for an empty MIME type, or
     * while the whitelist is on and the adapt config's decode mode is not 1. Otherwise it ranks
     * every decoder supporting the MIME type and returns the highest-ranked one, rejecting ranks
     * below 600.
     */
    public IjkMediaPlayer.OnMediaCodecSelectListener WhiltelistMediaCodecSelector = new IjkMediaPlayer.OnMediaCodecSelectListener() {

        @Override
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level) {
            SDKToolkit.INKELOGE("ljc", "onMediaCodecSelect mPlayerStreamType" + mPlayerStreamType + ", SDK_INT:" + Build.VERSION.SDK_INT + ", mimeType:" + mimeType + ", mEnableWhiteList:" + mEnableWhiteList + ", DecodeMode" + AdaptConfigMgr.getInstance().getDecodeMode());
            if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD) {
                return null;
            }


            if (TextUtils.isEmpty(mimeType)) {
                return null;
            }
            if (mEnableWhiteList && (AdaptConfigMgr.getInstance().getDecodeMode() != 1)) {
                return null;
            }
            SDKToolkit.INKELOGE("=====dc", String.format(Locale.US, "onSelectCodec: mime=%s, profile=%d, level=%d", mimeType, profile, level));
            ArrayList<IjkMediaCodecInfo> candidateCodecList = new ArrayList<IjkMediaCodecInfo>();
            int numCodecs = MediaCodecList.getCodecCount();
            for (int i = 0; i < numCodecs; i++) {
                MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
                SDKToolkit.INKELOGE("=====dc", String.format(Locale.US, "  found codec: %s", codecInfo.getName()));
                if (codecInfo.isEncoder())
                    continue;
                String[] types = codecInfo.getSupportedTypes();
                if (types == null)
                    continue;
                for (String type : types) {
                    if (TextUtils.isEmpty(type)) {
                        continue;
                    }
                    SDKToolkit.INKELOGE("=====dc", String.format(Locale.US, "    mime: %s", type));
                    if (type.equalsIgnoreCase(mimeType)) {
                        IjkMediaCodecInfo candidate = IjkMediaCodecInfo.setupCandidate(codecInfo, mimeType);
                        if (candidate == null)
                            continue;

                        candidateCodecList.add(candidate);
                        SDKToolkit.INKELOGE("=====dc", String.format(Locale.US, "candidate codec: %s rank=%d", codecInfo.getName(), candidate.mRank));
                        candidate.dumpProfileLevels(mimeType);
                    }
                }
            }
            if (candidateCodecList.isEmpty()) {
                return null;
            }
            // Strict comparison keeps the earlier codec on equal ranks; with ranks 500 and 650 the
            // 650 codec is chosen, and with only 500 the method returns null.
            IjkMediaCodecInfo bestCodecInfo;
            bestCodecInfo = candidateCodecList.get(0);
            for (IjkMediaCodecInfo codecInfo : candidateCodecList) {
                if (codecInfo.mRank > bestCodecInfo.mRank) {
                    bestCodecInfo = codecInfo;
                }
            }
            if (bestCodecInfo.mRank < 600) {
                SDKToolkit.INKELOGE("=====dc", String.format(Locale.US, "unaccetable codec: %s", bestCodecInfo.mCodecInfo.getName()));
                return null;
            } else {
                SDKToolkit.INKELOGE("=====dc", String.format(Locale.US, "selected codec: %s rank=%d", bestCodecInfo.mCodecInfo.getName(), bestCodecInfo.mRank));
                return bestCodecInfo.mCodecInfo.getName();
            }
        }
    };


    public void setStreamUrl(String url, boolean detectFastServerFlag) {
        SDKToolkit.INKELOGE("ljc", "[VideoPlayer] obj:" + this + ", setStreamUrl:" + url + ", isForcePK:" + mForcePK);
        if (mTargetState != TargetState.STATE_IDLE) {
            SDKToolkit.INKELOGE("ljc", "not STATE_IDLE do not change URL");
            return;
        }

        if (TextUtils.isEmpty(url)) {
            SDKToolkit.INKELOGE("startSend", "The url is null!");
            return;
        }
        // HTTPS URLs are logged but still accepted.
        if (url.startsWith("https://")) {
            SDKToolkit.INKELOGE("ljc", "[COVID] this is a https,no support:" + this + " ," + url);
        }

        // The caller's URL is kept before any rewrite; it goes into the open reports and the
        // engine option inke_origin_url.
        mOriginUrl = url;

        if (mPullerRole == CHORUS_PULLER_ROLE_EMCEE) {
            url = url.replace("at=0", "at=1");
            SDKToolkit.INKELOGE("ljc", "EMCEE pull");
        }

        IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
        if (zegoPlayer.isPublishingStream()) {
            // While the wrapper publishes, a URL ending in "aac" or "m4a" is handed to it as gift
            // music and the method returns before parsing, leaving the link type unchanged; for
            // "x.m4a" lastIndexOf gives 2, which equals 5 - 3.
            if (url.lastIndexOf("aac") == url.length() - 3 || url.lastIndexOf("m4a") == url.length() - 3) {
                zegoPlayer.startPlayGiftMusic(url);
                return;
            }
        }
        if (forceUseFastStream) {
            String devUrl = SDKToolkit.getKrnsRoomID(url);
            int keyIndex = devUrl.indexOf("_");
            int dotIndex = devUrl.indexOf(".");
            if (keyIndex > 0) {
                devUrl = devUrl.substring(0, keyIndex);

            } else if (dotIndex > 0) {
                devUrl = devUrl.substring(0, dotIndex);
            }
            url = "krns://" + "LinkServerAddr" + "/" + devUrl + "?&ikKnSlot=0";
            SDKToolkit.INKELOGE("ljc", "play old url change krns:" + url);
        }

        // Forced audio adds ikKnFM=1 to krns URLs and otherwise turns ikPath=2 into ikPath=1.
        if (SDKToolkit.getForcePushAudio()) {
            if (url.startsWith("krns://")) {
                url = url + "&ikKnFM=1";
            } else if (url.contains("ikPath=")) {
                url = url.replace("ikPath=2", "ikPath=1");
            }
        }
        SDKToolkit.INKELOGE("ljc", "fix url: " + url);

        // The previous parser is passed in for reuse, and parsing happens before the player null
        // check, so mStreamParser follows the URL even without a player.
        mStreamParser = SDKToolkit.parseUrl(url, mStreamParser);
        float slowChaseRate = mStreamParser.getSlowChaseRate();
        float fastChaseRate = mStreamParser.getFastChaseRate();
        int minDelayForChase = mStreamParser.getMinDelayForChase();
        int maxDelayForChase = mStreamParser.getMaxDelayForChase();

        int enableHardWareDecoder = mStreamParser.getEnableHardWareDecoder();
        // A getIntValue(1000) result of 1 switches hardware decoding off for this URL.
        if(enableHardWareDecoder == 1 && SDKToolkit.getIntValue(1000) == 1 ){
            SDKToolkit.INKELOGE("ljc","fm close video mediacodec");
            enableHardWareDecoder = 0;
        }
        int useHevc = mStreamParser.getPullHevc();

        if (ijkMediaPlayer == null) {
            return;
        }

        // Chase rates are set only when enabled and when either rate differs from 1.0.
        if ( mEnableChaseRate ) {
            if ( (slowChaseRate != 1.0f) || (fastChaseRate != 1.0f) ) {
                SDKToolkit.INKELOGE("lhf","[setPlaybackChaseRate]:slowChaseRate:"+slowChaseRate+"fastChaseRate:"+fastChaseRate+"minDelayForChase:"+minDelayForChase+"maxDelayForChase:"+maxDelayForChase);
                ijkMediaPlayer.setPlaybackChaseRate(true, slowChaseRate, fastChaseRate, minDelayForChase, maxDelayForChase);
            }
        }


        if ((enableHardWareDecoder > 0) && mEnableHardDecode) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "async-init-decoder", 1);
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/avc");
            String strTag = "useHevc: " + useHevc + " getHevcDecodeMode: " + AdaptConfigMgr.getInstance().getHevcDecodeMode();
            if (useHevc == 1 && AdaptConfigMgr.getInstance().getHevcDecodeMode() == 1) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "video-mime-type", "video/hevc");
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
            }
            // The rewritten URL is given as the backup URL only on the hardware-decoding path.
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "cdn-url-backup", url);
        } else {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        }

        int aout = mStreamParser.getIkPlayerAOut();
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", aout);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_origin_url", mOriginUrl);


        linkPathType = SDKToolkit.getForceZegoAudio() ? 1 : mStreamParser.getLinkPath();
        pushHost = mStreamParser.getPushHost();
        
        // The QA stream type starts as 3 or 2 here and is overwritten below with 4 or 1 for
        // ZEGO_LINK and 0 for KRNS_LINK.
        int streamType = QAContext.isMediaLiveType(url) ? 3 : 2;
        QAContext.setLiveStreamType(streamType);
        boolean isKarOKLiveStream = SDKToolkit.getIntValue(1000) == 1 || linkPathType == 1;
        QAContext.setAudioLive(isKarOKLiveStream);
        QAContext.setSlot(String.valueOf(mStreamParser.getSlot()));
        QAContext.setStartTimeNode();
        if (linkPathType > 0) {
            QAContext.setLiveStreamType(!zegoPlayer.isPublishingStream() ? 4 : 1);
            // Only the part before the first '?' is used for the ids; for linkTypeIndex "mlinkm"
            // and roomIdIndex "123" the stream id becomes "s-mlinkm-123".
            String[] sArray = url.split("\\?");
            roomIdIndex = SDKToolkit.getStreamId(sArray[0]);
            linkTypeIndex = SDKToolkit.getRoomId(sArray[0]);
            zegoPlayer.setMeetStream(false);
            zegoPlayer.setOriginUrl(url);
            zegoPlayer.setAlScale(mStreamParser.getAlScale());

            mZegoStreamID = "s-" + linkTypeIndex + "-" + roomIdIndex;

            // The bridge listener and parent are registered under the stream id so wrapper events
            // reach this instance.
            zegoPlayer.setPlayerEventCallback(mZegoEventListener, mZegoStreamID);
            zegoPlayer.setParentPlayer(this, mZegoStreamID);
            if(linkTypeIndex.equals("mlinkm")){
                if (mContext != null && (mContext.get() != null)) {
                    zegoPlayer.initSDK(mContext.get(), linkPathType);
                }
            }

            if (linkTypeIndex.equals("mlinkm")) {
                mZegoRoomID = "#m-" + roomIdIndex;
            }
            if (mSurface != null) {
                zegoPlayer.setPlayViewFor(mSurface, linkTypeIndex,mZegoStreamID);
            }
            zegoPlayer.setIsFastPull(mStreamParser.getFastPull());
            mLinkType = ZEGO_LINK;
            curIPString = zegoPlayer.getUID();
            mStreamUrl = url;
        } else if (url.startsWith("krns://")) {
            // Kronos: QA type 0, slot and room id from the URL, and a room login that needs both a
            // room id and a user id; start later asks the room for stream info.
            QAContext.setLiveStreamType(0);
            mKronosSlot = mStreamParser.getSlot();
            mKronosRoomID = SDKToolkit.getKrnsRoomID(url);
            String UID = SDKToolkit.getUID();
            SDKToolkit.INKELOGE("ljc", this + " go Kronos,UID=" + UID + ",mKronosRoomID=" + mKronosRoomID + ",mKronosSlot=" + mKronosSlot);
            if (!TextUtils.isEmpty(mKronosRoomID) && !TextUtils.isEmpty(UID)) {
                int ret;

                ret = kronosLoginRoom(mKronosRoomID, UID);
                SDKToolkit.INKELOGE("ljc", "kronosLoginRoom ret=" + ret);
            }
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_fm", SDKToolkit.getIntValue(1000));
            mLinkType = KRNS_LINK;
            mStreamUrl = url;
        }else{
            // PW_LINK: the URL plays as set, its backup URL is stored, it is preloaded through
            // FastServerSelector and QA is reset for a new session.
            mStreamUrl = url;
            mBackUrl = mStreamParser.getBackUrl();

            if ("ext.zego.link.inke.cn".equals(pushHost)) {
                zegoPlayer.setMeetStream(true);
            }
            String urls[] =  { url };
            FastServerSelector.getInstance().preloadLiveStream(urls);
            mDetectFastServerFlag = mStreamParser.getOptimize();
            QAContext.resetData();
            QAContext.setStartTimeNode();

            mLinkType = PW_LINK;
            SDKToolkit.INKELOGE("ljc", "PW_LINK or others");
        }
    }


    /**
     * Sets the live and notification flags, 1 or 0, on the current player and switches the QA log
     * type; NOTIFICATION keeps the previous log type. It returns 0 in every case and does nothing
     * without a player.
     */
    public int setStreamType(PlayerStreamType type) {
        SDKToolkit.INKELOGE("ljc", "VideoPlayer setStreamType type:" + type);
        if (ijkMediaPlayer == null) {
            return 0;
        }
        mPlayerStreamType = type;

        long ikLiveStream = 0;
        if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE) {
            ikLiveStream = 1;
        }
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream", ikLiveStream);

        ikLiveStream = 0;
        if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_NOTIFICATION) {
            ikLiveStream = 1;
        }

        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_stream_type_notification", ikLiveStream);

        if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE) {
            QAContext.changeLogType(512);
        } else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD) {
            QAContext.changeLogType(4096);
        } else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE) {
            QAContext.changeLogType(4352);
        } else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) {
            QAContext.changeLogType(4608);
        }
        return 0;
    }

    /**
     * Moves to a new URL on a fresh player; ignored for ZEGO_LINK, without a player, for an empty
     * URL or in STATE_IDLE. A playing Kronos stream also logs out of its room before the old
     * player's release is queued.
     */
    public void switchUrl(String url, int iType, long streamType) {
        if (mLinkType == ZEGO_LINK) {
            return;
        }
        if (ijkMediaPlayer == null) {
            return;
        }

        SDKToolkit.INKELOGE("ljc", "player this:"+this+", 2 switch new newUrl:" + url + ", mTargetState:" + mTargetState);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (mTargetState == TargetState.STATE_IDLE) {
            return;
        }

        if (isPlaying()) {
            stop();
            if (mLinkType == KRNS_LINK){
                kronosLogoutRoom();
                mKronosRoomInfoGet = false;
            }
        }

        asyncReleasePlayer(ijkMediaPlayer);

        synchronized (mIjkPlayerLock) {
            ijkMediaPlayer = null;
        }
        // Idle is required so the following setStreamUrl accepts the URL.
        mTargetState = TargetState.STATE_IDLE;
        ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
        ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
        setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        setStreamUrl(url, false);
        start();
    }

    /**
     * Same switch as the three-argument form, also storing sid and applying it to the new player
     * before the URL is set.
     */
    public void switchUrl(String url, int iType, long streamType, int sid) {
        if (mLinkType == ZEGO_LINK) {
            return;
        }
        if (ijkMediaPlayer == null) {
            return;
        }

        SDKToolkit.INKELOGE("ljc", "player this:"+this+", switch new newUrl:" + url + ", mTargetState:" + mTargetState);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (mTargetState == TargetState.STATE_IDLE) {
            return;
        }

        if (isPlaying()) {
            stop();
            if (mLinkType == KRNS_LINK){
                kronosLogoutRoom();
                mKronosRoomInfoGet = false;
            }
        }

        asyncReleasePlayer(ijkMediaPlayer);
        mTargetState = TargetState.STATE_IDLE;
        ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);
        ijkMediaPlayer.setOnCompletionListener(mOnCompleteListener);
        ijkMediaPlayer.setOnNativeInvokeListener(mNativeInvokeListener);
        curSid = sid;
        ijkMediaPlayer.setAudioSID(sid);
        setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
        setStreamUrl(url, false);
        start();
    }


    /**
     * Each audio dump call returns 0 without a player, otherwise the engine's result.
     */
    public int setAudioDumpPath(String path) throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return 0;
        }

        return ijkMediaPlayer.setAudioDumpPath(path);
    }


    public int setAudioDumpStart() throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return 0;
        }

        return ijkMediaPlayer.setAudioDumpStart();
    }


    public int setAudioDumpStop() throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return 0;
        }

        return ijkMediaPlayer.setAudioDumpStop();
    }

    /**
     * Static, so it needs no player instance and passes straight to the engine class.
     */
    public static void setPlayerCachePreload(String tag, long totalSize) throws IllegalStateException {
        IjkMediaPlayer.setPlayerCachePreload(tag, totalSize);
    }

    public void stopPlayerCachePreload() throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return;
        }

        ijkMediaPlayer.stopPlayerCachePreload();
    }

    public void setAudioGain(int ratio) throws IllegalStateException {
        if (ijkMediaPlayer == null) {
            return;
        }

        ijkMediaPlayer.setAudioGain(ratio);
    }
    public void setAudioFade(int fadeVersion) throws IllegalStateException {
        if(ijkMediaPlayer == null){
            return;
        }

        ijkMediaPlayer.setAudioFade(fadeVersion);
    }

    /**
     * The assignment holds the instance lock.
     */
    public void setEventListener(VideoEvent.EventListener obs) {
        synchronized (this) {
            mEventListener = obs;
        }

    }

    public void setExtraEventListener(PlayerExtraEventListener listener) {
        SDKToolkit.INKELOGE("ljc", "setExtraEventListener:" + listener);
        mExtraEventListener = listener;
    }

    public void setSpeed(float speed) {
        if (ijkMediaPlayer == null) {
            return;
        }
        ijkMediaPlayer.setAudioSpeed(speed);
    }

    /**
     * Read by setStreamUrl, so it affects the next URL.
     */
    public void setPullerRole(int pullerRole) {
        mPullerRole = pullerRole;
    }

    public void setForcePK(boolean isForcePK) {
        mForcePK = isForcePK;
    }

    /**
     * Read by start for the next Kronos play.
     */
    public void setTargetUserID(int userID) {
        SDKToolkit.INKELOGE("ljc", "setTargetUserID:" + userID);
        mTargetUserID = userID;
    }

    /**
     * Read by setStreamUrl and start, so it must be set before them.
     */
    public void setForceUseFastStream(boolean use) {
        forceUseFastStream = use;
    }

    /**
     * Stored so rebuilt players get the same SID, and applied now if a player exists.
     */
    public void setAudioSID(int sid) {
        curSid = sid;
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setAudioSID(sid);
        }
    }

    public void setLoopPlay(boolean play) {
        SDKToolkit.INKELOGE("ljc", "setLoopPlay:" + play + " this:" + this);
        if (ijkMediaPlayer == null) {
            return;
        }
        ijkMediaPlayer.setLooping(play);
    }

    public static void setCacheDownloadInfoListener(VideoEvent.CacheDownloadInfoEventListener cacheDownloadListener) {
        mCacheDownloadInfoListener = cacheDownloadListener;
    }

    public void setCacheDownloadErrorCodeEventListener(VideoEvent.CacheDownloadErrorCodeEventListener listener) {
        mCacheDownloadErrorCodeListener = listener;
    }

    public void setCacheDownloadProEventListener(VideoEvent.CacheDownloadProEventListener listener) {
        mCacheDownloadProListener = listener;
    }

    public static void get_video_play_info(String str, String vid) {
        StringTokenizer st = new StringTokenizer(str, ",");
        mDownloadTime = st.nextToken();
        mSpeed = st.nextToken();
        mFsize = st.nextToken();
        mUrl = st.nextToken();
        mServerIp = st.nextToken();
        mVid = vid;
        if (mCacheDownloadInfoListener != null) {
            mCacheDownloadInfoListener.OnCacheDownloadInfoEventListener(str, vid);
        }
    }

    public static void get_video_metadata_info(String id, float playDuaion, int bitRate) {
        Log.e("lhf", "bitrate:" + bitRate);
        mVideoDuration = String.valueOf(playDuaion);
        mBitRate = String.valueOf(bitRate);
    }

    public static String getCacheDuration() {
        return mCacheDuration;
    }

    public static String getRenderFirstFrameTime() {
        return mFirstRenderDuration;
    }

    /**
     * Builds a multi-line debug text, with fixed zero values when no player exists. Open time is
     * debug value 8 minus value 1, divided by 1000 and floored at 0; bitrate is mCurBitrate times
     * 8 over 1000, so 250000 shows 2000 kbps; speed is debug value 11 over 1000.0, so 1000 shows
     * 1.0.
     */
    public String getSdkDebugInfo() {
        StringBuilder debugInfoBuilder = new StringBuilder();
        if (ijkMediaPlayer == null) {
            debugInfoBuilder.append("URL: " + "null");
            debugInfoBuilder.append("\n宽高: " + "null");
            debugInfoBuilder.append(" 秒开:" + "0" + "ms");
            debugInfoBuilder.append(" IP: " + "null");
            debugInfoBuilder.append("\n缓冲:" + "0ms");
            debugInfoBuilder.append(" 倍速:" + "0.0");
            debugInfoBuilder.append(" 观察时长:" + "0s");
            debugInfoBuilder.append(" 追赶:" + "0次");
            debugInfoBuilder.append("\n当前码率:" + "" + 0 + "KB/s");
            debugInfoBuilder.append(" 帧率:" + "" + 0 + "fps");
            debugInfoBuilder.append("\n总共卡顿次数:" + 0);
            debugInfoBuilder.append(" 总卡顿时间:" + 0);
            debugInfoBuilder.append("\nPing:" + "<off>");
        } else {
            long openLinkUseTime = (ijkMediaPlayer.getDebugInfoLong(8) - ijkMediaPlayer.getDebugInfoLong(1)) / 1000;

            String netType = "NA";
            if (1 == mVideoCodecID) {
                netType = "H.264";
            } else if(2 == mVideoCodecID) {
                netType = "H.265";
            } else {
                netType = "NA";
            }

            // Engine decoder 1 is labelled as hardware decoding closed, any other value as open.
            String videoDecodeType = "open";
            if (ijkMediaPlayer.getVideoDecoder() == 1) {
                videoDecodeType = "close";
            }

            debugInfoBuilder.append("URL:");
            debugInfoBuilder.append(mStreamUrl);
            debugInfoBuilder.append("\n视频:");
            debugInfoBuilder.append(netType);
            debugInfoBuilder.append("\n宽高:");
            debugInfoBuilder.append(ijkMediaPlayer.getVideoWidth() + "x" + ijkMediaPlayer.getVideoHeight());
            debugInfoBuilder.append("\n硬解:");
            debugInfoBuilder.append(videoDecodeType);
            debugInfoBuilder.append(" 秒开:" + (openLinkUseTime<=0?0: openLinkUseTime) + "ms");
            debugInfoBuilder.append(" IP:" + curIPString);
            debugInfoBuilder.append("\n缓冲:" + ijkMediaPlayer.getDebugInfoLong(9) + "ms");
            debugInfoBuilder.append(" 倍速:" + (float) ijkMediaPlayer.getDebugInfoLong(11) / 1000.0);
            debugInfoBuilder.append(" 观察时长:" + ijkMediaPlayer.getDebugInfoLong(12) / 1000);
            debugInfoBuilder.append(" 追赶:" + ijkMediaPlayer.getDebugInfoLong(14) + "次");
            debugInfoBuilder.append("\n当前码率:" + "" + getCurPlayerBitrate() * 8 / 1000 + "kbps");
            debugInfoBuilder.append(" 帧率:" + "" + ijkMediaPlayer.getDebugInfoLong(13) + "fps");
            debugInfoBuilder.append("\n总共卡顿次数:" + bufferedCount);
            debugInfoBuilder.append(" 总卡顿时间:" + totalBufferedDuration);
            debugInfoBuilder.append("\nPing:" + pingDebugInfo);
        }
        return debugInfoBuilder.toString();
    }

    /**
     * Comma-joined width, height, stall count, stall time, metadata and cache info; empty without
     * a player.
     */
    public String getPlayerDebugInfo() {
        if (ijkMediaPlayer == null) {
            return "";
        }
        return ijkMediaPlayer.getVideoWidth() + "," + ijkMediaPlayer.getVideoHeight() + "," + bufferedCount + "," +
                totalBufferedDuration + "," + ijkMediaPlayer.getDebugMetaData() + "," + ijkMediaPlayer.getDebugCacheInfo();
    }

    public String getPlayerOpenDetail() {
        return playerOpenDetail;
    }

    public String getCurChorusID() {
        return mCurChorusID;
    }

    /**
     * The LRC value came from an int, so the cast loses nothing.
     */
    public int getCurChorusMusicTime() {
        return (int) mRemoteLrcTs;
    }

    public String getStreamURL() {
        return mStreamUrl;
    }

    public Surface getSurface() {
        return mSurface;
    }

    /**
     * 短视频下载及播放指标上报
     */
    public void getShortVideoLog(String strMvid)  {
        // Reads the static short-video fields, which stay null until get_video_play_info and
        // get_video_metadata_info have run.
        QAContextShortVideo.changeLogType(768);
        QAContextShortVideo.setShortVideoDownloadInfo(mServerIp, mSpeed, mFsize, mVid, strMvid);
        QAContextShortVideo.setShortVideoPlayInfo(mBitRate, mVideoDuration);
        QAContextShortVideo.setShortVideoPlayCacheDuration(mDownloadTime);
        QAContextShortVideo.submitShortVideoInfo();
    }


    /**
     * Switches the output surface: ZEGO_LINK streams update the wrapper view only for a non-null
     * surface, others pass the surface, even null, to the engine.
     */
    public void updatePlayerView(Surface surface) {
        SDKToolkit.INKELOGE("ljc", "updatePlayerView new Surface:"+surface +" linkPathType:"+linkPathType+ "mSurface:"+mSurface);
        mSurface = surface;
        if (linkPathType > 0) {
            IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            if (mSurface != null) {
                zegoPlayer.updatePlayView(mZegoStreamID,surface);
            }
        } else {
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.setDisplay(surface);
            }
        }
    }

    /**
     * The holder is remembered only when a player exists; normalStart reattaches it on the next
     * start.
     */
    public void setDisplay(SurfaceHolder surfaceHolder) {
        SDKToolkit.INKELOGE("ljc", "this:" + this + " setDisplay:" + surfaceHolder);
        if (ijkMediaPlayer == null) {
            return;
        }
        ijkMediaPlayer.setDisplay(surfaceHolder);
        mSurfaceHolder = surfaceHolder;
    }

    /**
     * The surface is stored first, so normalStart can attach it later even when no player exists
     * now.
     */
    public void setDisplay(Surface surface) {
        SDKToolkit.INKELOGE("ljc", "this:" + this + " setDisplay:" + surface+ "mSurface:"+mSurface);
        mSurface = surface;
        if (linkPathType > 0) {
            IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            if (mSurface != null) {
                zegoPlayer.setPlayViewFor(mSurface, linkTypeIndex,mZegoStreamID);
            }
        }
        if (ijkMediaPlayer == null) {
            return;
        }
        ijkMediaPlayer.setDisplay(surface);
    }

    /**
     * Stores the Kronos room values so setIJKPlayerOption gives them to rebuilt players, applies
     * them to the current player, then sets the URL; the player must exist, and the options are
     * applied even if setStreamUrl then refuses the URL outside STATE_IDLE.
     */
    public void setStreamUrl(String strURL, boolean detectFastServerFlag,long kuid,long kroomStartTs,boolean kisMain) {
        curUid = kuid;
        curEnterTime = kroomStartTs;
        curIsMain = kisMain;
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", kuid);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", kroomStartTs);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", kisMain ? 1 : 0);
        SDKToolkit.INKELOGE("ljc", "VideoPlayer setStreamUrl2 setStreamUrl:" + strURL);
        setStreamUrl(strURL, detectFastServerFlag);
    }

    /**
     * Same as the previous overload, also storing and applying the room stream type.
     */
    public void setStreamUrl(String strURL, boolean detectFastServerFlag,long kuid,long kroomStartTs,boolean kisMain,int kstreamType) {
        curUid = kuid;
        curEnterTime = kroomStartTs;
        curIsMain = kisMain;
        curStreamType = kstreamType;
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_roomid", kuid);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_timestamp", kroomStartTs);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_master_flag", kisMain ? 1 : 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_kronos_room_stream_type", kstreamType);
        SDKToolkit.INKELOGE("ljc", "VideoPlayer setStreamUrl1 setStreamUrl:" + strURL);
        setStreamUrl(strURL, detectFastServerFlag);
    }

    /**
     * Like setDisplay(Surface), but hands the engine a frame listener and auxiliary flag instead
     * of the surface.
     */
    public void setDisplay(Surface surface,IjkMediaPlayer.DisplayVideoDataListener l,boolean auxiliary) {
        mSurface = surface;
        if (linkPathType > 0) {
            IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            if (mSurface != null) {
                zegoPlayer.setPlayViewFor(mSurface,linkTypeIndex,mZegoStreamID);
            }
        }
        if (ijkMediaPlayer == null) {
            return;
        }

        ijkMediaPlayer.setDisplayInterface(l,auxiliary);
    }

    /**
     * Expects JSON such as {"dm_error":0,"addr":[{"addr":"u"}]}: a non-zero dm_error is ignored,
     * otherwise the first addr entry is played on a fresh player after release. Malformed JSON is
     * only printed.
     */
    public void setSwitchUrlMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject jsonObj = new JSONObject(message);
            if (jsonObj.getInt("dm_error") != 0) {
                jsonObj.getString("error_msg");
            } else {
                JSONArray addrArray = jsonObj.getJSONArray("addr");
                if (addrArray != null && addrArray.length() > 0) {
                    String newUrl = addrArray.getJSONObject(0).getString("addr");
                    if (!TextUtils.isEmpty(newUrl)) {
                        release();
                        ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader);
                        setStreamType(PlayerStreamType.PLAYER_STREAM_TYPE_LIVE);
                        SDKToolkit.INKELOGE("ljc", "VideoPlayer setSwitchUrlMessage setStreamUrl:" + newUrl);
                        setStreamUrl(newUrl, false);
                        start();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void startPlayTime(long ts) {
        if (ijkMediaPlayer == null) {
            return;
        }
        ijkMediaPlayer.startPlayTime(ts);
    }

    public void setSeiInfoEventListener(VideoEvent.VideoPlayerSeiInfoEventListener listener) {
        mSeiEventListener = listener;
    }

    public static void get_video_play_sei_info(int payLoadtype, int uuid, ByteBuffer data) {
        if (mSeiEventListener != null) {
            mSeiEventListener.onSeiInfo(payLoadtype, uuid, data);
        }
    }


    /**
     * Returns 0 when there is no player, otherwise the engine's debug value.
     */
    private long getDebugInfoLong(int type){
        long retValue = 0;
        if(ijkMediaPlayer != null){
            retValue = ijkMediaPlayer.getDebugInfoLong(type);
        }
        return retValue;
    }

    public String getCurIPString() {
        return curIPString;
    }

    /**
     * Returns 1 only when a context remains and the active network is available and connected; 0
     * otherwise, including when the lookup throws.
     */
    public int netWorkState() {
        int stateCode = 0;    //1为可用

        try {
            if (mContext != null) {
                Context context = mContext.get();
                if (context != null) {
                    final ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

                    final NetworkInfo ni = manager.getActiveNetworkInfo();
                    if (ni != null && ni.isAvailable() && ni.isConnected()) {
                        stateCode = 1;
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return stateCode;
    }


    /**
     * The engine option is set on the current player, 1 with a listener and 0 without.
     */
    public void setRoomPlayersVoicePowerListener(VideoEvent.PlayersVoicePower listener) {
        if (ijkMediaPlayer != null) {
            ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke-parse-zego-defined-nalu",listener!= null? 1 : 0);
        }
        mPlayersVoicePower = listener;
    }
    public void setRoomAuditNotifyListener(VideoEvent.RoomAuditNotifyListener l) {
        mRoomAuditNotifyListener = l;
    }

    public void setVideoRotationChangedEventListener(VideoEvent.VideoRotationChangedEventListener l){
        mRotationChangedListener = l;
    }

    public void setVideoSizeChangedListener(VideoEvent.VideoSizeChangedListener l) {
        mVideoSizeChangedListener = l;
    }

    /**
     * ZEGO_LINK streams forbid video by stream id, or pass null to lift the ban. Other streams
     * with hardware decoding enabled store the ban so setIJKPlayerOption disables mediacodec,
     * rebuild the player and retry after 1000 ms; the audit engine option is then set to 1 or 0.
     */
    private void auditForbidVideo(boolean forbid) {
        if (linkPathType > 0) {
            IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
            if (forbid) {
                zegoPlayer.forbidVideo(mZegoStreamID);
            } else {
                zegoPlayer.forbidVideo(null);
            }
        } else {
            if (mEnableHardDecode) {
                mAuditForbidVideo = forbid;
                stop();
                resetInner();
                if (ijkMediaPlayer != null) {
                    ijkMediaPlayer.setAudioSID(curSid);
                }
                mErrorHandler.postDelayed(mErrorRunnable, 1000);
            }
            if (ijkMediaPlayer != null) {
                ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "audit_forbid_video", forbid ? 1 : 0);
            }
        }
    }

    /**
     * Runs the audit on the main looper: type 1 forbids video, 2 mutes audio without touching
     * curMuteFlag, and 3 restores the user's mute and video. Only these types notify the audit
     * listener and send the request through AuditUtils; other types are logged and dropped.
     */
    public void outerNotifyCallback(String liveId, String appName, String uid, int sdkOptType, String toastMsg, String reqId) {
        SDKToolkit.INKELOGE("ljc", "[audit] play outerNotifyCallback liveID:" + liveId + " appName:" + appName + " uid:" + uid
                + " sdkOptType:" + sdkOptType + " reqID:" + reqId);
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean isRequest = false;
            if (sdkOptType == 1) {
                SDKToolkit.INKELOGE("ljc", "[audit] forbid video");
                auditForbidVideo(true);
                isRequest = true;
            } else if (sdkOptType == 2) {
                SDKToolkit.INKELOGE("ljc", "[audit] forbid audio");
                setAudioMuteInner(true);
                isRequest = true;
            } else if (sdkOptType == 3) {
                SDKToolkit.INKELOGE("ljc", "[audit] continue");
                setAudioMuteInner(curMuteFlag);
                auditForbidVideo(false);
                isRequest = true;
            }
            SDKToolkit.INKELOGE("ljc", "[outerNotifyCallback] isRequest:" + isRequest + ",mRoomAuditNotifyListener:"
                    + this.mRoomAuditNotifyListener + " ,sdkOptType:" + sdkOptType);
            if (isRequest) {
                VideoEvent.RoomAuditNotifyListener listener = this.mRoomAuditNotifyListener;
                if (listener != null) {
                    listener.onToast(sdkOptType, toastMsg);
                }
                AuditUtils.getInstance().outerNotifyRequest(liveId, appName, uid, sdkOptType, reqId);
            }
        });
    }

    /**
     * Only status 0 is used. It marks Kronos info as received and builds the krns URL in which
     * each _V value is the matching _A value plus one: local 1000 and remote 2000 give
     * L_SSRC_A=1000, L_SSRC_V=1001, R_SSRC_A=2000 and R_SSRC_V=2001. normalStart is then posted to
     * the main looper.
     */
    public void streamInfoCallback(int reqSeq, int status, long localSsrc, long dstSsrc, String serverIp, int port, String remoteUid) {
        SDKToolkit.INKELOGE("ljc", "play streamInfoCallback reqSeq:" + reqSeq + " status:" + status + " local_ssrc:" + localSsrc
                + " dst_ssrc:" + dstSsrc + " cls_srv_ip:" + serverIp + " port:" + port + " remoteUid:" + remoteUid);
        if (status != 0) {
            return;
        }
        mKronosRoomInfoGet = true;
        mKronosSSRC = dstSsrc;
        mStreamUrlKrns = "krns://" + serverIp + ":" + port + "/channel/fakeLiveId?L_SSRC_A=" + localSsrc + "&L_SSRC_V=" + (localSsrc + 1)
                + "&R_SSRC_A=" + dstSsrc + "&R_SSRC_V=" + (dstSsrc + 1) + "&ikKnRoomID=" + mKronosRoomID
                + "&ikKnSlot=" + mKronosSlot;
        QAContext.setRemoteUserID(remoteUid);
        QAContext.setStreamURL(false, mStreamUrl, mStreamUrlKrns, serverIp, false);
        LogcatHelper.getInstance(SDKToolkit.getApplicationContext()).addLogString("mStreamUrlKrns:" + mStreamUrlKrns);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                normalStart();
            }
        });
    }

    /**
     * Deregisters the instance and frees its engine; when the registry is empty after removal,
     * audio focus is given up. ZEGO_LINK players release the engine at once; others release it at
     * once when idle, and otherwise stop, leave a Kronos room, queue the release and clear retry,
     * context and audit state.
     */
    public synchronized void release() {
        SDKToolkit.INKELOGE("ljc", "release() call:" + this + " mZegoStreamID:" + mZegoStreamID + " mLinkType:" + mLinkType);
        if (sVideoPlayerVec != null) {
            synchronized (VideoPlayer.class) {
                if (sVideoPlayerVec != null) {
                    for (VideoPlayer player : sVideoPlayerVec) {
                        if (player == this) {
                            sVideoPlayerVec.remove(player);
                            break;
                        }
                    }
                    if (sVideoPlayerVec.isEmpty()) {
                        abandonAudioFocus();
                    }
                }
            }
        }
        if (mLinkType == ZEGO_LINK) {
            if (!TextUtils.isEmpty(mZegoStreamID) && mZegoStreamID.contains("mlinkm")) {
                IZegoSaber zegoPlayer = ZegoFactory.getZegoWrapper(ZEGO_LINK);
                zegoPlayer.setMeetStream(false);
                if (VideoManager.autoLogoutZego) {
                    zegoPlayer.logoutRoom();
                }
            }
            synchronized (mIjkPlayerLock) {
                if (ijkMediaPlayer != null) {
                    SDKToolkit.INKELOGE("ljc", "not use still need release 1");
                    ijkMediaPlayer.release();
                    ijkMediaPlayer = null;
                }
            }
        } else {
            synchronized (mIjkPlayerLock) {
                if (ijkMediaPlayer == null) {
                    return;
                }
                // An idle player is released synchronously and the method returns before mLinkType
                // is reset.
                if (mTargetState == TargetState.STATE_IDLE) {
                    if (ijkMediaPlayer != null) {
                        SDKToolkit.INKELOGE("ljc", "not use still need release 2");
                        ijkMediaPlayer.release();
                        ijkMediaPlayer = null;
                    }
                    return;
                }
            }
            if (mLinkType == PW_LINK && "ext.zego.link.inke.cn".equals(pushHost)) {
                ZegoFactory.getZegoWrapper(ZEGO_LINK).setMeetStream(false);
            }
            if (isPlaying()) {
                stop();
            }
            SDKToolkit.INKELOGE("ljc", "mLinkType=" + mLinkType);
            if (mLinkType == KRNS_LINK) {
                kronosLogoutRoom();
            }
            asyncReleasePlayer(ijkMediaPlayer);
            synchronized (mIjkPlayerLock) {
                ijkMediaPlayer = null;
            }
            mTargetState = TargetState.STATE_IDLE;
            // Pending retries are removed before mErrorRunnable is cleared.
            if (mErrorHandler != null) {
                mErrorHandler.removeCallbacks(mErrorRunnable);
            }
            if (mErrorRunnable != null) {
                mErrorRunnable = null;
            }
            if (mContext != null) {
                mContext = null;
            }
            mKronosRoomInfoGet = false;
            mAuditForbidVideo = false;
        }
        mLinkType = DEFAULT_LINK;
    }

    /**
     * Returns -1 for empty arguments, 1 for pk rooms or forced PK without initialising the room
     * manager, and otherwise the room manager's result. The KronosRoom is created on first use and
     * reused, and mStreamParser must already be set.
     */
    public int kronosLoginRoom(String RoomId,String userId){
        int errorCode = 0;
        SDKToolkit.INKELOGE("ljc", this + " kronosLoginRoom roomId="+RoomId+",userId="+userId);
        if(TextUtils.isEmpty(RoomId) || TextUtils.isEmpty(userId)){
            SDKToolkit.INKELOGE("ljc", this + " kronosLoginRoom params error");
            return -1;
        }
        KronosRoom.kronosSetKrnsEnv(SDKToolkit.getKrnsEnv());
        if(mKronosRoom == null){
            mKronosRoom = new KronosRoom(this);
        }
        String domain = mStreamParser.getDomain();
        if((!TextUtils.isEmpty(domain) && domain.equals("pk")) || mForcePK){
            SDKToolkit.INKELOGE("ljc", this + " kronosLoginRoom pk");
            return 1;
        }
        KronosRoom.kronosSetUserID(userId);
        errorCode = mKronosRoom.initRoomManager(RoomId, userId, 0);
        return errorCode;
    }

    /**
     * Stops play and releases the room, then drops the reference so the next login creates a new
     * one.
     */
    public void kronosLogoutRoom(){
        SDKToolkit.INKELOGE("ljc", this + " kronosLogoutRoom");
        if(mKronosRoom == null) {
            SDKToolkit.INKELOGE("ljc", this + " kronosLogoutRoom params error");
            return;
        }
        mKronosRoom.kronosStopPlay();
        mKronosRoom.release();
        mKronosRoom = null;
    }

    /**
     * Implemented by callers to receive chorus events from the native invoke callbacks.
     */
    public interface PlayerExtraEventListener {
        public void reportEvent(int eventID, long arg, String chorusID);
    }
}
