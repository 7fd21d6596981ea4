/*
 * Runs a multi-party room stream on top of the RTMP implementation it extends. startLiveStream
 * goes to startLiveStreamWithUrl, or to startRoomStream once screen capture has been configured.
 * Both paths read settings from the shared StreamParser, then either reuse the existing KronosRoom
 * or log in and request send info. The server address comes back through StreamInfoCallback, which
 * starts sending at once if the session is running and otherwise sets a pending start. PK start
 * and end go to the room, or else as JSON events through the video sender; stopLiveStream releases
 * the room and clears serverIp, so the next start logs in again.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.media.AudioManager;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.quavatro.meelivevideo.AudioRecorder;
import com.quavatro.meelivevideo.H264Encoder;
import com.quavatro.meelivevideo.KronosLiveStreamInfoGet;
import com.quavatro.meelivevideo.KronosRoom;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.StreamParamsConfig;
import com.quavatro.meelivevideo.StreamParser;
import com.quavatro.meelivevideo.VideoSender;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import app.player.MediaFoundationImpl;

/**
 * 多人连麦livestream控制。
 */
public class MediaFoundationLiveStreamKronosImp extends MediaFoundationLiveStreamRtmpImp implements KronosLiveStreamInfoGet.LiveStreamInfoListener {

    /**
     * Set to true only after configLiveStreamParam has started screen capture for its array
     * command. startLiveStream reads it to pick startRoomStream instead of startLiveStreamWithUrl.
     */
    public boolean mScreenCaptureStarted = false;

    /**
     * Ordinary PK start with pkType 0. Unlike the family variant, it does not check or change any
     * session state first.
     */
    public void postEventForStart(String roomID, String userUrl, String[] peerUrl) {
        postEventForStartInner(roomID, userUrl, peerUrl, 0);
    }

    /**
     * Ordinary PK end with pkType 0. It is forwarded without checking connection state.
     */
    public void postEventForEnd(String roomID, String userUrl) {
        postEventForEndInner(roomID, userUrl, 0);
    }

    /**
     * Posts at most once per start/end cycle. It needs connected, which only StreamInfoCallback
     * sets, and familyPkStarted to be false. It sets the flag before posting with pkType 1, so
     * repeat calls do nothing until postFamilyEventForEnd clears it.
     */
    public void postFamilyEventForStart(String roomID, String userUrl, String[] peerUrl) {
        Log.e("devlog", "postFamilyEventForStart, isFamilyPKStart:" + mSessionState.familyPkStarted+", krnsConnected:"+mKronosState.connected);
        if (!mSessionState.familyPkStarted && mKronosState.connected) {
            mSessionState.familyPkStarted = true;
            postEventForStartInner(roomID, userUrl, peerUrl, 1);
        }
    }

    /**
     * Mirrors postFamilyEventForStart: it fires only while a family PK is marked started and the
     * room is connected. The flag is cleared before posting, so a second end call is ignored.
     */
    public void postFamilyEventForEnd(String roomID, String userUrl) {
        Log.e("devlog", "postFamilyEventForEnd, isFamilyPKStart:" + mSessionState.familyPkStarted+", krnsConnected:"+mKronosState.connected);
        if (mSessionState.familyPkStarted && mKronosState.connected) {
            mSessionState.familyPkStarted = false;
            postEventForEndInner(roomID, userUrl, 1);
        }
    }

