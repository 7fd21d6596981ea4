/*
 * Wraps one Zego live-room session on Android. It holds the login, reconnect, publish and play
 * state, the layout of mixed streams, one quality reporter per pulled stream, two media players
 * for background and gift audio, raw audio recording, and the beauty settings that it hands on to
 * the filter factory. The constructor creates the live-room, mixer, main-thread handler and sender
 * reporter. Most setters store a value and push it to the SDK only when the related object exists.
 * release() tears all of it down under mLock and leaves mZegoLiveRoom null. Stream events reach
 * handleStreamAdded and handleStreamDeleted, which call startPlay and stopPlay, update the mix
 * input list and remix. doReConnect drives doRealLogin from a timer until isLoginRoom turns true.
 */
package com.quavatro.meelivevideo.zego;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;
import com.quavatro.meelivevideo.zego.interfaces.TrackInfoListener;
import com.quavatro.meelivevideo.zego.interfaces.ZegoMsgListener;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback;
import com.zego.zegoavkit2.ZegoMediaPlayer;
import com.zego.zegoavkit2.mixstream.ZegoCompleteMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoMixStreamInfo;
import com.zego.zegoavkit2.mixstream.ZegoStreamMixer;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoResponseCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import support.util.MiscUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for the Zego wrapper. It also serves as the track-info listener of its own sender
 * reporter, so sender reports arrive in onSDKTrackInfo.
 */
abstract public class BaseLiveImpl implements IZegoSaber, QualityAssurancePoly.TrackInfoListener {

    // placeholder credentials, set through setSDKInfo
    public static long APP_ID = 0L;
    /**
     * Static, so it is shared by every instance. Both overloads of setSDKInfo overwrite it.
     */
    public static byte[] APP_KEY = new byte[32];
    /**
     * Only the three-argument setSDKInfo writes this pair, and it writes the same id and key as
     * APP_ID and APP_KEY.
     */
    public static long APP_ID2 = 0L;
    public static byte[] APP_KEY2 = new byte[32];
    /**
     * Static flag written by setTestEnv and shared by all instances.
     */
    public static boolean isZegoTestEnv = false;
    /**
     * Only stored by enableVAD.
     */
    public boolean enableVAD = false;
    public long mAppId;
    /**
     * Offset handed to startPlayBgMusic. onPlayStart seeks to it when it is greater than zero.
     */
    public long mMusicStartPos = 0;
    public byte[] mAppKey;
    public ZegoLiveRoom mZegoLiveRoom;
    /**
     * Created lazily by setPlayerTrackInfoCallback and keyed by stream id. Each player reporter
     * looks up its listener at callback time, so a listener registered after the reporter still
     * gets reports.
     */
    public HashMap<String, TrackInfoListener> mPlayerTrackInfoListener;
    public TrackInfoListener mSenderTrackInfoListener;
    /**
     * Per-stream playing flags read by isPlayingStream. release() sets the map to null, and
     * isPlayingStream checks for that.
     */
    public HashMap<String, Boolean> mPlayMap;
    /**
     * One reporter holder per pulled stream, created lazily by addPlayStreamReporter. Each
     * reporter is released when its stream is deleted or on release().
     */
    public HashMap<String, ReportHolder> mQAPRecivers;
    /**
     * Created in the constructor and reports back to this object. Setters check it for null
     * because release() clears it.
     */
    public QualityAssurancePoly mQAPSender;
    public ZegoStreamMixer mZegoStreamMixer;
    public ZegoMediaPlayer mZegoMediaPlayer;
    public ZegoMediaPlayer mZegoMediaGiftPlayer;
    /**
     * Mix configuration. addMixStream and both stream handlers use it without a null check, so it
     * has to be assigned before stream events reach a room owner.
     */
    public ZegoCompleteMixStreamInfo info;
    public ZegoAvConfig mZegoAvConfig;
    public String mCurBGMusicPath;
    public VideoFilterFactoryDemo mFilterFactory;
    /**
     * setVideoParam builds and applies an AV config only while this is true.
     */
    public boolean isInitSDK = false;
    public boolean isLoginRoom = false;
    public boolean preLoginRoom = false;
    public boolean isRoomOwner = false;
    public boolean isPublishMute = false;
    /**
     * Keeps doReConnect from starting a second timer. The timer task clears it when login
     * succeeds, and logoutRoom clears it when it cancels the timer.
     */
    public boolean isReconnecting = false;
    public boolean isFastPull = false;
    /**
     * Changed as the room owner adds and removes mix inputs.
     */
    public int mStreamCounter = 0;
    /**
     * Round-trip time that getNetWorkStateValue sorts into three buckets.
     */
    public int curPublishRtt = 0;
    public int mAACType = 0;
    public int mAACBitrate = 0;
    /**
     * whetherHasPlayingStream answers only from whether this list is empty.
     */
    public ArrayList<String> mOldSavedStreamList = null;
    public Timer mReconnectTimer = null;

    public String mRoomID;
    public String mPublishStreamID;
    public String mPlayStreamId;
    /**
     * release() holds this lock for the whole teardown.
     */
    public Object mLock = new Object();
    public boolean isMeetStream = false;
    /**
     * setDisplaySlot moves the previous latest slot into mOriginDisSlot before it stores the new
     * one. Both values go into the extra-info messages.
     */
    public int mLatestDisSlot = 0;
    public int mOriginDisSlot = 0;
    public int mPublishFlag = 0;
    public String mPublishTitle = "default";
    public String mForwardUrl = "";
    public String mOriginUrl = "fake_url";
    public String mUserIdentify;
    /**
     * Preview surface. startPreview needs it, enableBeauty needs it before it touches the SDK, and
     * addMixStream uses it to pick a layout.
     */
    public Surface mPubView = null;
    /**
     * Background value set by setMixBGImg. It is copied into the mix output only when its length
     * is greater than 1.
     */
    public String mMixImgId = null;
    /**
     * Environment id. Mirror and camera switching work only when it is 2, and reporters are marked
     * as audio live when it is 1.
     */
    public int mAppEnvID = 1;
    /**
     * Compared against ANCHOR (1) and AUDIENCE (2) in doReConnect. logoutRoom sets it to -100, so
     * later reconnect ticks match neither branch.
     */
    public int mRole;
    public int mVWidth = 0;
    public int mVHeight = 0;
    public int mVBitrate = 0;
    public int mVFPS = 0;
    /**
     * Multiplier applied to both sound-level getters after their fixed ×30 scaling.
     */
    public float mScale = 1.0f;
    /**
     * While true, logoutRoom returns without logging out. release() clears it first so that its
     * own logout takes effect.
     */
    public boolean mIsLongTimeRoom = false;
    public boolean mIsPublishing = false;
    public static final int AUDIENCE = 2;
    public static final int ANCHOR = 1;
    /**
     * -1 means no lifecycle state is waiting. notifyLifecycle stores the state here instead of
     * sending it while nothing is being published.
     */
    public int mPaddingUpdateExtInfo = -1;
    public boolean mIsDisconnect = false;
    public int mLoginStep = 0;
    public int mPlayerWidth = 0;
    public int mPlayerHeight = 0;
    /**
     * Play surfaces keyed by slot, not by stream id. Once it is non-empty, addMixStream switches
     * to the grid layout.
     */
    public HashMap<String, Surface> mPlayViews = new HashMap<>();
    /**
     * acceptJoinLive adds a user id only if it is not already present, and handleStreamDeleted
     * removes the user id of each deleted stream.
     */
    public ArrayList<String> hasJoinedUsers = new ArrayList<>();// 请求推流人的user_id列表
    /**
     * setVideoEventListener keeps these listeners unique by identity. release() sets the list to
     * null, which is why onPlayEnd checks for null.
     */
    public ArrayList<VideoEvent.EventListener> mEventList = new ArrayList<VideoEvent.EventListener>();
    /**
     * Listener per stream id, filled by setPlayerEventCallback and set to null by release().
     */
    public HashMap<String, VideoEvent.EventListener> mPlayerEventListener = new HashMap<String, VideoEvent.EventListener>();
    public VideoEvent.EventListener mPublisherEventListener;
    /**
     * release() clears and nulls the listener collections while holding this lock.
     */
    public final Object mEventLock = new Object();

    //记录各路音量
    public HashMap<String, Integer> volumeMap = new HashMap<String, Integer>();
    public boolean isBeautyEnable = false;
    public boolean mUseHardwareEncode = false;
    public boolean mUseHardwareDecode = false;
    public boolean mUseRateControl = false;
    public double curPlayerAudioBitrate;
    public String mUUID;
    /**
     * On an audience reconnect, doReConnect copies curPublishID here before it logs in again.
     */
    public String pengdingPublishID = null;
    public String curPublishID = null;
    public boolean isFrontCamera = true;
    public boolean isSendMirror = true;
    public boolean isCapMirror = false;
    public boolean isPreviewMirror = true;
    public int mCurFPS = 15;
    public boolean isSendPicture = false;
    public boolean isAudioRecording = false;
    /**
     * Stream whose external render forbidVideo last enabled. null means none.
     */
    public String mCurForbidVideoSid = null;
    public boolean isStreamOpen = false;
    public int volBeforeOpen = -1;
    public int mCommunicationMode = 0;
    public boolean needReplayAfterPub = false;

    public Object mParentObj = null;
    public Object mParentPlayer = null;
    /**
     * Sequence number passed to mixStream. It is post-incremented after streams are added and
     * post-decremented after streams are deleted.
     */
    public int mixSeq = 0;
    /**
     * Tile width of the mix grid. Three columns of 192 give the 576 output width that addMixStream
     * sets.
     */
    public int mixWidth = 192;
    public int mixHeight = 256;
    /**
     * Vertical offset of the first grid row. The second row starts at 140 + 256 = 396.
     */
    public int mixTopOffset = 140;
    /**
     * Target of the audio-record callback. It is null whenever no file is open, and the callback
     * then drops the data.
     */
    public FileOutputStream mAudioRecFile = null;
    public AudioEffect effect = null;

    public final static int PP_STATE_OK = 0;
    public final static int PP_STATE_STREAM_CREATE_FAILED = 4;
    public final static int PP_STATE_STREAM_NOT_EXIST = 6;
    public final static int PP_STATE_MEDIA_SERVER_CONN_FAILED = 7;
    public final static int PP_STATE_DNS_PARSE_FAILED = 8;
    public final static int PP_STATE_NOT_LOGIN_ROOM = 9;
    public final static int PP_STATE_LOGIC_SERVER_ERROR = 10;
    /**
     * Created on the main looper in the constructor. Media-player events are posted through it so
     * listeners run on the UI thread.
     */
    public Handler mMainHandler = null;

    /**
     * Takes effect through a static SDK call, so it does not depend on mZegoLiveRoom.
     */
    public void setUseHardwareDecode(boolean useHardwareDecode) {
        mUseHardwareDecode = useHardwareDecode;
        ZegoLiveRoom.requireHardwareDecoder(mUseHardwareDecode);
    }
    /**
     * Hardware encoding and rate control are kept mutually exclusive: turning hardware encoding on
     * first turns rate control off. mZegoLiveRoom must be non-null whenever rate control is on.
     */
    public void setUseHardwareEncode(boolean useHardwareEncode) {
        if(useHardwareEncode && mUseRateControl) {
            mUseRateControl = false;
            mZegoLiveRoom.enableRateControl(false);
        }
        mUseHardwareEncode = useHardwareEncode;
        ZegoLiveRoom.requireHardwareEncoder(mUseHardwareEncode);
    }

    /**
     * Mirror of setUseHardwareEncode: turning rate control on switches hardware encoding off
     * first. This path calls mZegoLiveRoom without a null check.
     */
    public void setUseRateControl(boolean useRateControl) {
        if(useRateControl && mUseHardwareEncode) {
            mUseHardwareEncode = false;
            ZegoLiveRoom.requireHardwareEncoder(mUseHardwareEncode);
        }
        mUseRateControl = useRateControl;
        mZegoLiveRoom.enableRateControl(mUseRateControl);
    }