    /**
     * Callers must ensure mLegacyRef holds a live object, as performLiveStreamCommand checks.
     * Video is switched off on both routes. The room handles the event when the stream type is
     * KronosStream and a room exists; otherwise a type-23 JSON event is built and sent through the
     * video sender.
     */
    public final void postEventForStartInner(String roomID, String userUrl, String[] peerUrl, int pkType) {
        mVideoConfig.videoEnabled = false;
        Log.e("devlog", "postEventForStartInner, roomID:" + roomID +", userUrl:"+userUrl+ ", peerUrl:" + peerUrl+", pkType:"+pkType);
        if (mLegacyRef.get().liveStreamCore.liveStreamType == MediaFoundationConfig.LiveStreamType.KronosStream && mKronosState.room != null) {
            mKronosState.room.postEventForStart(roomID, userUrl, peerUrl, pkType);
        } else {
            // Each peer becomes a numbered key, then a count follows. For example, peers {"a","b"}
            // give "peer_push":{"url0":"a","url1":"b","url_num":2}. The trailing comma from the
            // loop is what url_num follows.
            String eventString = "{\"eventtype\":23,\"pattern\":\"inke1v1\",\"peer_push\":{";
            for (int i = 0; i < peerUrl.length; i++) {
                eventString+="\"url"+i+"\":\""+peerUrl[i]+"\",";
            }
            eventString+="\"url_num\":"+peerUrl.length+"},\"room_id\":\""+roomID+"\",\"user_push\":{\"url\":\""+userUrl+"\"}}";
            Log.e("devlog", "postEventForStart body:"+eventString);
            if (mAudioConfig.videoSender != null) {
                mAudioConfig.videoSender.postEventAI(23, eventString, eventString.length(), 0);
            }
        }

        // The parser's speech-engine setting applies only during PK. postEventForEndInner turns it
        // off again whatever this value was.
        mSessionState.speechEngineEnabled = mLegacyRef.get().liveStreamCore.streamParser.isEnableSpeechEngine();
        if (mAudioConfig.audioSender != null) {
            mAudioConfig.audioSender.setEnableSpeechEngine(mSessionState.speechEngineEnabled);
        }
        if (mAudioConfig.videoSender != null) {
            mAudioConfig.videoSender.notifyPKStart();
        }
    }

    /**
     * The fallback sends a type-24 JSON event that carries only the room ID and the user push URL;
     * no peer list is included. On both routes the speech engine is then disabled and the video
     * sender is told the PK ended.
     */
    public void postEventForEndInner(String roomID, String userUrl, int pkType) {
        if (mLegacyRef.get().liveStreamCore.liveStreamType == MediaFoundationConfig.LiveStreamType.KronosStream && mKronosState.room != null) {
            mKronosState.room.kronosPostEventForEnd(roomID, pkType);
        } else {
            String eventString = "{\"eventtype\":24,\"pattern\":\"inke\",\"room_id\":\""+roomID+"\",\"user_push\":{\"url\":\""+userUrl+"\"}}";
            Log.e("devlog", "postEventForEnd body:"+eventString);
            if (mAudioConfig.videoSender != null) {
                mAudioConfig.videoSender.postEventAI(24, eventString, eventString.length(), 0);
            }
        }

        if (mAudioConfig.audioSender != null) {
            mAudioConfig.audioSender.setEnableSpeechEngine(false);
        }
        if (mAudioConfig.videoSender != null) {
            mAudioConfig.videoSender.notifyPKEnd();
        }
    }

    @Override
    public MediaFoundationConfig.ResultCode performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType paramType, Object paramObject, Object extraObject) {
        // The parent runs first, and its result is returned unchanged unless one of the two cases
        // below fails a check and overwrites it.
        MediaFoundationConfig.ResultCode rc = super.performLiveStreamCommand(paramType, paramObject, extraObject);
        // Dispatch is by enum ordinal, so reordering LiveStreamSettingType changes which commands
        // reach these cases.
        switch (paramType.ordinal()) {
            case 39: {
                // The do/while(false) lets each failed check break out with rc set, which skips
                // the post.
                do {
                    if (!(paramObject instanceof Object[])) {
                        rc = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        break;
                    }
                    // The expected payload is {roomID String, userUrl String, peerUrl String[]},
                    // in that order.
                    Object[] objects = (Object[]) paramObject;
                    if (objects.length != 3) {
                        rc = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        break;
                    }
                    if (!(objects[0] instanceof String) || !(objects[1] instanceof String) || !(objects[2] instanceof String[])) {
                        rc = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        break;
                    }
                    if (mLegacyRef == null || mLegacyRef.get() == null) {
                        rc = MediaFoundationConfig.ResultCode.GenericError;
                        break;
                    }
                    // Family PK uses its own start/end events
                    if (!mLegacyRef.get().liveStreamCore.familyPk) {
                        postEventForStart((String)objects[0], (String)objects[1], (String[])objects[2]);
                    } else {
                        postFamilyEventForStart((String)objects[0], (String)objects[1], (String[])objects[2]);
                    }
                } while(false);

                break;
            }
            case 40: {
                do {
                    if (!(paramObject instanceof Object[])) {
                        rc = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        break;
                    }
                    // The expected payload is {roomID String, userUrl String}.
                    Object[] objects = (Object[]) paramObject;
                    if (objects.length != 2) {
                        rc = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        break;
                    }
                    if (!(objects[0] instanceof String) || !(objects[1] instanceof String) ) {
                        rc = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        break;
                    }
                    if (mLegacyRef == null || mLegacyRef.get() == null) {
                        rc = MediaFoundationConfig.ResultCode.GenericError;
                        break;
                    }

                    if (!mLegacyRef.get().liveStreamCore.familyPk) {
                        postEventForEnd((String)objects[0], (String)objects[1]);
                    } else {
                        postFamilyEventForEnd((String)objects[0], (String)objects[1]);
                    }
                } while(false);

                break;
            }
            default: {
                break;
            }
        }

        return rc;
    }

    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType type, Object value) {
        // As with commands, the parent result stands unless a check below replaces it.
        MediaFoundationConfig.ResultCode rc = super.configLiveStreamParam(type, value);
        switch (type.ordinal()) {
            case 73:
                do {
                    if (!(value instanceof Integer)) {
                        rc = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        Log.e("CommandTypeMismatch " + type);
                        break;
                    }
                    // The stored value is only read by requestKronosSendInfo, so it must be set
                    // before a start that logs in for it to take effect.
                    mKronosState.disSlot = (int)value;
                    Log.e("krnsDisSlot:"+mKronosState.disSlot);
                } while (false);
                break;
            case 108:
                do {
                    if (!(value instanceof Object[])) {
                        rc = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        Log.e("CommandTypeMismatch paramType:" + type);
                        break;
                    }

                    Object[] objects = (Object[]) value;
                    // Only the length is checked. Each element must already hold the cast type,
                    // because the casts unbox and throw instead of returning a mismatch: Integer
                    // at 1, Float at 3 to 6 and at 9 and 10, Long at 11.
                    if (objects.length != 12) {
                        rc = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        Log.e("CommandTypeMismatch:" + objects.length + "");
                        break;
                    }

                    // MediaProjection needs API 21. On older devices the result is
                    // FeatureNotSupported and mScreenCaptureStarted stays false.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        startScreenCapture((MediaProjection)objects[0], (int)objects[1], (StreamParamsConfig)objects[2], (float)objects[3], (float)objects[4], (float)objects[5], (float)objects[6],
                                (String)objects[7], (Bitmap)objects[8], (float)objects[9], (float)objects[10], (long)objects[11]);
                        mScreenCaptureStarted = true;
                    } else {
                        rc = MediaFoundationConfig.ResultCode.FeatureNotSupported;
                    }
                } while (false);
                break;
            default:
                break;
        }

        return rc;
    }

    @Override
    public void refreshGlobalSetting(MediaFoundationSettings.SettingsType type) {
        // Only ordinal 8 is handled. It re-reads the noise-suppression flag from the global
        // settings singleton.
        switch (type.ordinal()) {
            case 8:
                MediaFoundationImpl foundation = MediaFoundationImpl.getInstance("0.1.1.2");
                Object obj = foundation.getSetting(MediaFoundationSettings.SettingsType.ELENoiseSuppressionFlagWithBoolean, null);
                if (null != obj) {
                    boolean flag = (boolean)obj;
                    // The flag is stored even when no audio sender exists. The sender and
                    // QualityAssurance values are only pushed when one does.
                    mNoiseConfig.enabled = flag;
                    if (mAudioConfig.audioSender != null) {
                        // Disabling sets the mask level to 0 and keeps the VAD level. Enabling
                        // restores nsLevel1v1, which startLiveStreamWithUrl loaded, so before that
                        // first start it may still hold its initial value.
                        if (flag == false) {
                            mAudioConfig.audioSender.setEleMaskvalue(0.0f, mNoiseConfig.vadNsLevel);
                            QualityAssurance.setEleNsValue(0.0f);
                        } else {
                            mAudioConfig.audioSender.setEleMaskvalue(mNoiseConfig.nsLevel1v1, mNoiseConfig.vadNsLevel);
                            QualityAssurance.setEleNsValue(mNoiseConfig.nsLevel1v1);
                        }
                    }
                } else {
                    Log.e(type + "not contain in global settings");
                }
                break;
        }
    }

    @Override
    public MediaFoundationConfig.ResultCode startLiveStream() {
        if (null == mLegacyRef || null == mLegacyRef.get()) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        MediaFoundationConfig.ResultCode rc = MediaFoundationConfig.ResultCode.OK;
        // Without screen capture, the full setup path runs. With it, startRoomStream is used, with
        // hardware encoding chosen from the device adapt config and ffmpeg off.
        if (!mScreenCaptureStarted) {
            rc = this.startLiveStreamWithUrl(mLegacyRef.get().liveStreamCore.sourceUrl);
        } else {
            boolean useHw = AdaptConfigMgr.getInstance().SupportHardcode();
            startRoomStream(mLegacyRef.get().liveStreamCore.sourceUrl, useHw, false);
        }

        return rc;
    }

    /**
     * Null IDs return before any room is created. infoGet is created once and reused, while the
     * room is replaced on every call. Registering this object as listener routes the server answer
     * to StreamInfoCallback.
     */
    public final void loginKronosRoom(String liveStreamId, String userId, boolean isLongRoom) {
        Log.e("kronosLoginRoom roomId=" + liveStreamId + ",userId=" + userId + ",isLongRoom=" + isLongRoom);
        if (liveStreamId == null || userId == null) {
            Log.e("kronosLoginRoom error roomId is null");
            return;
        }

        if (mKronosState.infoGet == null) {
            mKronosState.infoGet = new KronosLiveStreamInfoGet();
        }
        mKronosState.infoGet.setLiveStreamListener(this);
        KronosRoom.kronosSetUserID(userId);
        mKronosState.room = new KronosRoom(mKronosState.infoGet);
        // cv stays null if the package lookup fails, and it is still passed to the room.
        String cv = null;
        String os = "Android_" + android.os.Build.VERSION.RELEASE;
        String model = android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL;
        Context context = mLegacyRef.get().liveStreamCore.context;
        PackageManager manager = mLegacyRef.get().liveStreamCore.context.getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            cv = "IK" + info.versionName + "_Android";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Log.e("initKronosDpExtInfo cv:[" + cv + "], ua:[" + model + "], osVer:[" + os + "]");
        if (mKronosState.room != null) {
            // The client, OS and device strings, and then the long-room flag, are set before
            // initRoomManager.
            mKronosState.room.kronosSetStrParam(cv, 2);
            mKronosState.room.kronosSetStrParam(os, 3);
            mKronosState.room.kronosSetStrParam(model, 4);
        }
        mKronosState.room.kronosSetIntParam(1, (isLongRoom ? 1 : 0));
        mKronosState.room.initRoomManager(liveStreamId, userId, 1);
    }

    /**
     * Needs a room from loginKronosRoom. It sends the URL, room ID, slot and disSlot stored
     * earlier, then starts the info request that ends in StreamInfoCallback.
     */
    public final void requestKronosSendInfo() {
        if (null == mKronosState.room) {
            Log.e("kronosStartSendGet fail! mKronosRoom is null");
            return;
        }
        mKronosState.room.kronosSetRoomInfo(mSessionState.url, mKronosState.roomId, mKronosState.slot, mKronosState.disSlot);
        mKronosState.room.kronosStartGetInfo();
    }

    public final MediaFoundationConfig.ResultCode startLiveStreamWithUrl(String url) {
        if (null == mLegacyRef || null == mLegacyRef.get()) {
            Log.e("performLiveStreamCommand GenericError  mLegacyContext is null");
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        do {
            // An empty URL returns before anything is waited on or reset.
            if (TextUtils.isEmpty(url)) {
                Log.e("The url is null!");
                return MediaFoundationConfig.ResultCode.ParameterInvalid;
            }

            // #等待5S退出
            waitSelf(0, 5000);
            resetData();

            StreamParser parser = mLegacyRef.get().liveStreamCore.streamParser;

            H264Encoder.isHevcEnable = SDKToolkit.getHevcEnable();

            mSessionState.vadEnabled = (parser.getIkVAD() != 0);
            // Integer settings are scaled by 1/100. For example, a stored 80 becomes a level of
            // 0.8f.
            mNoiseConfig.nsLevel = SDKToolkit.getIntValue(1003) / 100.0f;
            mNoiseConfig.nsLevel1v1 = SDKToolkit.getIntValue(1004)/ 100.0f;
            mNoiseConfig.vadNsLevel = SDKToolkit.getIntValue(1006) / 100.0f;
            mNoiseConfig.vadContinuous = SDKToolkit.getIntValue(1005);

            mCameraState.camera.useIQA = parser.isUseIQA();

            // Clearing connected means family PK events are ignored until a new
            // StreamInfoCallback.
            mSessionState.familyPkStarted = false;
            mKronosState.connected = false;
            QualityAssurance.setLiveStreamType(0);
            QualityAssurance.setSlot(String.valueOf(parser.getSlot()));
            QualityAssurance.setAudioLive(mLegacyRef.get().liveStreamCore.audioLive || mSessionState.audioOnly || mKronosState.roomType == 1);
            KronosRoom.kronosSetKrnsEnv(SDKToolkit.getKrnsEnv());
            Log.e("krns env :" + SDKToolkit.getKrnsEnv());
            mSessionState.speechEngineEnabled = parser.isEnableSpeechEngine();
            mSessionState.drcEnabled = parser.isEnableDRC();
            mSessionState.fourVideo = parser.getIkFour();
            int sampleRate = 0;
            int framesPerBuffer = 0;
            if (Build.VERSION.SDK_INT >= 17) {
                AudioManager manager = (AudioManager)mLegacyRef.get().liveStreamCore.context.getSystemService(Context.AUDIO_SERVICE);
                if (Build.VERSION.SDK_INT >= 17) {
                    // A null sample-rate property falls back to 0, like the
                    // frames-per-buffer read below.
                    String rate = manager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
                    sampleRate = rate == null ? 0 : Integer.parseInt(rate);
                }
                if (Build.VERSION.SDK_INT >= 17) {
                    String numFrames = manager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
                    framesPerBuffer = numFrames == null ? 0 : Integer.parseInt(numFrames);
                    Log.e("krns get sampleRate:"+ sampleRate +" framesPerBuffer:"+ numFrames);
                }
            }

            // A missing or zero device value falls back to 256 frames and 44.1 kHz.
            // framesPerBuffer keeps this value, while the sample rate is set to 48000 further
            // down.
            if (framesPerBuffer == 0) {
                framesPerBuffer = 256;  //set default 256 frame for audioRecord
            }
            if (sampleRate == 0) {
                sampleRate = 44100;     // set default 44.1k for audio
            }

            mAudioConfig.sampleRate = sampleRate;
            mAudioConfig.framesPerBuffer = framesPerBuffer;

            mSessionState.url = url;
            int fecLevel = parser.getKrnsFecLevel();
            mKronosState.fecLevel = fecLevel;
            mAudioConfig.codecFormat = 2;
            // Uses send link 4 when the parser's Opus flag is exactly 1, and 3 otherwise.
            mSessionState.sendLink = (1 == parser.getUseOpus()) ? 4 : 3;
            mAudioConfig.sampleRate = 48000;
            mAudioConfig.channels = 1;
            mAudioConfig.streamingMode = mSessionState.musicMode ? 1 : 0;
            mAudioConfig.audioBitrate = parser.getAacBitrate();

            mKronosState.slot = parser.getSlot();
            mKronosState.roomId = SDKToolkit.getKrnsRoomID(url);
            mKronosState.roomType = SDKToolkit.getIntValue(1000);
            Log.e("rid:" + mKronosState.roomId + " slot:" + mKronosState.slot);
            if (mAudioConfig.sendPicture) {
                mCameraState.camera.setSendPicture(mAudioConfig.sendPicture, mAudioConfig.picture, mAudioConfig.pictureOptions);
            }

            // A negative slot leaves video settings untouched. The bitrate is the parser value
            // times 1024; for example, 500 becomes 512000.
            if (mKronosState.slot >= 0) {
                mVideoConfig.videoEnabled = true;
                mVideoConfig.width = parser.getWidth();
                mVideoConfig.height = parser.getHeight();
                mVideoConfig.bitrate = parser.getBitrate() * 1024;

                // Only rooms of type 0 without room2, and only at 192x256 or 360x336, switch the
                // camera to 640x480.
                if (!mLegacyRef.get().liveStreamCore.room2Enabled && mKronosState.roomType == 0) {
                    // Multi-people room, set smaller resolution.
                    if (192 == mVideoConfig.width && 256 == mVideoConfig.height || 360 == mVideoConfig.width && 336 == mVideoConfig.height) {
                        Log.e("go krons!!");
                        // The beauty values stay at zero unless a running camera gives its own
                        // before it is released.
                        float[] paramArray = {0, 0, 0, 0, 0, 0};
                        if (mCameraState.started) {
                            // With the state set to none while the camera is released, a
                            // StreamInfoCallback arriving meanwhile marks pendingStart instead of
                            // sending.
                            mSessionState.currentState = State.StateNone;

                            if (mCameraState.camera != null) {
                                paramArray = mCameraState.camera.getBeautyParams();
                                releaseEffect();
                                mCameraState.camera.finalRelease();
                            }
                        }

                        mTargetHeight = 480;
                        mCameraState.camera.setFourVideo(mSessionState.fourVideo);
                        mCameraState.camera.enableRoom2_0(mLegacyRef.get().liveStreamCore.room2Enabled);
                        mCameraState.camera.setMutliMirror(true);

                        mSessionState.resizeCancelled = false;
                        final float[] finalParamArray = paramArray;
                        // The resize runs one second later on the main thread. resizeCancelled
                        // lets another path cancel it, and the flag is consumed when it is seen.
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mSessionState.resizeCancelled) {
                                    mSessionState.resizeCancelled = false;
                                    return;
                                }

                                mSessionState.currentState = State.StateRunning;
                                int nExpectedHeight = mLegacyRef.get().previewState.height;
                                // The width comes from the preview height at a 4:3 ratio. For
                                // example, a preview height of 720 gives changeCaptureSize(640,
                                // 480, 720, 960).
                                changeCaptureSize(640, 480, nExpectedHeight, nExpectedHeight * 4 / 3);

                                if (finalParamArray != null && finalParamArray.length >= 6) {
                                    // Index 1 is scaled to an int percent, so 0.5 becomes 50;
                                    // indices 0 and 2 to 5 pass through as floats.
                                    mCameraState.camera.setBeautyParam((int)(finalParamArray[1] * 100), finalParamArray[0], finalParamArray[2], 0);
                                    mCameraState.camera.setSTBeautyParam(finalParamArray[3], finalParamArray[4], finalParamArray[5]);
                                }
                            }
                        }, 1000);
                        Log.e("Kronos multi-people room，Change camera size to 640*480.");
                    }
                }
            }

            // FM rooms and non-zero room types are marked running at once. If no capture size was
            // set beforehand, they get 720x1080 YV12.
            if (mKronosState.fmRoom || mKronosState.roomType != 0) {
                Log.e("Kronos FM room.");
                mSessionState.currentState = State.StateRunning;
                if (mCameraState.width == 0) { // set default value in case that it is setting before startlivestream.
                    mCameraState.width = 720;
                    mCameraState.height = 1080;
                    mCameraState.format = ImageFormat.YV12;
                }
            }

            // An existing room is reused without logging in again. Under the lock, a known server
            // means sending starts now, or is marked pending if the state is not running. If no
            // server is known yet, StreamInfoCallback handles it later. The break skips the login
            // branch.
            if (mKronosState.room != null) {
                synchronized (mKronosState.lock) {
                    if (mKronosState.serverIp != null) {
                        QualityAssurance.setStreamURL(true, mSessionState.url, mSessionState.url, mKronosState.serverIp + ":" + mKronosState.serverPort + " ssrc:" + mKronosState.dstSsrc, false);
                        if (mSessionState.currentState != State.StateRunning) {
                            mCameraState.pendingStart = true;
                        } else {
                            startSendWithUrl(mSessionState.url);
                        }
                    }
                }
                break;
            } else {
                Log.e("sc rid:" + mKronosState.roomId + " slot:" + mKronosState.slot);
                // Room 2.0 skips login. The server comes from the parser's "host:port" node
                // string, and StreamInfoCallback is called directly with the same SSRC as local
                // and destination. For example, "a:8000" gives host "a" and port 8000. Fewer than
                // two parts return ParameterInvalid, and a non-numeric port throws.
                if (mLegacyRef.get().liveStreamCore.room2Enabled) {
                    long kronosUid = 0;
                    String host = "";
                    int port = 0;
                    if (url.length() > 0) {
                        kronosUid = parser.getSdkSplitSSRC();
                        String sdkNodeInfo = parser.getSdkSplitClsNode();
                        String[] splitArry = sdkNodeInfo.split(":");
                        if (splitArry.length < 2) {
                            Log.e("Split clsNode error clsNode: " + sdkNodeInfo);
                            return MediaFoundationConfig.ResultCode.ParameterInvalid;
                        }
                        host = splitArry[0];
                        port = Integer.parseInt(splitArry[1]);
                    }
                    this.StreamInfoCallback(0, 0, kronosUid, kronosUid, host, port);
                } else {
                    // The push URL is used as the user ID for the room login.
                    this.loginKronosRoom(mKronosState.roomId, mLegacyRef.get().liveStreamCore.pushUrl, mLegacyRef.get().liveStreamCore.longRoom);
                    this.requestKronosSendInfo();
                }
            }
        } while(false);
        // OK only means setup finished. Sending may still be waiting for StreamInfoCallback.
        return MediaFoundationConfig.ResultCode.OK;
    }

    // StreamInfoListener 回调告诉地址和端口
    @Override
    public void StreamInfoCallback(int req_seq, int status, long local_ssrc, long dst_ssrc, String cls_srv_ip, int port) {
        Log.e("streamInfoCallback reqSeq:" + req_seq + " status:" + status + " local_ssrc:" + local_ssrc
                + " dst_ssrc:" + dst_ssrc + " cls_srv_ip:" + cls_srv_ip + " port:" + port);
        mKronosState.connected = true;
        mKronosState.serverIp = cls_srv_ip;
        mKronosState.serverPort = port;
        mKronosState.localSsrc = local_ssrc;
        mKronosState.dstSsrc = dst_ssrc;

        QualityAssurance.setStreamURL(true, mSessionState.url, mSessionState.url, cls_srv_ip + ":" + port +" ssrc:" + dst_ssrc, false);
        Log.e("streamInfoCallback mCurrentState:" + mSessionState.currentState);
        if (mSessionState.currentState == State.StateRunning) {
            if (mCaptureState.prepared) {
                startKronosSend();
            } else {
                synchronized (mKronosState.lock) {
                    startSendWithUrl(mSessionState.url);
                }

                // #登陆成功
                MediaFoundationLiveStream.Pipeline pipeline = mLegacyRef.get().liveStreamCore.pipeline;
                if (null != pipeline) {
                    pipeline.onLiveStreamEvent(this, mLegacyRef.get().liveStreamCore.renderTarget, MediaFoundationLiveStream.LiveStreamSettingType.EventCommonKronosLoginSucess, 0);
                }
            }
        } else {
            mCameraState.pendingStart = true;
        }
    }

    @Override
    public void startKronosSend() {
        prepareSend();
        mAudioConfig.audioSender.setSendLink(mSessionState.sendLink);
        Log.e("mKrnsIP:" + mKronosState.serverIp);
        mAudioConfig.videoSender.setKronosInfo(mSessionState.url, mKronosState.serverIp, mKronosState.serverPort, mKronosState.localSsrc,
                mKronosState.dstSsrc, mKronosState.fecLevel, mLegacyRef.get().liveStreamCore.streamParser.getIkOldBWE());
        mAudioConfig.videoSender.startSend(mAudioConfig.sendConfig);
        mCaptureState.capturer.startCapture();
        H264Encoder encoder = (H264Encoder) mAudioConfig.videoSender.getHWEncoder();
        Log.e("hwEncoder 2.:" + encoder);
        if (encoder != null) {
            encoder.setRecordMP4(false);
        }
    }

    @Override
    public synchronized void startRoomStream(String url, boolean hard_encode, boolean is_ffmpeg) {
        super.startRoomStream(url, hard_encode, is_ffmpeg);
        StreamParser parser = mLegacyRef.get().liveStreamCore.streamParser;
        mSessionState.url = url;
        int fecLevel = parser.getKrnsFecLevel();
        mKronosState.fecLevel = fecLevel;
        mAudioConfig.codecFormat = 2;
        mSessionState.sendLink = (1 == parser.getUseOpus()) ? 4 : 3;
        mAudioConfig.sampleRate = 48000;
        mAudioConfig.channels = 1;
        mAudioConfig.streamingMode = 1;
        mAudioConfig.audioBitrate = 64000;

        if (mKronosState.room != null) {
            Log.e("devlog", "sc mKronosRoom not null mKrnsIP:" + mKronosState.serverIp);
            synchronized (mKronosState.lock) {
                if (mKronosState.serverIp != null) {
                    QualityAssurance.setStreamURL(true, mSessionState.url, mSessionState.url, mKronosState.serverIp + ":" + mKronosState.serverPort + " ssrc:" + mKronosState.dstSsrc, false);
                    startKronosSend();
                }
            }
            return;
        }
        mKronosState.slot = parser.getSlot();
        mKronosState.roomId = SDKToolkit.getKrnsRoomID(url);
        this.loginKronosRoom(mKronosState.roomId, mLegacyRef.get().liveStreamCore.pushUrl, mLegacyRef.get().liveStreamCore.longRoom);
        this.requestKronosSendInfo();
    }

    @Override
    public synchronized void stopSend() {
        // Capture stops before the senders are released. releaseSend holds the same lock that
        // guards the serverIp checks and startSendWithUrl calls, so those cannot overlap it.
        Log.e("stopSend, obj:" + this);
        stopCapture();
        mCameraState.pendingStart = false;
        synchronized (mKronosState.lock) {
            releaseSend();
        }
        AudioRecorder.finalRelease();
        VideoSender.submitQualityInfo(true);

        long currentTime = System.currentTimeMillis();
        // The picture-send settings are cleared, so a later start does not carry them over.
        mAudioConfig.sendPicture = false;
        mAudioConfig.picture = null;
        mAudioConfig.pictureOptions = null;
    }

    @Override
    public MediaFoundationConfig.ResultCode stopLiveStream() {
        // The parent stops first, then the room stops fetching info, is uninitialised and
        // released. Clearing serverIp keeps a later start from sending to the old server before a
        // new callback.
        MediaFoundationConfig.ResultCode rc = super.stopLiveStream();
        if (mKronosState.room != null) {
            Log.e("mKronosRoom unInitRoomManager");
            mKronosState.room.kronosStopGetInfo();
            mKronosState.room.unInitRoomManager();
            mKronosState.room.release();
            mKronosState.room = null;
        }
        mKronosState.serverIp = null;
        return rc;
    }
}