    /**
     * Only the background player registers this callback, in startPlayBgMusic, and stopPlayBgMusic
     * removes it. The gift player never gets it.
     */
    public IZegoMediaPlayerWithIndexCallback mMediaPlayerCallback = new IZegoMediaPlayerWithIndexCallback() {
        @Override
        public void onAudioBegin(int playerIndex) {
            ZegoLog.i("ZegoMediaPlayer onAudioBegin");
        }

        @Override
        public void onPlayEnd(int playerIndex) {
            ZegoLog.i("ZegoMediaPlayer onPlayEnd");
            // A local copy is taken so that the check and the posted task use the same list, even
            // if mEventList is cleared before the task runs on the main thread.
            final ArrayList<VideoEvent.EventListener> eventList = mEventList;
            if (eventList != null && !eventList.isEmpty()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (VideoEvent.EventListener listener : eventList) {
                            listener.onVideoEvent(10);
                        }
                    }
                });
            }
        }

        @Override
        public void onPlayError(int errorCode, int playerIndex) {
            ZegoLog.e("ZegoMediaPlayer onPlayError");
        }

        @Override
        public void onPlayStart(int playerIndex) {
            ZegoLog.i("ZegoMediaPlayer onPlayStart");
            if (mMusicStartPos > 0) {
                mZegoMediaPlayer.seekTo(mMusicStartPos);
            }
        }

        @Override
        public void onSeekComplete(int errorCode, long position, int playerIndex) {
            ZegoLog.i("ZegoMediaPlayer onPlayStart");
        }

        @Override
        public void onVideoBegin(int playerIndex) {
            ZegoLog.i("ZegoMediaPlayer onVideoBegin");
        }

        @Override
        public void onBufferBegin(int playerIndex) {}

        @Override
        public void onBufferEnd(int playerIndex) {}

        @Override
        public void onLoadComplete(int playerIndex) {}

        @Override
        public void onPlayPause(int playerIndex) {}

        @Override
        public void onPlayResume(int playerIndex) {}

        @Override
        public void onPlayStop(int playerIndex) {}

        @Override
        public void onProcessInterval(long timestamp, int playerIndex) {}

        @Override
        public void onReadEOF(int playerIndex) {}

        @Override
        public void onSnapshot(Bitmap bitmap, int playerIndex) {}
    };

    /**
     * The user identity is a fixed prefix plus the persisted UUID. If getUUID finds no application
     * context it returns null, and the identity then ends in "null".
     */
    public BaseLiveImpl() {
        mUserIdentify = "Inke-android-" + getUUID();
        mZegoLiveRoom = new ZegoLiveRoom();
        ZegoLog.e("mZegoLiveRoom = " + mZegoLiveRoom);
        mZegoStreamMixer = new ZegoStreamMixer();
        mOldSavedStreamList = new ArrayList<String>();
        mMainHandler = new Handler(Looper.getMainLooper());
        mPlayMap = new HashMap<String, Boolean>();
        effect = new AudioEffect();
        ZegoLog.i("invoke enableAudioPrep2 method! v:" + ZegoLiveRoom.version() + " v2:" + ZegoLiveRoom.version2());

        // The sender reporter starts with live-stream type 1, the same value that player reporters
        // use while publishing.
        mQAPSender = new QualityAssurancePoly();
        mQAPSender.setUnifiedReport(false);
        mQAPSender.setTrackInfoListener(this);
        mQAPSender.setLiveStreamType(1);
    }

    /**
     * Schedules a fixed-rate task on its own timer thread. The first run is immediate and the next
     * ones come every 10 × 1000 = 10000 ms. Each run logs in again with the stored room and stream
     * ids until isLoginRoom becomes true, then cancels the timer.
     */
    public void doReConnect() {
        if (!isReconnecting) {
            isReconnecting = true;
            mReconnectTimer = new Timer("ReConnect");
            mReconnectTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // The success check runs at the start of every tick, so the tick after a login
                    // succeeds stops the timer instead of logging in again.
                    if (isLoginRoom) {
                        mReconnectTimer.cancel();
                        isReconnecting = false;
                        return;
                    }
                    if (mRole == 1) {
                        mIsDisconnect = true;
                        mLoginStep = 0;
                        // An anchor logs in again with its publish stream id.
                        doRealLogin(mRoomID, mPublishStreamID, mRole);
                        ZegoLog.w("doReConnect anchor login room!");
                    } else if (mRole == 2) {
                        mIsDisconnect = true;
                        // An audience member logs in again with its play stream id and keeps its
                        // current publish id as pending.
                        pengdingPublishID = curPublishID;
                        mLoginStep = 0;
                        doRealLogin(mRoomID, mPlayStreamId, mRole);
                        ZegoLog.w("doReConnect audience login room!");
                    }
                }
            }, 0, 10 * 1000);
        }
    }

    /**
     * Adds one stream to info.inputStreamList unless its id is already there. With no play view
     * and no preview surface, the stream gets a 0–1 rectangle. Otherwise it gets a cell in a 3×2
     * grid chosen by a marker in its id, and the output is set to 576×1024 at 15 fps. Example for
     * an id containing "mlinks4": top 140 + 256 = 396, left 192, bottom 140 + 512 = 652, right
     * 384.
     */
    public void addMixStream(String stream) {
        if (info.inputStreamList != null) {
            for (int i = 0; i < info.inputStreamList.length; ++i) {
                if (stream.equals(info.inputStreamList[i].streamID)) {
                    SDKToolkit.INKELOGE("ljc", "same mix stream return!!");
                    return;
                }
            }
        }
        ZegoMixStreamInfo s = new ZegoMixStreamInfo();

        if (mPlayViews.isEmpty() && mPubView == null) {
            s.top = 0;
            s.left = 0;
            s.bottom = 1;
            s.right = 1;
        } else {
            // The marker checks run in this order and the first match wins. An id with no marker
            // keeps the rectangle fields of a new ZegoMixStreamInfo.
            if (stream.contains("mlinkm")) {
                s.top = mixTopOffset;
                s.left = 0;
                s.bottom = mixTopOffset + mixHeight;
                s.right = mixWidth;
            } else if (stream.contains("mlinks1")) {
                s.top = mixTopOffset;
                s.left = mixWidth;
                s.bottom = mixTopOffset + mixHeight;
                s.right = mixWidth * 2;
            } else if (stream.contains("mlinks2")) {
                s.top = mixTopOffset;
                s.left = mixWidth * 2;
                s.bottom = mixTopOffset + mixHeight;
                s.right = mixWidth * 3;
            } else if (stream.contains("mlinks3")) {
                s.top = mixTopOffset + mixHeight;
                s.left = 0;
                s.bottom = mixTopOffset + mixHeight * 2;
                s.right = mixWidth;
            } else if (stream.contains("mlinks4")) {
                s.top = mixTopOffset + mixHeight;
                s.left = mixWidth;
                s.bottom = mixTopOffset + mixHeight * 2;
                s.right = mixWidth * 2;
            } else if (stream.contains("mlinks5")) {
                s.top = mixTopOffset + mixHeight;
                s.left = mixWidth * 2;
                s.bottom = mixTopOffset + mixHeight * 2;
                s.right = mixWidth * 3;
            }
            info.outputBitrate = 1228800;
            info.outputFps = 15;
            info.outputHeight = 1024;
            info.outputWidth = 576;
        }

        s.streamID = stream;
        if (mMixImgId != null && mMixImgId.length() > 1) {
            info.outputBackgroundImage = mMixImgId;
        }
        List<ZegoMixStreamInfo> list;
        // Arrays.asList gives a fixed-size view, so the stream is added to an ArrayList copy and
        // the array is then rebuilt.
        if (info.inputStreamList == null || info.inputStreamList.length == 0) {
            info.inputStreamList = new ZegoMixStreamInfo[1];
            info.inputStreamList[0] = s;
        } else {
            //add to list
            list = new ArrayList<ZegoMixStreamInfo>(Arrays.asList(info.inputStreamList));
            list.add(s);
            info.inputStreamList = list.toArray(new ZegoMixStreamInfo[0]);
        }
    }

    @Override
    public void addPlayStreamReporter(final String streamId) {
        if (TextUtils.isEmpty(streamId) || TextUtils.isEmpty(mUserIdentify)) {
            ZegoLog.e("Error to addPlayStreamReporter! The streamId is null or empty!");
            return;
        }
        if (mQAPRecivers == null) {
            mQAPRecivers = new HashMap<String, ReportHolder>();
        }
        if (mQAPRecivers.get(streamId) != null) {
            SDKToolkit.INKELOGE("ljc", "streamId:" + streamId + " already has Reporter");
            return;
        }
        QualityAssurancePoly reporter = new QualityAssurancePoly();
        reporter.setUnifiedReport(false);
        reporter.setTrackInfoListener(new QualityAssurancePoly.TrackInfoListener() {
            @Override
            public void onSDKTrackInfo(String trackInfo) {
                if (mPlayerTrackInfoListener == null) {
                    return;
                }
                TrackInfoListener listener = mPlayerTrackInfoListener.get(streamId);
                if (listener != null) {
                    listener.OnTrackInfoCallback(streamId, trackInfo);
                }
            }
        });
        reporter.changeLogType(512);
        reporter.setCustomStreamId(streamId, mUserIdentify);
        reporter.setStreamURL(false, mOriginUrl, mUserIdentify, mUserIdentify, false);
        // Pull type 1 while publishing and 4 otherwise. updateQualityReportPullType uses the same
        // mapping later.
        reporter.setLiveStreamType(mIsPublishing ? 1 : 4);
        reporter.setAudioLive(mAppEnvID == 1);
        reporter.setStartTimeNode();
        // the slot is the second part of the stream id
        String[] parts = streamId.split("-");
        // Example: "room-3-abc" splits into ["room", "3", "abc"], so the slot is "3". An id with
        // no hyphen sets no slot.
        if (parts.length > 1) {
            reporter.setSlot(parts[1]);
        }
        ReportHolder holder = new ReportHolder(reporter, false);
        mQAPRecivers.put(streamId, holder);
    }

    @Override
    public String getUID() {
        return mUserIdentify;
    }

    @Override
    public void acceptJoinLive(int requestId, String fromUserId, String fromUsername, String roomId) {
        if (!hasJoinedUsers.contains(fromUserId)) {
            hasJoinedUsers.add(fromUserId);
        }
        mZegoLiveRoom.respondJoinLiveReq(requestId, 0);
        ZegoLog.i("Accept audience's join live request!");
    }

    @Override
    public void cancelJoinLive(int requestId, String fromUserId, String fromUsername, String roomId) {
        mZegoLiveRoom.respondJoinLiveReq(requestId, 1);
        ZegoLog.i("Cancel audience's join live request");
    }

    @Override
    public void enableBeauty(boolean enable) {
        isBeautyEnable = enable;
        if (mZegoLiveRoom != null && mPubView != null) {
            if (isBeautyEnable) {
                mZegoLiveRoom.enableBeautifying(3);

            } else {
                mZegoLiveRoom.enableBeautifying(0);
            }
        }
        if (mFilterFactory != null) {
            mFilterFactory.enableBeauty(enable);
        }
    }

    @Override
    public void enableSendMirror(boolean sendMirror) {
        if (mAppEnvID == 2 && isFrontCamera) {
            isSendMirror = sendMirror;
            if (mZegoLiveRoom != null) {
                if (isSendMirror) {
                    isPreviewMirror = false;
                    isCapMirror = true;
                } else {
                    isPreviewMirror = false;
                    isCapMirror = false;
                }
                if (!isSendPicture) {
                    mZegoLiveRoom.enablePreviewMirror(isPreviewMirror);
                }
                mZegoLiveRoom.enableCaptureMirror(isCapMirror);
                setCameraIsMirror(isCapMirror);
            }
        }
    }

    @Override
    public void enableTorch(boolean enable) {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.enableTorch(enable);
        }
    }

    @Override
    public void enableVAD(boolean enable) {
        enableVAD = enable;
    }

    @Override
    public void forbidVideo(String streamID) {
        ZegoLog.e("streamID:" + streamID + " mCurForbidVideoSid:" + mCurForbidVideoSid);
        if (streamID != null) {
            ZegoExternalVideoRender.enableVideoRender(true, streamID);
        } else if (mCurForbidVideoSid != null) {
            ZegoExternalVideoRender.enableVideoRender(false, mCurForbidVideoSid);
        }
        mCurForbidVideoSid = streamID;
    }

    @Override
    public int getCaptureSoundLevel() {
        return (int) (mZegoLiveRoom.getCaptureSoundLevel() * 30.0f * mScale);
    }

    @Override
    public String getCurBGMusic() {
        return mCurBGMusicPath;
    }

    @Override
    public int getFPS() {
        return mCurFPS;
    }

    @Override
    public long getMusicPos() {
        long pos = 0;
        if (mZegoMediaPlayer != null) {
            pos = mZegoMediaPlayer.getCurrentDuration();
        }
        return pos;
    }

    @Override
    public int getNetWorkStateValue() {
        if (curPublishRtt > 200) {
            return 100;
        } else if (curPublishRtt > 100) {
            return 10;
        } else {
            return 0;
        }
    }

    @Override
    public boolean getPlayStateOpenSuccess(String streamID) {
        if (mQAPRecivers != null) {
            ReportHolder rh = mQAPRecivers.get(streamID);
            if (rh != null) {
                return rh.getPlayOpenSuccess();
            }
        }
        return false;
    }

    @Override
    public long getPlayStateOpenTime(String streamID) {
        if (mQAPRecivers != null) {
            ReportHolder rh = mQAPRecivers.get(streamID);
            if (rh != null) {
                return rh.getPlayOpenTime();
            }
        }
        return 0;
    }

    @Override
    public int getPlayerAudioBitrate() {
        return (int) (curPlayerAudioBitrate * 1024);
    }

    @Override
    public int getSoundLevelOfStream(String streamID) {
        return (int) (mZegoLiveRoom.getSoundLevelOfStream(streamID) * 30.0f * mScale);
    }

    public String getUUID() {
        // Reads the UUID from private shared preferences, or creates and saves one, and caches it
        // in mUUID. When no application context is available it returns null without caching, so a
        // later call tries again.
        if (this.mUUID == null) {
            Context context = SDKToolkit.getApplicationContext();
            SharedPreferences sp = (context != null) ? context.getSharedPreferences("InkeRadioUUID", 0) : null;
            if (null == sp)
                return null;
            this.mUUID = sp.getString("InkeRadioUUIDString", null);
            if (TextUtils.isEmpty(this.mUUID)) {
                this.mUUID = UUID.randomUUID().toString();
                // apply() writes asynchronously, so the UUID returned now may not be on disk yet.
                sp.edit().putString("InkeRadioUUIDString", this.mUUID).apply();
                SDKToolkit.INKELOGE("ljc","set InkeRadioUUIDString:"+mUUID);
            }
            SDKToolkit.INKELOGE("ljc","get mUUID:"+mUUID);
        }
        return mUUID;
    }

    /**
     * Ignored entirely while a Zego message listener is set. Streams owned by the current user are
     * skipped. For the others, a room owner first adds each stream to the mix inputs, then every
     * stream is played. A single remix follows the loop.
     */
    public void handleStreamAdded(ZegoStreamInfo[] streamList, String strRoomId) {
        SDKToolkit.INKELOGE("ljc", "handleStreamAdded");
        if (streamList != null && streamList.length > 0 && mZegoMsgListener == null) {
            String curUid = SDKToolkit.getUID();
            for (ZegoStreamInfo stream : streamList) {
                if (curUid != null && curUid.equals(stream.userID)) {
                    SDKToolkit.INKELOGE("ljc", "curUid:" + curUid + " not play same uid stream:" + stream.streamID);
                } else {
                    if (isRoomOwner) {
                        mStreamCounter += streamList.length;
                        addMixStream(stream.streamID);
                    }
                    startPlay(stream.streamID);
                }
            }
            // The mix request is sent only when the output stream id is longer than 37 characters.
            // It uses the current mixSeq and then increments it.
            if (isRoomOwner && info.outputStreamId.length() > 37) {
                mZegoStreamMixer.mixStream(info, mixSeq++);
            }
        }
    }

    /**
     * Also skipped while a Zego message listener is set. For each deleted stream it forgets the
     * joined user, stops playback, removes the stream from the owner's mix inputs, releases that
     * stream's reporter and drops its track listener.
     */
    public void handleStreamDeleted(ZegoStreamInfo[] streamList, String strRoomId) {
        SDKToolkit.INKELOGE("ljc", "handleStreamDeleted");
        if (streamList == null || streamList.length <= 0) {
            return;
        }
        if (mZegoMsgListener != null) {
            return;
        }
        for (ZegoStreamInfo stream : streamList) {
            hasJoinedUsers.remove(stream.userID);
            stopPlay(stream.streamID);
            if (isRoomOwner) {
                if (info.inputStreamList != null && info.inputStreamList.length > 0) {
                    // Uses an iterator over an ArrayList copy, so every input with a matching id
                    // can be removed during the walk before the array is rebuilt.
                    List<ZegoMixStreamInfo> list = new ArrayList<ZegoMixStreamInfo>(Arrays.asList(info.inputStreamList));
                    Iterator<ZegoMixStreamInfo> it = list.iterator();
                    while (it.hasNext()) {
                        ZegoMixStreamInfo str = it.next();
                        if (str.streamID.equals(stream.streamID)) {
                            it.remove();
                            --mStreamCounter;
                        }
                    }
                    info.inputStreamList = list.toArray(new ZegoMixStreamInfo[0]);
                }
            }
            if (mQAPRecivers != null && mQAPRecivers.size() > 0) {
                ReportHolder h = mQAPRecivers.remove(stream.streamID);
                if (h != null) {
                    h.getReporter().release();
                }
            }
            if (mPlayerTrackInfoListener != null && mPlayerTrackInfoListener.size() > 0) {
                mPlayerTrackInfoListener.remove(stream.streamID);
            }
        }
        if (isRoomOwner && info.outputStreamId.length() > 37) {
            mZegoStreamMixer.mixStream(info, mixSeq--);
        }
    }

    @Override
    public boolean isPlayingStream(String streamID) {
        if (TextUtils.isEmpty(streamID)) {
            ZegoLog.e("Error isPlayingStream! The streamId is null or empty!");
            return false;
        }
        if (mPlayMap != null) {
            Boolean isPlaying = mPlayMap.get(streamID);
            if (isPlaying != null && isPlaying)
                return true;
        }
        return false;
    }

    @Override
    public boolean isPublishingStream() {
        return mIsPublishing;
    }

    @Override
    public void loadBeautyResPath(String path) {
        if (mFilterFactory == null) {
            Log.e("ljc", "mFilterFactory is null");
            return;
        }
        mFilterFactory.loadBeautyResPath(path);
    }

    @Override
    public void loadFilter(String filterName) {
        if (mFilterFactory == null) {
            SDKToolkit.INKELOGE("ljc", "mFilterFactory is null when loadFilter");
            return;
        }
        MiscUtils.logInkeConcat("BaseLiveImpl loadFilter", filterName, "ljc");
        mFilterFactory.loadFilter(filterName);
    }

    @Override
    public void logoutRoom() {
        if (mIsLongTimeRoom) {
            return;
        }
        MiscUtils.logAppendedBoolean(MiscUtils.newBuilder("logoutRoom mZegoLiveRoom:").append(mZegoLiveRoom).append(" isLoginRoom:"), isLoginRoom, "ljc");
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.logoutRoom();
            isLoginRoom = false;
            preLoginRoom = false;
            mIsDisconnect = false;
            mLoginStep = 0;
            mRole = -100;
            ZegoLog.i("Logout room!");
            curPublishID = null;
            mIsPublishing = false;
        }
        if (mReconnectTimer != null) {
            mReconnectTimer.cancel();
            mReconnectTimer = null;
            isReconnecting = false;
        }
    }

    @Override
    public void notifyLifecycle(int lifecycleState) {
        ZegoLog.e("notifyLifecycle " + lifecycleState);

        if (mIsPublishing == false) {
            mPaddingUpdateExtInfo = lifecycleState;
            ZegoLog.e("notifyLifecycle mPaddingUpdateExtInfo" + mPaddingUpdateExtInfo);
            return;
        }

        JSONObject req = new JSONObject();
        try {
            req.put("type", "lifecycle");
            req.put("userId", SDKToolkit.getUID());
            req.put("originDisplaySlot", mOriginDisSlot);
            req.put("latestDisplaySlot", mLatestDisSlot);
            req.put("lifecycle", (lifecycleState == 1) ? "background" : "foreground");
        } catch (JSONException ex) {
            ex.printStackTrace();
            ZegoLog.e("notifyLifecycle " + ex.toString());
        }
        mZegoLiveRoom.updateStreamExtraInfo(req.toString());
    }

    @Override
    public void onSDKTrackInfo(String info) {
        if (mSenderTrackInfoListener != null) {
            mSenderTrackInfoListener.OnTrackInfoCallback(curPublishID, info);
        }
    }

    @Override
    public void pauseBgMusic() {
        if (mZegoMediaPlayer != null) {
            mZegoMediaPlayer.pause();
        }
    }

    @Override
    public void release() {
        synchronized (mLock) {
            if (mZegoLiveRoom != null) {
                mIsLongTimeRoom = false;
                logoutRoom();
                mZegoLiveRoom.setZegoLivePublisherCallback(null);
                mZegoLiveRoom.setZegoLivePlayerCallback(null);
                mZegoLiveRoom.setZegoRoomCallback(null);
                mZegoLiveRoom.unInitSDK();
                mZegoLiveRoom = null;
                ZegoLog.i("Zego SDK released!");
            }
            if (mReconnectTimer != null) {
                mReconnectTimer.cancel();
                mReconnectTimer = null;
            }
            volumeMap.clear();
            if (mZegoMediaPlayer != null) {
                mZegoMediaPlayer.uninit();
                mZegoMediaPlayer = null;
                ZegoLog.e("ZegoMediaPlayer released!");
            }
            if (mZegoMediaGiftPlayer != null) {
                mZegoMediaGiftPlayer.uninit();
                mZegoMediaGiftPlayer = null;
                ZegoLog.e("ZegoMediaGiftPlayer released!");
            }
            if (mQAPSender != null) {
                mQAPSender.release();
                mQAPSender = null;
            }
            if (mQAPRecivers != null && mQAPRecivers.size() > 0) {
                // The iterator's remove() drops each entry after its reporter is released, without
                // disturbing the walk.
                Iterator it = mQAPRecivers.entrySet().iterator();
                while (it.hasNext()) {
                    ReportHolder rh = ((Map.Entry<String, ReportHolder>) it.next()).getValue();
                    if (rh != null) {
                        rh.getReporter().release();
                    }
                    it.remove();
                }
                mQAPRecivers.clear();
                mQAPRecivers = null;
            }

            // The listener collections are cleared and nulled under mEventLock, separately from
            // mLock.
            synchronized (mEventLock) {
                if (mEventList != null) {
                    mEventList.clear();
                }
                mEventList = null;
                if (mPlayerEventListener != null) {
                    mPlayerEventListener.clear();
                }
                mPlayerEventListener = null;
                mPublisherEventListener = null;
            }
            if (mPlayMap != null) {
                mPlayMap.clear();
            }
            mPlayMap = null;
            curPublishID = null;
            isInitSDK = false;
            isLoginRoom = false;
            isRoomOwner = false;
            mPlayStreamId = null;
            mRoomID = null;
            mPublishStreamID = null;
            mVWidth = 0;
            mVHeight = 0;
            mVBitrate = 0;
            mVFPS = 0;
            isFrontCamera = true;
            isPublishMute = false;
            isStreamOpen = false;
            volBeforeOpen = -1;
        }
        ZegoLog.e("Zego wrapper released");
    }

    @Override
    public void requestJoinLive() {
        mZegoLiveRoom.requestJoinLive(new IZegoResponseCallback() {
            @Override
            public void onResponse(int errorCode, String roomID, String joinLivekey) {
                if (errorCode == 0) {
                    String streamID = generateStreamID();
                    startPublish(streamID);
                } else {
                    ZegoLog.w("Request join live is canceled by anchor!");
                }
            }
        });
    }

    @Override
    public void resumeBgMusic() {
        if (mZegoMediaPlayer != null) {
            mZegoMediaPlayer.resume();
        }
    }

    @Override
    public void setAACBitrate(int aacBitrate) {
        if (mQAPSender != null) {
            mQAPSender.setAudioEncodeBitrate(aacBitrate / 1024);
        }
        this.mAACBitrate = aacBitrate;
    }

    @Override
    public void setAACType(int aacType) {
        this.mAACType = aacType;
    }

    @Override
    public void setAlScale(float scale) {
        mScale = scale;
    }

    @Override
    public void setAudioEffectParams(String str) {
        if (effect != null) {
            effect.setAudioEffectConfigParams(str);
        }
    }

    @Override
    public void setBeautyReshape20(int nParam, float ratio) {
        if (mFilterFactory == null) {
            Log.e("ljc", "mFilterFactory is null");
            return;
        }
        mFilterFactory.setBeautyReshape20(nParam, ratio);
    }

    @Override
    public void setBeautySmoothParams20(float ratio) {
        if (mFilterFactory == null) {
            Log.e("ljc", "mFilterFactory is null");
            return;
        }
        mFilterFactory.setBeautySmoothParams20(ratio);
    }

    @Override
    public void setBeautyWhiteParams20(float ratio) {
        if (mFilterFactory == null) {
            return;
        }
        mFilterFactory.setBeautyWhiteParams20(ratio);
    }

    @Override
    public void setCameraIsFront(boolean isFront) {
        if (mFilterFactory == null) {
            return;
        }
        mFilterFactory.setCameraIsFront(isFront);
    }

    @Override
    public void setCameraIsMirror(boolean isMirror) {
        if (mFilterFactory == null) {
            return;
        }
        mFilterFactory.setCameraIsMirror(isMirror);
    }

    @Override
    public void setCaptureParams(int nResId, int nMaxFps, int nBaseFps, int nTargetW, int nTargetH) {
        if (mFilterFactory == null) {
            SDKToolkit.INKELOGE("ljc", "setCaptureParams mFilterFactory is null");
            return;
        }
    }

    @Override
    public void setCommunicationMode(int mode) {
        mCommunicationMode = mode;
    }

    @Override
    public void setDisplaySlot(int displaySlot) {
        mOriginDisSlot = mLatestDisSlot;
        mLatestDisSlot = displaySlot;
        if (mIsPublishing) {
            JSONObject req = new JSONObject();
            try {
                req.put("type", "displaySlotUpdate");
                req.put("userId", SDKToolkit.getUID());
                req.put("originDisplaySlot", mOriginDisSlot);
                req.put("latestDisplaySlot", mLatestDisSlot);
            } catch (JSONException ex) {
                ex.printStackTrace();
                ZegoLog.e("" + ex.toString());
            }
            mZegoLiveRoom.updateStreamExtraInfo(req.toString());
        }
    }

    @Override
    public void setEffectsParams(int type, boolean isEffectPlay, String effectsPath, int filterType) {
        if (mFilterFactory == null) {
            Log.e("ljc", "mFilterFactory is null");
            return;
        }
        mFilterFactory.setEffectsParams(type, isEffectPlay, effectsPath, filterType);
    }

    @Override
    public void setEnableBeauty20(boolean isEnable) {
        if (mFilterFactory == null) {
            Log.e("ljc", "mFilterFactory is null");
            return;
        }
        mFilterFactory.setEnableBeauty20(isEnable);
    }

    @Override
    public void setFaceParam(int nParamType, float fValue) {
        if (mFilterFactory == null) {
            Log.e("ljc", "mFilterFactory is null");
            return;
        }
        mFilterFactory.setFaceParam(nParamType, fValue);
    }

    @Override
    public void setFaceSticker(String path, boolean isFaceSticker) {
        if (mFilterFactory == null) {
            SDKToolkit.INKELOGE("ljc", "mFilterFactory is null");
            return;
        }
        mFilterFactory.setFaceSticker(path, isFaceSticker);
    }

    @Override
    public void setForwardUrl(String forwardUrl) {
        if (!TextUtils.isEmpty(forwardUrl)) {
            this.mForwardUrl = forwardUrl;
            ZegoLog.i("Zego forward url: " + forwardUrl);
        } else {
            ZegoLog.e("Zego forward url is empty or null!");
        }
    }

    @Override
    public void setFourVideo(boolean isFourVideo) {
        if (mFilterFactory == null) {
            SDKToolkit.INKELOGE("ljc", "mFilterFactory is null");
            return;
        }
        mFilterFactory.setFourVideo(isFourVideo);
    }

    @Override
    public void setIsFastPull(boolean isFastPull) {
        this.isFastPull = isFastPull;
    }

    @Override
    public void setIsUseNeBeauty20(boolean isNewBeauty) {
        if (mFilterFactory == null) {
            SDKToolkit.INKELOGE("ljc", "mFilterFactory is null");
            return;
        }
        mFilterFactory.setIsUseNeBeauty20(isNewBeauty);
    }

    @Override
    public void setMeetStream(boolean isMeetStream) {
        this.isMeetStream = isMeetStream;
    }

    @Override
    public void setMixBGImg(String colorFormat) {
        MiscUtils.logInkeConcat("zego setMixBGImg :", colorFormat, "ljc");
        this.mMixImgId = colorFormat;
    }

    @Override
    public void setMusicGain(int musicGain) {
        if (mQAPSender != null) {
            mQAPSender.setMusicGain(musicGain);
        }
        if (mZegoMediaPlayer != null) {
            mZegoMediaPlayer.setVolume(musicGain);
        }
    }

    @Override
    public void setNeedReplayAfterPub(boolean need) {
        this.needReplayAfterPub = need;
    }

    @Override
    public void setNewSurface(Surface mSurface) {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.setPreviewView(null);
            mZegoLiveRoom.setPreviewView(mSurface);
        }
    }

    @Override
    public void setOriginUrl(String originUrl) {
        if (TextUtils.isEmpty(originUrl)) {
            ZegoLog.e("The origin url is null or empty!");
        } else {
            mOriginUrl = originUrl;
        }
    }

    @Override
    public void setParamBeauty(int nParamType, float fValue) {
        if (mFilterFactory == null) {
            SDKToolkit.INKELOGE("ljc", "mFilterFactory is null");
            return;
        }
        mFilterFactory.setParamBeauty(nParamType, fValue);
    }

    @Override
    public void setParent(Object parent) {
        mParentObj = parent;
    }

    @Override
    public void setParentPlayer(Object parent, String sid) {
        mParentPlayer = parent;
    }

    @Override
    public void setPlayViewFor(Surface view, String slot, String sid) {
        SDKToolkit.INKELOGE("ljc", "zego setPlayViewFor view:" + view + "slot:" + slot + "sid:" + sid);
        mPlayViews.put(slot, view);
        startPlay(sid);
    }

    @Override
    public void setPlayerEventCallback(VideoEvent.EventListener listener, String streamID) {
        if (TextUtils.isEmpty(streamID) || listener == null) {
            ZegoLog.e("setPlayerEventCallback error streamId:" + streamID);
            return;
        }
        setVideoEventListener(listener);
        mPlayerEventListener.put(streamID, listener);
    }

    @Override
    public void setPlayerTrackInfoCallback(String streamId, TrackInfoListener listener) {
        if (mPlayerTrackInfoListener == null) {
            mPlayerTrackInfoListener = new HashMap<String, TrackInfoListener>();
        }
        if (streamId == null) {
            Log.e("setPlayerTrackInfoCallback streamID is null");
            return;
        }
        if (listener == null) {
            if (mPlayerTrackInfoListener.get(streamId) != null) {
                mPlayerTrackInfoListener.remove(streamId);
            }
        }
        TrackInfoListener ltListener = mPlayerTrackInfoListener.get(streamId);
        if (ltListener != null) {
            String message = "streamId:" + streamId + " already has Reporter";
            return;
        }
        mPlayerTrackInfoListener.put(streamId, listener);
    }

    @Override
    public void setPreviewView(Surface previewSurface) {
        mPubView = previewSurface;
    }

    @Override
    public void setPublishMute(boolean mute) {
        isPublishMute = mute;
        if (mZegoLiveRoom != null) {
            SDKToolkit.INKELOGE("ljc", "zego mute:" + mute);
            mZegoLiveRoom.enableMic(!mute);
            if (mute) {
                mZegoLiveRoom.setAudioBitrate(100);
            } else {
                if (mAACBitrate > 0) {
                    mZegoLiveRoom.setAudioBitrate(mAACBitrate);
                } else {
                    mZegoLiveRoom.setAudioBitrate(128 * 1024);
                }
            }
        }
        if (mFilterFactory != null) {
            mFilterFactory.setAudioMute(mute);
        }
    }

    @Override
    public void setPublisherEventCallback(VideoEvent.EventListener listener) {
        mPublisherEventListener = listener;
        setVideoEventListener(listener);
    }

    @Override
    public void setSDKInfo(long appId, byte[] appKey) {
        APP_ID = appId;
        APP_KEY = appKey;
        SDKToolkit.INKELOGE("ljc", "setSDKInfo appId:" + appId);
    }

    @Override
    public void setSendPicture(boolean isSendPicture, String imagePath, String distImgPath) {
        if (mFilterFactory == null) {
            SDKToolkit.INKELOGE("ljc", "setSendPicture mFilterFactory is null");
            return;
        }
        this.isSendPicture = isSendPicture;
        mFilterFactory.setSendPicture(isSendPicture, imagePath, distImgPath);
        if (isSendPicture) {
            mZegoLiveRoom.enablePreviewMirror(false);
        } else {
            mZegoLiveRoom.enablePreviewMirror(isPreviewMirror);
        }
    }

    @Override
    public void setSenderTrackInfoCallback(TrackInfoListener listener) {
        mSenderTrackInfoListener = listener;
    }

    @Override
    public void setTestEnv(boolean isTestEnv) {
        BaseLiveImpl.isZegoTestEnv = isTestEnv;
    }

    @Override
    public void setVideoEventListener(VideoEvent.EventListener listener) {
        if (mEventList == null) {
            mEventList = new ArrayList<VideoEvent.EventListener>();
        }
        if (listener != null) {
            //去重
            Iterator it = mEventList.iterator();
            while (it.hasNext()) {
                VideoEvent.EventListener item = (VideoEvent.EventListener) (it.next());
                if (item == listener) {
                    SDKToolkit.INKELOGE("ljc", "same audio listenter");
                    return;
                }
            }
            mEventList.add(listener);
        }
    }

    @Override
    public void setVideoParam(int videoWidth, int videoHeight, int videoBitrate, int videoFPS) {
        mVWidth = videoWidth;
        mVHeight = videoHeight;
        mVBitrate = 1000 * videoBitrate;
        mVFPS = videoFPS;
        SDKToolkit.INKELOGE("ljc", "zego setVideoParam w:" + videoWidth + " h:" + videoHeight + " br:" + mVBitrate + " fps:" + videoFPS);
        if (isInitSDK && mZegoLiveRoom != null) {
            mZegoAvConfig = new ZegoAvConfig(3);
            if (mVWidth > 0 && mVHeight > 0 && mVBitrate > 100 && mVFPS > 9) {
                mZegoAvConfig.setVideoBitrate(mVBitrate);
                mZegoAvConfig.setVideoCaptureResolution(mVWidth, mVHeight);
                mZegoAvConfig.setVideoEncodeResolution(mVWidth, mVHeight);
                mZegoAvConfig.setVideoFPS(mVFPS);
                mZegoLiveRoom.setAVConfig(mZegoAvConfig);
            }
        }

        if (mQAPSender != null) {
            mQAPSender.setVideoBitrate(mVBitrate / 1024);
            mQAPSender.setVideoEncodeBitrate(mVBitrate / 1024);
            mQAPSender.setVideoSize(mVWidth, mVHeight);
            mQAPSender.setPushResolution(mVWidth, mVHeight);
            mQAPSender.setCaptureVideoResolution(mVWidth, mVHeight);
            mQAPSender.setCaptureFrameRate(mVFPS);
            mQAPSender.setVideoFrameRate(mVFPS);
        }
    }

    @Override
    public void setVoiceGain(int gain) {
        if (mQAPSender != null) {
            mQAPSender.setVoiceGain(gain);
        }
        if (effect != null) {
            effect.SetAudioEffectVolume(gain);
        }
    }

    @Override
    public void setUseSpeaker(boolean isUse) {
        if (mZegoLiveRoom != null) {
            SDKToolkit.INKELOGE("ljc", "setUseSpeaker:" + isUse);
            mZegoLiveRoom.setBuiltInSpeakerOn(isUse);
        }

    }

    @Override
    public void setVolume(String streamID, int vol) {
        if (streamID != null && !streamID.equals("")) {
            mZegoLiveRoom.setPlayVolume(vol, streamID);
        } else {
            mZegoLiveRoom.setPlayVolume(vol);
        }
        SDKToolkit.INKELOGE("ljc", "save volume: " + vol + " stream:" + streamID);
        volumeMap.put(streamID, vol);
    }

    public ZegoMsgListener mZegoMsgListener;

    @Override
    public void setZegoMsgListener(ZegoMsgListener listener) {
        mZegoMsgListener = listener;
    }

    @Override
    public void startPlayBgMusic(String path, boolean repeat, long startTime) {
        if (TextUtils.isEmpty(path)) {
            ZegoLog.e("ZegoMediaPlayer error! The file path is null!");
            return;
        }
        if (mZegoMediaPlayer == null) {
            mZegoMediaPlayer = new ZegoMediaPlayer();
            mZegoMediaPlayer.init(1);
        }
        mMusicStartPos = startTime;
        mCurBGMusicPath = path;
        mZegoMediaPlayer.setEventWithIndexCallback(mMediaPlayerCallback);
        mZegoMediaPlayer.start(path, repeat);
    }

    @Override
    public void startPlayGiftMusic(String path) {
        if (TextUtils.isEmpty(path)) {
            ZegoLog.e("ZegoMediaPlayer PlayGiftMusic error! The file path is null!");
            return;
        }
        if (mZegoMediaGiftPlayer == null) {
            mZegoMediaGiftPlayer = new ZegoMediaPlayer();
            mZegoMediaGiftPlayer.init(0);
        }

        mZegoMediaGiftPlayer.start(path, false);
    }

    @Override
    public void startPreview() {
        if (mZegoLiveRoom != null && mPubView != null) {
            mZegoLiveRoom.enableCamera(true);
            mZegoLiveRoom.setFrontCam(isFrontCamera);
            setCameraIsFront(isFrontCamera);
            if (isBeautyEnable) {
                mZegoLiveRoom.enableBeautifying(3);
            } else {
                mZegoLiveRoom.enableBeautifying(0);
            }
            mZegoLiveRoom.setPreviewView(mPubView);
            mZegoLiveRoom.startPreview();
        }
    }

    @Override
    public void startRecordAudio(final String path, int type, boolean isMono) {
        if (mZegoLiveRoom != null) {
            if (isAudioRecording) {
                return;
            }
            isAudioRecording = true;
            mZegoLiveRoom.setZegoAudioRecordCallback(new IZegoAudioRecordCallback2() {
                @Override
                public void onAudioRecordCallback(byte[] bytes, int i, int i1, int i2, int i3) {
                    if (mAudioRecFile != null) {
                        try {
                            mAudioRecFile.write(bytes);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            ZegoAudioRecordConfig config = new ZegoAudioRecordConfig();
            if (isMono) {
                config.channels = 1;
                config.sampleRate = 8000;
            } else {
                config.channels = 2;
                config.sampleRate = 44100;
            }
            if (type == 1) {
                config.mask = 4;
            } else if (type == 2) {
                config.mask = 1;
            } else if (type == 3) {
                config.mask = 2;
            }

            try {
                // Opened with append set to false, so an existing file at the path is truncated.
                mAudioRecFile = new FileOutputStream(new File(path), false);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            mZegoLiveRoom.enableSelectedAudioRecord(config);
        }
    }

    @Override
    public void stopPlayBgMusic() {
        if (mZegoMediaPlayer != null) {
            mZegoMediaPlayer.pause();
            mZegoMediaPlayer.stop();
            mZegoMediaPlayer.setEventWithIndexCallback(null);
        }
    }

    @Override
    public void stopPreview() {
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.stopPreview();
        }
    }

    @Override
    public void stopRecordAudio() {
        mZegoLiveRoom.enableSelectedAudioRecord(null);
        if (mAudioRecFile != null) {
            try {
                mAudioRecFile.close();
                mAudioRecFile = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        isAudioRecording = false;
    }

    @Override
    public void switchCamera() {
        if (isSendPicture) {
            return;
        }
        if (mAppEnvID == 2) {
            isFrontCamera = !isFrontCamera;
            MiscUtils.logAppendedBoolean(MiscUtils.newBuilder("zego use front camera:"), isFrontCamera, "ljc");
            if (mZegoLiveRoom != null) {
                if (isFrontCamera) {
                    if (isSendMirror) {
                        isPreviewMirror = false;
                        isCapMirror = true;
                    } else {
                        isPreviewMirror = false;
                        isCapMirror = false;
                    }
                } else {
                    isPreviewMirror = false;
                    isCapMirror = false;
                }
                if (!isSendPicture) {
                    mZegoLiveRoom.enablePreviewMirror(isPreviewMirror);
                }
                mZegoLiveRoom.enableCaptureMirror(isCapMirror);
                mZegoLiveRoom.setFrontCam(isFrontCamera);
                setCameraIsFront(isFrontCamera);
                setCameraIsMirror(isCapMirror);
            }
        }
    }

    @Override
    public void updatePlayView(String streamID, Object obj) {
        MiscUtils.logAppendedBoolean(new StringBuilder().append("zego updatePlayView streamID:").append(streamID).append("view:").append(obj).append("mZegoLiveRoom:"), (mZegoLiveRoom != null), "ljc");
        if (mZegoLiveRoom != null) {
            mZegoLiveRoom.updatePlayView(streamID, obj);
        }
    }

    public void updateQualityReportPullType(boolean live) {
        // Sets every player reporter to type 1 when live and 4 otherwise, the same mapping used by
        // addPlayStreamReporter.
        if (mQAPRecivers == null || mQAPRecivers.isEmpty()) {
            return;
        }
        Collection<ReportHolder> c = mQAPRecivers.values();
        for (ReportHolder rt : c) {
            if (rt != null && rt.getReporter() != null) {
                rt.getReporter().setLiveStreamType(live ? 1 : 4);
            }
        }
    }

    @Override
    public boolean whetherHasPlayingStream() {
        if (mOldSavedStreamList == null || mOldSavedStreamList.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void setSDKInfo(int appEnvID, long appId, byte[] appKey) {
        SDKToolkit.INKELOGE("ljc", "setSDKInfo appenvid:" + appEnvID + ", appId:" + appId);
        if (appEnvID != 1 && appEnvID != 2) {
            MiscUtils.logIntMessage("setSDKInfo fail! appenvid=", appEnvID, "ljc");
            return;
        }
        APP_ID = appId;
        APP_KEY = appKey;
        APP_ID2 = appId;
        APP_KEY2 = appKey;
    }

    public String generateStreamID() {
        return null;
    }
}
