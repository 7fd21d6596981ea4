/*
 * Runs a Zego live-room session for audio-focused live streaming, covering SDK setup, room login,
 * playing remote streams and publishing the local one. initSDK configures and starts the SDK, and
 * doRealLogin logs into a room and installs the publisher, player, room and audio pre-processing
 * callbacks. startPlay and startPublish open streams once init and login allow it. Calls that
 * arrive too early are parked: play IDs go into mPendingList and the publish ID into
 * pengdingPublishID, and onInitSDK, doRealLogin and onLoginCompletion replay them. SDK callbacks
 * update shared flags such as isLoginRoom and mIsPublishing, feed quality figures to
 * QualityAssurancePoly reporters, and post numeric video events to listeners under mEventLock,
 * mostly through mMainHandler.
 */
package com.quavatro.meelivevideo.zego;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;
import com.quavatro.meelivevideo.VideoPlayer;
import com.quavatro.meelivevideo.device_adapt.DeviceInfo;
import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.quality.maidian.Maidian;
import com.quavatro.meelivevideo.quality.maidian.SDkVersion;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.interfaces.ZegoOuterNotify;
import com.quavatro.meelivevideo.zego.util.ZegoLog;
import com.serenegiant.utils.PermissionCheck;
import com.zego.zegoavkit2.entities.VideoFrame;
import com.zego.zegoavkit2.enums.VideoPixelFormat;
import com.zego.zegoavkit2.error.ZegoError;
import com.zego.zegoavkit2.mixstream.ZegoCompleteMixStreamInfo;
import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoavkit2.videorender.IZegoVideoRenderCallback;
import com.zego.zegoavkit2.videorender.VideoRenderType;
import com.zego.zegoavkit2.videorender.ZegoExternalVideoRender;
import com.zego.zegoliveroom.ZegoLiveRoom;
import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioFrame;
import com.zego.zegoliveroom.entity.ZegoExtPrepSet;
import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoPublishStreamQuality;
import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields used here but not declared here, such as mZegoLiveRoom, mLock, mEventLock, mMainHandler
 * and the listener maps, are inherited from BaseLiveImpl. Stream IDs are split on "-": the second
 * part selects a play view slot, and the last part must match the room ID's last part before a
 * publish is allowed.
 */
public class AudioLiveImpl extends BaseLiveImpl {
    /**
     * Holds stream IDs that startPlay received before the SDK was initialised or a login was
     * requested. playPendingStreams drains it, and startPlay never adds the same ID twice.
     */
    public ArrayList<String> mPendingList = new ArrayList<>();
    /**
     * Stores the wall-clock start time for each stream ID. startPlay writes it right after
     * startPlayingStream, and onPlayStateUpdate reads it to measure how long the stream took to
     * open. stopLinkPlay clears it.
     */
    public HashMap<String, Long> time11 = new HashMap<>();
    /**
     * Cached pool that startPublish uses to build and submit the device live-info JSON away from
     * the calling thread.
     */
    public ExecutorService postThreadPool = Executors.newCachedThreadPool();
    /**
     * Set by onCaptureVideoFirstFrame and read by the five-second timer in startPublish, which
     * logs whether capture produced a frame in time. Nothing in this class sets it back to false.
     */
    public boolean firstVideoFrame = false;
    /**
     * The thread and handler behind that timer. They are created on a publish, kept while
     * handlerCompleted is false, and torn down by stopPublish or by the render callback once the
     * timer has run.
     */
    public HandlerThread publishThread = null;
    public Handler publishHandler = null;
    /**
     * The timer's last step sets this so the next rendered frame can quit publishThread. The
     * render callback and stopPublish both reset it to false.
     */
    public boolean handlerCompleted = false;

    /**
     * Publisher callbacks installed by doRealLogin. mHeartCounter belongs to this one instance, so
     * it counts quality samples across every stream published through it.
     */
    public IZegoLivePublisherCallback mPublisherCallback = new IZegoLivePublisherCallback() {
        public int mHeartCounter = 0;
        @Override
        public void onCaptureVideoFirstFrame() {
            firstVideoFrame = true;
        }

        @Override
        public void onCaptureVideoSizeChangedTo(int i, int i1) {

        }

        @Override
        public void onCaptureAudioFirstFrame() {

        }

        // Three outcomes. A media-server network error or a DNS error republishes the same stream
        // at once. Code 0 means the stream is live. Any other code marks publishing stopped and
        // posts event 9 to the publisher listener on the main thread.
        @Override
        public void onPublishStateUpdate(final int stateCode, final String streamID, HashMap<String, Object> streamInfo) {
            SDKToolkit.INKELOGE("trace", "streamID:"+streamID+ " pub stateCode:"+stateCode);
            if (ZegoError.isMediaServerNetWorkError(stateCode) || ZegoError.isDNSResolveError(stateCode)) {
                ZegoLog.e("1 Media server connect failed or DNS error! Do republish! streamId : " + streamID);
                // mIsPublishing must be cleared before calling startPublish, because startPublish
                // returns at once while it is still true.
                mIsPublishing = false;
                updateQualityReportPullType(mIsPublishing);
                startPublish(streamID);
            } else {
                if (stateCode == 0) {
                    ZegoLog.i("onPublishStateUpdate ok! stateCode: " + stateCode + " streamID: " + streamID);
                    if (isRoomOwner) {
                        // For the room owner, each confirmed stream joins the mix. When the mix
                        // output ID is longer than 37 characters, a mix request is also sent with
                        // the next mixSeq value.
                        addMixStream(streamID);
                        if (info.outputStreamId.length() > 37)//mix stream
                        {
                            mZegoStreamMixer.mixStream(info, mixSeq++);
                        }
                    }
                    // A lifecycle notification held back until publishing was confirmed is sent
                    // now. The field is then reset to the sentinel -1 so the notification goes out
                    // only once.
                    if (mPaddingUpdateExtInfo != -1) {
                        notifyLifecycle(mPaddingUpdateExtInfo);
                        mPaddingUpdateExtInfo = -1;
                    }
                } else {
                    mIsPublishing = false;
                    updateQualityReportPullType(mIsPublishing);
                    // Code 9 also clears the login flag. A later startPublish then parks its ID in
                    // pengdingPublishID until a fresh login completes.
                    if (stateCode == 9) {
                        isLoginRoom = false;
                    }
                    if (mPublisherEventListener != null){
                        // The listener is checked again inside the Runnable because it can be
                        // cleared between posting and running.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mPublisherEventListener != null) {
                                    mPublisherEventListener.onVideoEvent(9);
                                }
                            }
                        });
                    }
                }
            }
        }

        @Override
        public void onJoinLiveRequest(int i, String s, String s1, String s2) {
            ZegoLog.i("Someone is requesting join live!");
        }

        // Each sample updates curPublishRtt and mCurFPS and refreshes the Kronos publish string.
        // Every second sample also pushes capture frame rate, the custom status JSON and audio
        // bitrate to mQAPSender and posts event 4096 to every listener in mEventList.
        @Override
        public void onPublishQualityUpdate(String streamID, ZegoPublishStreamQuality streamQuality) {
            // The VAD result is read from the effect only when VAD is enabled and an effect
            // exists; otherwise 0 goes into the status JSON.
            int vad = 0;
            if (enableVAD && effect != null){
                vad = effect.getVADResult();
            }
            String streamStatus = "{\"ABR\":\""+streamQuality.akbps+"\",\"VBR\":\""+streamQuality.vkbps+"\",\"FPS\":\""+streamQuality.vnetFps+"\",\"QA\":\""+streamQuality.quality+"\",\"RTT\":\""+streamQuality.rtt+"\",\"PLR\":\""+streamQuality.pktLostRate+"\",\"VAD\":\""+vad+"\"}";
            if(mQAPSender != null) {
                // pktLostRate is treated as a 0–255 value and scaled to a percentage with integer
                // division. For example, 51 gives 51 * 100 / 255 = 20, and 255 gives 100. Audio
                // and video loss both come from this same packet-loss figure.
                int audioLost = streamQuality.pktLostRate * 100 / 255;
                int videoLost = streamQuality.pktLostRate * 100 / 255;
                String kronosStr = "{\"bitrateA\":"+(int)streamQuality.akbps+",\"bitrateV\":"+(int)streamQuality.vkbps+",\"medFps\":"+(int)streamQuality.vnetFps+",\"rtt\":"+streamQuality.rtt+",\"lostA\":"+audioLost+",\"lostV\":"+videoLost+"}";
                mQAPSender.setKronosPubInfo(kronosStr);
            }

            String infoO = " "+streamQuality.akbps+" "+streamQuality.vkbps+" "+streamQuality.vnetFps+" "+streamQuality.rtt+" "+streamQuality.pktLostRate;
            ZegoLog.i("onPublishQualityUpdate streamID: " + streamID + " VBR:" + streamQuality.vkbps + " ABR:" + streamQuality.akbps);
            curPublishRtt = streamQuality.rtt;
            mCurFPS = (int) streamQuality.vnetFps;
            mHeartCounter++;
            // Counter parity halves the report rate: of samples 1, 2, 3 and 4, only 2 and 4 report
            // to mQAPSender and post 4096.
            if(mHeartCounter % 2 == 0) {
                if(mQAPSender != null) {
                    mQAPSender.setCaptureFrameRate((int) streamQuality.vnetFps);
                    // android补充上报
                    mQAPSender.setCustomJsonString(streamStatus);
                    mQAPSender.setSendBytesPerSecond((int) streamQuality.akbps);
                    ZegoLog.i("Zego publish data report success!");
                }

                // This return skips only the event post; the mQAPSender update above has already
                // been applied.
                if (mEventList == null || mEventList.isEmpty())
                    return;

                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mEventLock) {
                            if (mEventList != null){
                                for (VideoEvent.EventListener eventLister : mEventList) {
                                    if (eventLister != null) {
                                        eventLister.onVideoEvent(4096);
                                    }
                                }
                            }
                        }

                    }
                });
            }
        }
    };

    /**
     * Player callbacks installed by doRealLogin. Per-stream events go to the listener registered
     * under the stream ID in mPlayerEventListener.
     */
    public IZegoLivePlayerCallback mPlayerCallback = new IZegoLivePlayerCallback() {
        @Override
        public void onInviteJoinLiveRequest(int i, String s, String s1, String s2) {
            ZegoLog.i("onInviteJoinLiveRequest");
        }

        @Override
        public void onRecvEndJoinLiveCommand(String s, String s1, String s2) {
            ZegoLog.i("onRecvEndJoinLiveCommand");
        }

        // Stores the new size for getPlayerWidth and getPlayerHeight, then fires event 602 for
        // that stream's listener. Unlike most events in this class, this one is delivered on the
        // SDK callback thread under mEventLock instead of being posted to mMainHandler.
        @Override
        public void onVideoSizeChangedTo(final String streamID, int width, int height) {
            ZegoLog.i("onVideoSizeChangedTo");
            mPlayerWidth = width;
            mPlayerHeight = height;
            synchronized (mEventLock) {
                if (mPlayerEventListener != null){
                    VideoEvent.EventListener listener = mPlayerEventListener.get(streamID);
                    if (listener != null) {
                        SDKToolkit.INKELOGE("trace","onVideoSizeChangedTo streamID:"+streamID+ " VIDEO_FIRST_RENDERING width="+mPlayerWidth+", height="+mPlayerHeight);
                        listener.onVideoEvent(602);
                    }
                }

            }
        }

        // A non-zero state schedules startPlay for the same stream after 3000 ms and posts event
        // 110. Zero marks the stream open, applies any volume stored in volumeMap and posts event
        // 604. In both cases the open time and the success flag go to the stream's ReportHolder.
        @Override
        public void onPlayStateUpdate(final int stateCode, final String streamID) {
            // Null IDs are dropped because the ID serves as a map key for the timing, volume,
            // listener and reporter lookups below.
            if (streamID == null)
                return;
            Long startBuffering = time11.get(streamID);
            // Elapsed open time. For example, a start recorded at 10,000 ms with the callback at
            // 10,850 ms gives 850. A stream never started through startPlay has no entry and gives
            // 0.
            long timeuse = startBuffering == null ? 0 : System.currentTimeMillis() - startBuffering;
            SDKToolkit.INKELOGE("trace","onPlayStateUpdate, streamID:"+streamID+" stateCode:"+stateCode +" play time:"+timeuse);
            if (stateCode != 0) {
                // A not-logged-in error clears isLoginRoom, so a later startPublish parks its ID.
                // The delayed replay below is still scheduled.
                if(ZegoError.isNotLoginError(stateCode))
                {
                    isLoginRoom = false;
                }
                ZegoLog.e("Media server connect failed! Do replay! streamId: " + streamID);
                // The replay runs 3000 ms later on the main looper.
                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The retry is skipped if the room instance has been released by the time
                        // the delay ends.
                        if (mZegoLiveRoom != null) {
                            ZegoLog.e("real replay streamId: "+streamID);
                            startPlay(streamID);
                        }
                    }
                },3000);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mEventLock) {
                            if (mPlayerEventListener != null){
                                VideoEvent.EventListener listener = mPlayerEventListener.get(streamID);
                                if (listener != null) {
                                    listener.onVideoEvent(110);
                                }
                            }

                        }
                    }
                });


            }else{
                isStreamOpen = true;
                // A volume stored for this stream in volumeMap is applied only when the stream
                // reports success.
                Integer vol = volumeMap.get(streamID);
                if (vol != null)
                {
                    setVolume(streamID, vol);
                    SDKToolkit.INKELOGE("trace","onPlayStateUpdate Volume:"+vol);
                }
                // The guard checks the general mEventList, but the posted Runnable uses
                // mPlayerEventListener. So with no general listeners registered, event 604 is not
                // posted at all.
                if (mEventList != null && !mEventList.isEmpty()) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mEventLock) {
                                if (mPlayerEventListener != null){
                                    VideoEvent.EventListener listener = mPlayerEventListener.get(streamID);
                                    if (listener != null) {
                                        SDKToolkit.INKELOGE("trace","mMainHandler streamID:"+streamID+" PLAYER_AUDIO_LINK_OPEN");
                                        listener.onVideoEvent(604);
                                    }
                                }

                            }

                        }
                    });
                }

            }
            if (mQAPRecivers != null) {
                ReportHolder holder = mQAPRecivers.get(streamID);
                if (holder != null) {
                    holder.setPlayOpenTime(timeuse);
                    holder.setPlayOpenSuccess(stateCode == 0);
                }
            }
        }

        // Builds the play status JSON and compares the reported resolution with the stored one,
        // posting 602 on a change. It then records the audio bitrate, fires 110 while quality
        // exceeds 3, and forwards bitrate, peer-to-peer delay and the status JSON to the stream's
        // reporter.
        @Override
        public void onPlayQualityUpdate(String streamID, ZegoPlayStreamQuality streamQuality) {
            // Uses the same 0–255 to percent scaling as the publish side. Here the VAD field
            // carries the enableVAD flag itself, not a detection result.
            String streamStatus = "{\"bitrateA\":"+(int)streamQuality.akbps+",\"bitrateV\":"+(int)streamQuality.vkbps+",\"medFps\":"+(int)streamQuality.vnetFps+",\"QA\":"+streamQuality.quality+",\"rtt\":"+streamQuality.rtt+",\"lostA\":"+streamQuality.pktLostRate * 100 / 255+",\"lostV\":"+streamQuality.pktLostRate * 100 / 255+",\"VAD\":\""+enableVAD+"\"}";

            // If onVideoSizeChangedTo has already stored the new size, this check finds no change
            // and does not post 602 a second time.
            if (mPlayerWidth != streamQuality.width || mPlayerHeight != streamQuality.height) {
                mPlayerWidth = streamQuality.width;
                mPlayerHeight = streamQuality.height;
                if (mEventList != null && !mEventList.isEmpty()) {
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (mEventLock) {
                                if (mPlayerEventListener != null){
                                    VideoEvent.EventListener listener = mPlayerEventListener.get(streamID);
                                    if (listener != null) {
                                        ZegoLog.e("trace,streamID:"+streamID+" VIDEO_FIRST_RENDERING");
                                        listener.onVideoEvent(602);
                                    }
                                }

                            }
                        }
                    });
                }
            }
            curPlayerAudioBitrate = streamQuality.akbps;
            {
                // This block runs synchronously on the SDK callback thread while holding
                // mEventLock, unlike the events posted above.
                synchronized (mEventLock) {
                    if (mPlayerEventListener != null){
                        VideoEvent.EventListener listener = mPlayerEventListener.get(streamID);
                        // Event 110 fires on every sample for as long as quality stays above 3,
                        // not only when the value first crosses it.
                        if (listener != null && streamQuality.quality > 3) {
                            listener.onVideoEvent(110);
                        }
                    }
                }
            }

            if (mQAPRecivers != null) {
                ReportHolder holder = mQAPRecivers.get(streamID);
                if (holder != null) {
                    holder.getReporter().setStreamBitrate((int)streamQuality.akbps, 0);
                    holder.getReporter().setP2PTimeInterval(streamQuality.peerToPeerDelay);
                    holder.getReporter().setKronosPlayInfo(streamStatus);
                }
                ZegoLog.i("Zego play data report success! streamID:" + streamID + " abr:" + streamQuality.akbps);
            }

        }

    };

    /**
     * Room callbacks installed by doRealLogin. Only disconnects, custom commands, stream list
     * changes and extra-info changes do work; the other methods only log or are empty.
     */
    public IZegoRoomCallback mRoomCallback = new IZegoRoomCallback() {
        // Clears the login and publishing flags before doReConnect, so reconnect starts from a
        // logged-out state. It then posts event 3 to every general listener on the main thread.
        @Override
        public void onDisconnect(int errorCode, String roomId) {
            SDKToolkit.INKELOGE("trace","The connection has interrupted! errorCode: " + errorCode + " roomId: " + roomId);
            isLoginRoom = false;
            mIsPublishing = false;
            doReConnect();
            if (mEventList == null || mEventList.isEmpty())
                return;
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (mEventLock) {
                        if (mEventList != null){
                            for (VideoEvent.EventListener eventLister : mEventList) {
                                if (eventLister != null) {
                                    eventLister.onVideoEvent(3);
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onNetworkQuality(String userId, int txQuality, int rxQuality) {
            SDKToolkit.INKELOGE("trace", "zego onNetworkQuality2:" + userId + " ," + txQuality + " ," + rxQuality);
        }

        @Override
        public void onReconnect(int errorCode, String roomId) {
            SDKToolkit.INKELOGE("trace","onReconnect invoked errorCode: " + errorCode + " "+roomId);
        }

        @Override
        public void onTempBroken(int errorCode, String roomId) {
            SDKToolkit.INKELOGE("trace","onTempBroken errorCode: " + errorCode + " "+roomId);
        }

        @Override
        public void onCustomTokenWillExpired(String roomId, int remainTime) {

        }

        @Override
        public void onKickOut(int reason, String s1, String s2) {

        }

        @Override
        public void onRoomInfoUpdated(ZegoRoomInfo roomInfo, String roomId) {

        }

        // Parses the command as JSON with rid, action and app_name; only the action "outer_notify"
        // is handled. It scans info.streamarray for the first entry whose uid equals the local
        // user and passes that entry's fields to the parent manager and parent player. A missing
        // key or malformed JSON throws, is caught, and the rest of the command is ignored.
        @Override
        public void onRecvCustomCommand(String roomId,String userId, String context, String ext) {
            ZegoLog.e("trace onRecvCustomCommand:context:"+context);
            try {
                JSONObject jobj = new JSONObject(context);
                String rid = jobj.getString("rid");
                String action = jobj.getString("action");
                String app_name = jobj.getString("app_name");
                if (action.equals("outer_notify"))
                {
                    JSONObject info = jobj.getJSONObject("info");
                    JSONArray arrObj = info.getJSONArray("streamarray");
                    for (int i = 0; i < arrObj.length(); ++i)
                    {
                        JSONObject streamItem = arrObj.getJSONObject(i);
                        String uid = streamItem.getString("uid");
                        String toast = streamItem.getString("toast");
                        int sdk_opt_type = streamItem.getInt("sdk_opt_type");
                        String req_id = streamItem.getString("req_id");
                        // Each parent is dispatched by its runtime type. A parent that is neither
                        // of the two types receives nothing.
                        if(uid.equals(SDKToolkit.getUID())){
                            if (mParentObj != null){
                                if (mParentObj instanceof VideoManager){
                                    ((VideoManager)mParentObj).outerNotifyCallback(rid, app_name, uid, sdk_opt_type, toast, req_id);
                                }else if (mParentObj instanceof ZegoOuterNotify){
                                    ((ZegoOuterNotify)mParentObj).outerNotifyCallback(rid, app_name, uid, sdk_opt_type, toast, req_id);
                                }
                            }
                            if (mParentPlayer != null){
                                if (mParentPlayer instanceof VideoPlayer){
                                    ((VideoPlayer)mParentPlayer).outerNotifyCallback(rid, app_name, uid, sdk_opt_type, toast, req_id);
                                }else if (mParentPlayer instanceof ZegoOuterNotify){
                                    ((ZegoOuterNotify)mParentPlayer).outerNotifyCallback(rid, app_name, uid, sdk_opt_type, toast, req_id);
                                }
                            }
                            // Only the first entry carrying the local uid is delivered, even if
                            // later entries carry it too.
                            break;
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Does nothing while isMeetStream is set. Otherwise a non-empty list goes first to
        // mZegoMsgListener. Types 2001 and 2002 then go through handleStreamAdded or
        // handleStreamDeleted and post events 6 or 5 to each stream's listener. Other types are
        // only forwarded.
        @Override
        public void onStreamUpdated(int type, ZegoStreamInfo[] streamList, String roomId) {
            SDKToolkit.INKELOGE("trace","onStreamUpdated!  type: " + type +"roomID："+roomId);
            if (isMeetStream) {
                SDKToolkit.INKELOGE("trace","onStreamUpdated!  play flowing Stream");
                return;
            }
            if (streamList != null && streamList.length > 0) {
                if (mZegoMsgListener != null) {
                    mZegoMsgListener.onStreamUpdated(type, streamList);
                    ZegoLog.e("onStreamUpdated type=" + type + ", count=" + streamList.length);
                }
                switch (type) {
                    case 2001: // stream added
                        handleStreamAdded(streamList, roomId);
                        SDKToolkit.INKELOGE("trace","onStreamUpdated StreamUpdateType.Added");
                        if (mEventList == null || mEventList.isEmpty())
                            return;
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (mEventLock) {
                                    if (mPlayerEventListener != null) {
                                        // The Runnable captures streamList and reads it on the
                                        // main thread after this callback has returned.
                                        for (ZegoStreamInfo streamInfo : streamList) {
                                            VideoEvent.EventListener listener = mPlayerEventListener.get(streamInfo.streamID);
                                            SDKToolkit.INKELOGE("trace", "onStreamUpdated!  listener: " + (listener != null) + "streamInfo.streamID:" + streamInfo.streamID);
                                            if (listener != null) {
                                                SDKToolkit.INKELOGE("trace","mMainHandler setZegoLiveEventCallback:"+streamInfo.streamID+" STREAM_CONTINUE");
                                                listener.onVideoEvent(6);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    case 2002: // stream deleted
                        handleStreamDeleted(streamList, roomId);
                        SDKToolkit.INKELOGE("trace","onStreamUpdated StreamUpdateType.Deleted");
                        if (mEventList == null || mEventList.isEmpty())
                            return;

                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (mEventLock) {
                                    if (mPlayerEventListener != null){
                                        for (ZegoStreamInfo streamInfo : streamList) {
                                            VideoEvent.EventListener listener = mPlayerEventListener.get(streamInfo.streamID);
                                            if (listener != null) {
                                                SDKToolkit.INKELOGE("trace","mMainHandler setZegoLiveEventCallback:"+streamInfo.streamID+" STREAM_BUFFERING");
                                                listener.onVideoEvent(5);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        }

        // Parses each stream's extraInfo as JSON and routes it by its "type" field:
        // displaySlotUpdate and lifecycle go to the matching listener methods. Any other value is
        // only logged, including a missing type, which becomes an empty string. A stream whose
        // extraInfo fails to parse is skipped and the loop goes on. Nothing runs without
        // mZegoMsgListener.
        @Override
        public void onStreamExtraInfoUpdated(ZegoStreamInfo[] listStream, String roomId) {
            ZegoLog.e("onStreamExtraInfoUpdated: " + roomId);
            if (mZegoMsgListener != null) {
                String type = null;
                for (ZegoStreamInfo streamInfo : listStream) {
                    ZegoLog.e("onStreamExtraInfoUpdated "+streamInfo.extraInfo);
                    try {
                        JSONObject jsonObject = new JSONObject(streamInfo.extraInfo);
                        if (jsonObject.has("type"))
                            type = String.valueOf(jsonObject.get("type"));
                        else
                            type = "";
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ZegoLog.e("onStreamExtraInfoUpdated "+e.toString());
                        continue;
                    }
                    if (type.equals("displaySlotUpdate")){
                        mZegoMsgListener.onDisplaySlotChanged(streamInfo);
                    }else if (type.equals("lifecycle")){
                        mZegoMsgListener.onLifecycleChanged(streamInfo);
                    }else {
                        ZegoLog.e("not support type:"+type);
                    }
                }
            }
        }
    };

    /**
     * Pre-processes each captured audio frame. Format fields are copied to a new frame, then the
     * buffer is either zero-filled while publishing is muted or passed to effect.process and
     * returned as is.
     */
    public IZegoAudioPrepCallback2 audioPrepCallback2 = new IZegoAudioPrepCallback2() {
        @Override
        public ZegoAudioFrame onAudioPrep(ZegoAudioFrame iZegoAudioFrame) {

            ZegoAudioFrame outFrame = new ZegoAudioFrame();
            outFrame.frameType = iZegoAudioFrame.frameType;
            outFrame.samples = iZegoAudioFrame.samples;
            outFrame.bytesPerSample = iZegoAudioFrame.bytesPerSample;
            outFrame.channels = iZegoAudioFrame.channels;
            outFrame.sampleRate = iZegoAudioFrame.sampleRate;
            outFrame.timeStamp = iZegoAudioFrame.timeStamp;
            outFrame.configLen = iZegoAudioFrame.configLen;
            outFrame.bufLen = iZegoAudioFrame.bufLen;

            if (isPublishMute){
                // ByteBuffer.duplicate shares the underlying bytes but keeps its own position, so
                // writing bufLen zeros through it overwrites the original samples. put requires at
                // least bufLen bytes remaining from the buffer's current position.
                ByteBuffer out = iZegoAudioFrame.buffer.duplicate();
                byte[] empty = new byte[iZegoAudioFrame.bufLen];
                out.put(empty);
                outFrame.buffer = out;
            } else {
                if (effect != null)
                    effect.process(iZegoAudioFrame.buffer);
                // The same buffer object handed to effect.process is returned, so whatever the
                // effect wrote into it is what the frame carries.
                outFrame.buffer = iZegoAudioFrame.buffer;
            }
            return outFrame;
        }
    };


    /**
     * Prepares per-login state just before loginRoom and is skipped entirely while reconnecting.
     * Role 1 fills in a user identity if empty, records the publish stream and seeds mQAPSender
     * with initial stream-log data. Role 2 can enable fast pull and registers a play reporter. The
     * room owner also gets a mix-stream description, created at most once.
     */
    private void initBeforeLogin(int role, String streamID, String roomId)
    {
        SDKToolkit.INKELOGE("trace", "this:"+this + "initBeforeLogin roomId:"+roomId);
        if (!mIsDisconnect) // when reconnect, donot init
        {
            mRoomID = roomId;
            if (role == 1) // anchor
            {
                if (TextUtils.isEmpty(mUserIdentify)) {
                    // An empty identity is replaced by the fixed prefix followed by getUUID().
                    StringBuilder builder = new StringBuilder();
                    builder.append("Sample-android-");
                    builder.append(getUUID());
                    mUserIdentify = builder.toString();
                }
                mPublishStreamID = streamID;
                if (mQAPSender != null) {
                    mQAPSender.setCaptureFrameRate(15);
                    mQAPSender.changeLogType(256);
                    mQAPSender.setAudioEncodeBitrate(mAACBitrate/1024 );
                    mQAPSender.setCustomStreamId(streamID, mUserIdentify);
                    // The slot is the second dash-separated part; for example, "u-3-r" gives "3".
                    // An ID without a dash sets no slot.
                    String[] array = streamID.split("-");
                    if(array.length > 1)
                    {
                        mQAPSender.setSlot(array[1]);
                    }
                    mQAPSender.setAudioLive(mAppEnvID == 1);
                    mQAPSender.setLiveStreamType(1);
                    mQAPSender.setStreamURL(true,mOriginUrl,"123",mUserIdentify + "-nologin",false);
                    mQAPSender.setStartTimeNode();
                    mQAPSender.submitInitStreamLog();
                }
            } else if (role == 2) // audience
            {
                if (isFastPull)
                    ZegoLiveRoom.setConfig("prefer_play_ultra_source=1");
                mPlayStreamId = streamID;
                if (mPlayStreamId != null) {
                    addPlayStreamReporter(streamID);
                }
            }
            isRoomOwner = role == 1;
            // The description is created only while info is null, so later logins keep the first
            // forward URL and mix settings. The roomid parameter is appended inside the same
            // check: "x" becomes "x?roomid=R", and "x?a=1" becomes "x?a=1&roomid=R".
            if (isRoomOwner && info == null) {
                if (mForwardUrl.contains("?"))
                    mForwardUrl = mForwardUrl + "&roomid=" + roomId;
                else
                    mForwardUrl = mForwardUrl + "?roomid=" + roomId;
                info = new ZegoCompleteMixStreamInfo();
                info.outputFps = 1;
                info.outputWidth = 16;
                info.outputHeight = 16;
                info.outputIsUrl = true;
                info.outputBitrate = 1;
                // The output stream ID is the forward URL. Its length later decides whether
                // mixStream is called, which happens only above 37 characters.
                info.outputStreamId = mForwardUrl;
                ZegoLog.i("Anchor login room set mix stream information!");
            }
        }
    }

    /**
     * Returns true when the publish ID does not belong to the current room, comparing the last
     * dash-separated parts. With room "a-77", the stream "u-1-77" returns false and "u-1-78"
     * returns true. With no login and no room ID the check passes; logged in but without a room
     * ID, it fails.
     */
    private boolean isBadSid(String sid){
        /*
           @return true:bad sid ,false ok
        */
        if (isLoginRoom || mRoomID != null) {
            if (mRoomID != null) {
                String rid_arr[] = mRoomID.split("-");
                String sid_arr[] = sid.split("-");
                String rid_now = rid_arr[rid_arr.length - 1];
                String sid_now = sid_arr[sid_arr.length - 1];
                if (rid_now.equals(sid_now)) {
                    SDKToolkit.INKELOGE("trace","push check ok rid:" + rid_now + " sid:" + sid_now);
                    return false;
                } else {
                    SDKToolkit.INKELOGE("trace","push check not ok rid:" + rid_now + " sid:" + sid_now);
                    return true;
                }
            } else
                return true;
        }
        return false;
    }

    /**
     * Records role, room and stream under mLock. If already logged in, it plays directly;
     * otherwise it starts one login, guarded by mLoginStep (0 idle, 1 waiting, 2 done). After
     * loginRoom it sets preLoginRoom, drains pending plays, and installs the callbacks and audio
     * pre-processing. A failed completion resets the step and calls doReConnect.
     */
    @Override
    public void doRealLogin(final String mRoomID, final String streamId, final int role) {
        synchronized (mLock) {
            this.mRole = role;
            this.mRoomID = mRoomID;

            if (mRole == 2) {
                mPlayStreamId = streamId;
            }else if (mRole == 1) {
                mPublishStreamID = streamId;
            }
            // Role, room and stream are stored even before init, so onInitSDK can log in with them
            // later.
            if (!isInitSDK || mZegoLiveRoom == null)
                return;
            // When logged in and not reconnecting, an audience call just plays the stream and an
            // anchor call does nothing.
            if (isLoginRoom && !mIsDisconnect) {
                ZegoLog.w("You have been login room!");
                if (role == 2) {
                    SDKToolkit.INKELOGE("trace","login direct play streamId:" + streamId);
                    if (streamId != null) {
                        startPlay(streamId);
                    }
                }
                return;
            }
            // A login that is waiting (1) or done (2) blocks another attempt. Here the step
            // returns to 0 on a failed completion or when loginRoom returns false.
            if(mLoginStep > 0)
                return;
            mLoginStep = 1;
            final long starttime = System.currentTimeMillis();
            initBeforeLogin(role,streamId,mRoomID);
            boolean result = mZegoLiveRoom.loginRoom(mRoomID, mRoomID, role, new IZegoLoginCompletionCallback() {
                @Override
                public void onLoginCompletion(int errorCode, ZegoStreamInfo[] streamList) {

                    ZegoLog.e("Zego login room completed! ResultCode: " + errorCode);
                    long starttime1 = System.currentTimeMillis();
                    SDKToolkit.INKELOGE("trace", " login time:"+(starttime1-starttime));
                    if (errorCode == 0) {
                        isLoginRoom = true;
                        // With mZegoMsgListener set, the upper layer drives playback. A pending
                        // publish is started, and the room's existing streams are reported as
                        // added (2001) instead of being played here.
                        if (mZegoMsgListener != null) {
                            if (pengdingPublishID != null) {
                                startPublish(pengdingPublishID);
                                pengdingPublishID = null;
                            }
                            if(streamList.length > 0) {
                                mZegoMsgListener.onStreamUpdated(2001, streamList);
                            }
                        }else{
                            // Without that listener, an anchor publishes its own stream and plays
                            // and mixes every stream already in the room. An audience member
                            // starts any pending publish, and replays the room's streams only when
                            // recovering from a disconnect.
                            if (role == 1) {
                                startPublish(streamId);
                                for (ZegoStreamInfo stream : streamList) {
                                    startPlay(stream.streamID);
                                    addMixStream(stream.streamID);
                                    if (info.outputStreamId.length() > 37)//mix stream
                                    {
                                        mZegoStreamMixer.mixStream(info, mixSeq++);
                                    }
                                }
                                ZegoLog.i("Anchor login room success and start publishing stream!");
                            } else if (role == 2) {
                                if(pengdingPublishID != null)
                                {
                                    startPublish(pengdingPublishID);
                                    pengdingPublishID = null;
                                }
                                ZegoLog.e("trace,onLoginCompletion mOldSavedStreamList.size: "+mOldSavedStreamList.size());
                                ZegoLog.e("trace,onLoginCompletion mIsDisconnect: "+mIsDisconnect);
                                if (mIsDisconnect)
                                {
                                    for (ZegoStreamInfo stream : streamList) {
                                        ZegoLog.e("trace,onLoginCompletion to play "+stream.streamID);
                                        startPlay(stream.streamID);
                                    }
                                }
                            }
                        }
                        ZegoLog.i("Audience login room success and start playing stream! num:" + streamList.length);
                        // Success clears the disconnect flag, so the next initBeforeLogin runs its
                        // setup again and later doRealLogin calls see a settled login.
                        mIsDisconnect = false;
                        isLoginRoom = true;
                        mLoginStep = 2;
                    } else {
                        ZegoLog.e("login room failed, the error code is : " + errorCode);
                        isLoginRoom = false;
                        mLoginStep = 0;
                        // A publish ID still waiting is copied into curPublishID before
                        // doReConnect runs; pengdingPublishID itself stays set.
                        if (pengdingPublishID != null)
                            curPublishID = pengdingPublishID;
                        doReConnect();
                    }
                }
            });

            // preLoginRoom is set as soon as the login is requested, not when it completes. From
            // here on startPlay stops queueing and plays at once, even before the login completes.
            preLoginRoom = true;
            playPendingStreams("loginRoom");
            if(!result)
                mLoginStep = 0;
            ZegoLog.i("Login room  result: "+ result+" roomId:" + mRoomID+" streamId:"+streamId);
            // Set live room callback
            mZegoLiveRoom.setZegoLivePublisherCallback(mPublisherCallback);
            mZegoLiveRoom.setZegoLivePlayerCallback(mPlayerCallback);
            mZegoLiveRoom.setZegoRoomCallback(mRoomCallback);

            // The pre-processing format (44100 Hz, 2 channels, 512 samples, unencoded) matches
            // effect.setAudioParam(44100, 2) in initSDK.
            ZegoExtPrepSet audio_config = new ZegoExtPrepSet();
            audio_config.encode = false;
            audio_config.sampleRate = 44100;
            audio_config.channel = 2;
            audio_config.samples = 512;
            mZegoLiveRoom.setAudioPrepCallback(audioPrepCallback2, audio_config);
       }
    }

    @Override
    public int getPlayerHeight() {
        return mPlayerHeight;
    }

    @Override
    public int getPlayerWidth() {
        return mPlayerWidth;
    }


    /**
     * Configures and starts the SDK once: audio device mode, filter factory, external RGB
     * rendering, app credentials by environment, test environment, user, AV config, audio bitrate,
     * codecs, and device-error and live-event callbacks. It then calls initSDK, whose completion
     * performs any deferred login and plays pending streams. isInitSDK is set before the
     * asynchronous init and cleared if init is refused or fails.
     */
    @Override
    public void initSDK(Context context, int appEnvId) {
        if (isInitSDK) {
            ZegoLog.e("The zego sdk has been inited!");
            return;
        }
        ZegoLog.i("Initialize zego sdk CmMode:"+mCommunicationMode);
        ZegoLiveRoom.setAudioDeviceMode(4);
        String uid = SDKToolkit.getUID();
        if (!TextUtils.isEmpty(uid)) {
            mPublishTitle = uid;
        }

        // The filter factory is created once and reused by later initSDK calls and by the beauty
        // and reshape setters.
        if (mFilterFactory == null) {
            mFilterFactory = new VideoFilterFactoryDemo();
            mFilterFactory.setZegoLiveRoom(mZegoLiveRoom);
            mFilterFactory.setAudioMute(isPublishMute);
        }
        //使用外部渲染，必变带色彩的RGB时可以设置
        ZegoExternalVideoRender.setVideoRenderType(VideoRenderType.VIDEO_RENDER_TYPE_EXTERNAL_INTERNAL_RGB);
        // Runs for every rendered frame. For the stream named in mCurForbidVideoSid it clears
        // width * height * 4 bytes of the first plane; a 576 by 1024 frame gives 2,359,296 bytes.
        // It also tears down the publish timer thread once that timer has set handlerCompleted, so
        // cleanup waits for the next frame.
        ZegoExternalVideoRender.setVideoRenderCallback(new IZegoVideoRenderCallback() {
            @Override
            public void onVideoRenderCallback(VideoFrame videoFrame, VideoPixelFormat videoPixelFormat, String streamID) {
                if (mCurForbidVideoSid != null && mCurForbidVideoSid.equals(streamID))
                {
                    if (effect != null)
                        effect.clearNativeBuffer(videoFrame.byteBuffers[0], videoFrame.height * videoFrame.width * 4);
                }
                if (handlerCompleted) {
                    if (publishThread != null) {
                        publishThread.quit();
                        publishThread = null;
                    }
                    if (publishHandler != null) {
                        publishHandler = null;
                    }
                    handlerCompleted = false;
                }

            }

            @Override
            public void setRotation(String streamID, int rotation) {
            }

            @Override
            public void setFlipMode(String streamID, int direction) {
            }
        });

        ZegoExternalVideoFilter.setVideoFilterFactory(mFilterFactory, 0);

        // Environment IDs other than 1 or 2 leave mAppId and mAppKey unchanged.
        if (appEnvId == 1) {
            mAppId = APP_ID;
            mAppKey = APP_KEY;
        } else if (appEnvId == 2) {
            mAppId = APP_ID2;
            mAppKey = APP_KEY2;
        }

        mAppEnvID = appEnvId;
        SDKToolkit.INKELOGE("trace","zego isTestEnv:"+isZegoTestEnv+",mAppId:"+mAppId+",mAppKey:"+ Arrays.toString(mAppKey));
        if (BaseLiveImpl.isZegoTestEnv) {
            ZegoLiveRoom.setTestEnv(true);
            ZegoLiveRoom.setBusinessType(0);
        }else{
            ZegoLiveRoom.setBusinessType(0);
            ZegoLiveRoom.setTestEnv(false);
        }

        if (effect != null) {
            effect.enableVAD(enableVAD);
            effect.setAudioParam(44100,2);
        }

        // Set user ID
        ZegoLiveRoom.setUser(mUserIdentify, mUserIdentify);
        ZegoLog.i("UserID: " + mUserIdentify);

        // Both environments start from ZegoAvConfig(3). Environment 2 applies the custom video
        // values only when all four pass (width and height above 0, bitrate above 100, fps above
        // 9). Otherwise it stores and applies 576x1024, bitrate 800 and 15 fps; for example, fps 8
        // with valid other values falls back to all four defaults.
        if (mAppEnvID == 1) {
            mZegoAvConfig = new ZegoAvConfig(3);
            mZegoLiveRoom.setAVConfig(mZegoAvConfig);
        } else if (mAppEnvID == 2) {
            mZegoAvConfig = new ZegoAvConfig(3);
            if (mVWidth > 0 && mVHeight > 0 && mVBitrate > 100 && mVFPS > 9) {
                mZegoAvConfig.setVideoBitrate(mVBitrate);
                mZegoAvConfig.setVideoCaptureResolution(mVWidth, mVHeight);
                mZegoAvConfig.setVideoEncodeResolution(mVWidth, mVHeight);
                mZegoAvConfig.setVideoFPS(mVFPS);
            } else {
                mVBitrate = 800;
                mVWidth = 576;
                mVHeight = 1024;
                mVFPS = 15;
                mZegoAvConfig.setVideoBitrate(mVBitrate);
                mZegoAvConfig.setVideoCaptureResolution(mVWidth, mVHeight);
                mZegoAvConfig.setVideoEncodeResolution(mVWidth, mVHeight);
                mZegoAvConfig.setVideoFPS(mVFPS);
            }

            mZegoLiveRoom.setAVConfig(mZegoAvConfig);
        }

        // AAC types 1 and 2 skip setLatencyMode(2) and every other value sets it. startPublish
        // repeats the same check before each publish.
        if (mAACType != 1 && mAACType != 2) {
            mZegoLiveRoom.setLatencyMode(2);
        }
        // Without a configured AAC bitrate the SDK and the QAP report get the default 128 * 1024.
        int aacBitrate = mAACBitrate;
        if (aacBitrate <= 0)
            aacBitrate = 128 * 1024;// default 128k

        // mQAPSender is given kbps: the default 131072 / 1024 = 128.
        mZegoLiveRoom.setAudioBitrate(aacBitrate);
        if(mQAPSender != null) {
            mQAPSender.setAudioEncodeBitrate(aacBitrate / 1024);
        }
        mZegoLiveRoom.setAudioChannelCount(2);
        setUseHardwareEncode(mUseHardwareEncode);
        setUseHardwareDecode(mUseHardwareDecode);
        setUseRateControl(mUseRateControl);
        mZegoLiveRoom.enableAEC(true);

        // Set before the asynchronous init, so a second initSDK call returns early while init is
        // still in progress.
        isInitSDK = true;

        mZegoLiveRoom.setZegoDeviceEventCallback(new IZegoDeviceEventCallback() {
            @Override
            public void onDeviceError(String deviceName, int code) {
                SDKToolkit.INKELOGE("trace","[COVID] Zego onDeviceError deviceName:"+deviceName+" stateCode:"+code);
                // Only these six device error codes post event 15 to the publisher listener on the
                // main thread; all other codes are only logged.
                if ((code == 1006001) || (code == 1006002) || (code == 1006003) || (code == 1006004) || (code == 1006005) || (code == 1006007)){
                    if (mPublisherEventListener != null){
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mPublisherEventListener != null) {
                                    mPublisherEventListener.onVideoEvent(15);
                                }
                            }
                        });
                    }
                }
            }
        });

        mZegoLiveRoom.setZegoLiveEventCallback(new IZegoLiveEventCallback() {
            @Override
            public void onLiveEvent(int evt, HashMap<String, String> info) {
                // Events 7 to 10 go to the reporter of the stream named by "StreamID" in info.
                // Other events, and streams with no reporter, are only logged, and nothing is
                // logged when mQAPRecivers is null.
                if (mQAPRecivers != null) {
                    String streamID = info.get("StreamID");
                    ReportHolder holder = mQAPRecivers.get(streamID);
                    if (holder != null) {
                        if(evt == 9){
                            holder.getReporter().setInteruption();
                            holder.setQuality(true);
                        }else if(evt == 10){
                            holder.getReporter().setContinue();
                            holder.setQuality(false);
                        }else if(evt == 7){
                            holder.getReporter().setVideoInteruption();
                            holder.setQuality(true);
                        }else if(evt == 8){
                            holder.getReporter().setVideoContinue();
                            holder.setQuality(true);
                        }
                    }
                     SDKToolkit.INKELOGE("trace","Zego play onLiveEvent streamID:"+streamID + " evt:"+evt);
                }
            }
        });

        // Init SDK
        boolean ret = mZegoLiveRoom.initSDK(mAppId, mAppKey, new IZegoInitSDKCompletionCallback() {
            @Override
            public void onInitSDK(int errorCode) {
                // On success, headset echo cancellation is enabled in communication mode 1. The
                // stored room is logged into unless doRealLogin has already requested a login,
                // which sets preLoginRoom, or the room ID is empty.
                if (errorCode == 0 && mZegoLiveRoom != null) {
                    if (mCommunicationMode == 1)
                        mZegoLiveRoom.enableAECWhenHeadsetDetected(true);
                    if (!preLoginRoom && !"".equals(mRoomID))
                    {
                        loginRoom(mRoomID,mRole == 2 ? mPlayStreamId : mPublishStreamID,mRole);
                        SDKToolkit.INKELOGE("trace","onInitSDK=>loginRoom");
                    }
                    playPendingStreams("onInitSDK");
                } else {
                    ZegoLog.e("Zego SDK init failed!");
                    isInitSDK = false;
                }
            }
        });

        // A false return means init did not start, so isInitSDK is cleared and a later initSDK
        // call can try again.
        if (ret == false)
            isInitSDK = false;
    }

    /**
     * Ignored once loginToLongTimeRoom has been used, so an ordinary room login cannot replace a
     * long-time room session.
     */
    @Override
    public void loginRoom(String roomId, String userID, int role) {
        if (!mIsLongTimeRoom) {
            doRealLogin(roomId, userID, role);
        }
    }

    /**
     * Sets the long-time flag before logging in. Nothing in this class clears it.
     */
    @Override
    public void loginToLongTimeRoom(String roomId, String userID, int role) {
        mIsLongTimeRoom = true;
        SDKToolkit.INKELOGE("trace","loginToLongTimeRoom roomId:"+ roomId);
        doRealLogin(roomId, userID, role);
    }

    /**
     * Delegates to mFilterFactory, which initSDK creates when it is still null.
     */
    @Override
    public void setNeParamBeauty(int type, float value) {
        mFilterFactory.setParamBeauty(type, value);
    }

    @Override
    public void setNeParamFaceReshape(int type, float value) {
        mFilterFactory.setParamFaceReshape(type, value);
    }

    /**
     * Streams queued by startPlay before init or login are taken off the queue and played once;
     * any that still cannot play are queued again by startPlay.
     */
    private void playPendingStreams(String trace) {
        if (mPendingList != null && !mPendingList.isEmpty())
        {
            // Copying before clearing lets startPlay re-queue IDs into mPendingList during the
            // loop without the loop seeing them.
            ArrayList<String> pending = new ArrayList<>(mPendingList);
            mPendingList.clear();
            for (String streamID:pending) {
                startPlay(streamID);
                SDKToolkit.INKELOGE("trace",trace+"=>startPlay streamid:"+streamID);
            }
        }
    }

    /**
     * Runs under mLock. It queues the ID until init has run and a login has been requested, then
     * requires at least two dash parts and remembers the ID in mOldSavedStreamList. It restarts
     * playback in the view for the slot (second part), records the start time and marks the stream
     * in mPlayMap. For example, "u-2-r" plays into the surface under "2", and "abc" is rejected.
     */
    @Override
    public void startPlay(String streamID) {
        synchronized (mLock) {
            ZegoLog.e("zego startPlay streamId:"+streamID);
            if (!isInitSDK || !preLoginRoom)
            {
                if(mPendingList != null && !mPendingList.contains(streamID))
                {
                    mPendingList.add(streamID);
                    ZegoLog.e("add "+streamID+" to mPendingList:"+mPendingList.toString());
                }
                return;
            }
            if (!TextUtils.isEmpty(streamID)) {
                {
                    addPlayStreamReporter(streamID);// 设置监控类
                }
                String[] arrayStr = streamID.split("-");
                if(arrayStr == null || arrayStr.length < 2)
                {
                    SDKToolkit.INKELOGE("trace","wrong streamid:"+streamID);
                    return;
                }
                if(!mOldSavedStreamList.contains(streamID))
                {
                    mOldSavedStreamList.add(streamID);
                    ZegoLog.e("trace,add "+streamID+" to mOldSavedStreamList");
                }
                String slot = arrayStr[1];
                // A slot with no registered view gives null, which is passed to startPlayingStream
                // unchanged.
                Surface playView = mPlayViews.get(slot);
                SDKToolkit.INKELOGE("trace","this:"+this+ " startPlay streamId:" + streamID + " mZegoLiveRoom:" + (mZegoLiveRoom != null)+ " slot:" + slot + " playView:" + playView + " mPlayViews:"+mPlayViews.toString());
                if (mZegoLiveRoom != null) {
                    // Stopping first means a repeat call for a stream that is already playing
                    // restarts it with the current view.
                    mZegoLiveRoom.stopPlayingStream(streamID);
                    mZegoLiveRoom.startPlayingStream(streamID, playView);
                    if (mZegoMsgListener != null) {
                        mZegoLiveRoom.setViewMode(2, streamID);
                    }
                    time11.put(streamID,System.currentTimeMillis());
                    SDKToolkit.INKELOGE("trace", "Zego AudioLiveImpl startPlay stopPlayingStream AND startPlayingStream streamId:" + streamID);
                }
                if (mPlayMap != null) {
                    mPlayMap.put(streamID, true);
                }
                ZegoLog.i("Start playing stream: " + streamID);
            } else {
                ZegoLog.e("The streamId is null or empty!");
            }
        }
    }

    /**
     * Rejects empty IDs, IDs from another room, and calls made while already publishing. Without a
     * login, the ID is parked in pengdingPublishID for the login completion. Otherwise it
     * configures mQAPSender, sets audio and traffic options, publishes with a "publish" JSON
     * carrying the display slots, and starts a five-second first-frame check.
     */
    @Override
    public void startPublish(final String newLiveStreamID) {

        ZegoLog.e("trace,startPublish:"+newLiveStreamID);
        if (TextUtils.isEmpty(newLiveStreamID) || isBadSid(newLiveStreamID) || mIsPublishing) {
            ZegoLog.e("The publish streamID is empty! or isBadSid");
            return;
        }
        if (!isLoginRoom) {
            pengdingPublishID = newLiveStreamID;
            ZegoLog.e("pub set pengdingPublishID:"+pengdingPublishID);
            return;
        }
        // When Maidian.appName matches the fixed name, the device live-info JSON is built on
        // postThreadPool. The task reads mQAPSender when it runs, so it can use the sender created
        // just below.
        if(Maidian.appName != null && Maidian.appName.equals("inke")) {
            postThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ZegoLog.e("dev startPublish setLiveinfo");
                    String sdkVersion = SDkVersion.sdk_cv;
                    String appName = Maidian.appName;
                    if (appName == null) {
                        appName = "";
                    }
                    String osVersion = DeviceInfo.getSystemVersion();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("uid", SDKToolkit.getUID());
                        jsonObject.put("pub_addr", mOriginUrl);
                        jsonObject.put("sdk_cv", sdkVersion);
                        jsonObject.put("ua", Build.MANUFACTURER + Build.MODEL);
                        jsonObject.put("cv", "IK8.0.80_Android");
                        jsonObject.put("appName", appName);
                        jsonObject.put("osVersion", osVersion);
                        ZegoLog.e("dev originjson is" + jsonObject.toString());
                        if (mQAPSender != null) {
                            mQAPSender.changeLiveInfoLogType(256, jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // The sender lives across publishes until stopPublish releases it; a new one is created
        // here only when none exists.
        if (mQAPSender == null) {
            mQAPSender = new QualityAssurancePoly();
            mQAPSender.setUnifiedReport(false);
            mQAPSender.setTrackInfoListener(this);
        }
        mQAPSender.setVideoBitrate(mVBitrate/1024);
        mQAPSender.setVideoFrameRate(mVFPS);
        mQAPSender.setAudioEncodeBitrate(mAACBitrate/1024);
        mQAPSender.setCaptureFrameRate(mVFPS);// default
        mQAPSender.changeLogType(256); //android default type
        mQAPSender.setCustomStreamId(newLiveStreamID, mUserIdentify);
        mQAPSender.setStreamURL(true, mOriginUrl, "123", mUserIdentify + "-login-ad", false);
        mQAPSender.setCameraPermission(PermissionCheck.hasCamera(SDKToolkit.getApplicationContext()));
        mQAPSender.setLiveStreamType(1);//1是push
        mQAPSender.setAudioLive(mAppEnvID == 1);
        String[] array = newLiveStreamID.split("-");
        if(array.length > 1)
        {
            mQAPSender.setSlot(array[1]);
        }
        mQAPSender.setStartTimeNode();
        mQAPSender.submitInitStreamLog();
        mPublishFlag = 2;
        ZegoLog.e("startPublish");
        if (mZegoLiveRoom != null) {
            if (mAACType != 1 && mAACType != 2) {
                mZegoLiveRoom.setLatencyMode(2);
            }
            if (mAACBitrate > 0) {
                mZegoLiveRoom.setAudioBitrate(mAACBitrate);
            }else{
                // 131072 is 128 * 1024, the same default that initSDK applies.
                mZegoLiveRoom.setAudioBitrate(131072);
            }
            mZegoLiveRoom.enableTrafficControl(1, true);

            mZegoLiveRoom.enableMic(true);
            // Without a preview view the camera is switched off, so no camera video is captured
            // for this publish.
            if (mPubView == null) {
                mZegoLiveRoom.enableCamera(false);
                SDKToolkit.INKELOGE("trace", "[COVID] startPublish enableCamera is false");
            }
            curPublishID = newLiveStreamID;

            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("type", "publish");
                jsonObject.put("userId", SDKToolkit.getUID());
                jsonObject.put("originDisplaySlot", mOriginDisSlot);
                jsonObject.put("latestDisplaySlot", mLatestDisSlot);
            } catch (JSONException e) {
                ZegoLog.e(""+e.toString());
                e.printStackTrace();
            }


            mZegoLiveRoom.startPublishing(newLiveStreamID, mPublishTitle, mPublishFlag, jsonObject.toString());
            mIsPublishing = true;
            updateQualityReportPullType(mIsPublishing);
            ZegoLog.i("start publish stream: " + newLiveStreamID + ", userID: " + SDKToolkit.getUID());

            // The thread is reused while it is alive. The handler exists from the start of the
            // timer until cleanup, so a repeat publish in that window schedules no new timer.
            if (publishThread == null){
                publishThread = new HandlerThread("push stream timing");
                publishThread.start();
            }
            if (publishHandler == null) {
                publishHandler = new Handler(publishThread.getLooper());
                // After 5000 ms, if still publishing, logs whether the first video frame arrived;
                // the timeout is logged only when a preview view exists. It then marks the timer
                // done so the render callback can clean up.
                publishHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mIsPublishing) {
                            if (firstVideoFrame) {
                                SDKToolkit.INKELOGE("trace", "Zego capture first videoFrame");
                            } else {
                                if (mPubView != null)
                                    SDKToolkit.INKELOGE("trace", "[COVID] capture videoFrame timeout zego");
                            }
                        }
                        handlerCompleted = true;
                    }
                }, 5000);
            }
        } else {
            ZegoLog.e("start publish failed! The instance has been release maybe!");
        }
    }

    /**
     * Stops every stream remembered by startPlay, then clears that list and every recorded start
     * time.
     */
    @Override
    public void stopLinkPlay() {
        if (mOldSavedStreamList != null && !mOldSavedStreamList.isEmpty()) {
            // stopPlay removes entries from mOldSavedStreamList, so iterate over a copy
            for (String streamId : new ArrayList<>(mOldSavedStreamList)) {
                stopPlay(streamId);
            }
            mOldSavedStreamList.clear();
        }
        time11.clear();

    }

    /**
     * Removes the stream from mOldSavedStreamList, stops it, marks it false in mPlayMap, and
     * releases and removes its reporter. IDs containing "mlinkm" also post event 110. isStreamOpen
     * and volBeforeOpen are reset for the whole instance, not per stream.
     */
    @Override
    public void stopPlay(final String streamId) {
        if (!TextUtils.isEmpty(streamId)) {
            ZegoLog.i("Stop playing stream: " + streamId);
            if(mOldSavedStreamList.contains(streamId)) {
                mOldSavedStreamList.remove(streamId);
            }
            if (mZegoLiveRoom != null) {
                mZegoLiveRoom.stopPlayingStream(streamId);
            }
            if (mPlayMap != null) {
                mPlayMap.put(streamId, false);
            }
            if (mQAPRecivers != null && mQAPRecivers.size() > 0){
                ReportHolder holder = mQAPRecivers.remove(streamId);
                if (holder != null) {
                    holder.getReporter().release();
                }
            }
            if(streamId.contains("mlinkm")) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (mEventLock) {
                            if (mPlayerEventListener != null){
                                VideoEvent.EventListener listener = mPlayerEventListener.get(streamId);
                                if (listener != null) {
                                    listener.onVideoEvent(110);
                                }
                            }

                        }
                    }
                });


            }
            isStreamOpen = false;
            volBeforeOpen = -1;

        } else {
            ZegoLog.e("Error stop play the stream id may null or empty!");
        }
    }

    /**
     * When publishing, tears down the timer, stops publishing and any preview, releases
     * mQAPSender, notifies mZegoMsgListener and posts event 19. isPublishMute is cleared in every
     * case. It then replays saved streams if asked and may log an anchor out of the room.
     */
    @Override
    public void stopPublish() {
        String sid = null;
        isPublishMute = false;
        if (mIsPublishing) {
            ZegoLog.i("Stop publish stream!");
            if (publishThread != null) {
                publishThread.quit();
                publishThread = null;
            }
            if (publishHandler != null) {
                publishHandler = null;
            }
            handlerCompleted = false;
            if (mQAPSender != null) {
                mQAPSender.setLiveInfoPostStop();
            }
            mZegoLiveRoom.stopPublishing();
            curPublishID = null;
            if (mPubView != null) {
                ZegoLog.i("Stop preview!!!!");
                mZegoLiveRoom.stopPreview();
                mZegoLiveRoom.setPreviewView(null);
            }

            mIsPublishing = false;
            updateQualityReportPullType(mIsPublishing);
            if(mQAPSender != null) {
                // Releasing and nulling the sender makes the next startPublish build a fresh one.
                mQAPSender.release();
                mQAPSender = null;
            }
            if (mZegoMsgListener != null) {
                mZegoMsgListener.onStreamStopPublish();
            }

            if (mEventList != null && !mEventList.isEmpty()) {
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ZegoLog.i("Stop publish stream, handle event to up layer!");
                        synchronized (mEventLock) {
                            if (mEventList != null){
                                for (VideoEvent.EventListener eventLister : mEventList) {
                                    if (eventLister != null) {
                                        eventLister.onVideoEvent(19);
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }

        ZegoLog.i("needReplayAfterPub:"+needReplayAfterPub);
        // Replays every saved stream with stop then start into its slot's view, under mLock as
        // startPlay does, then clears the flag so this happens only once. Entries added by
        // startPlay have at least two dash parts, so array[1] exists for them.
        if (needReplayAfterPub)
        {
            synchronized (mLock) {
                for (int i = 0; i < mOldSavedStreamList.size(); ++i) {
                    sid = mOldSavedStreamList.get(i);
                    String[] array = sid.split("-");
                    String slot = array[1];
                    Surface playView = mPlayViews.get(slot);

                    if (mZegoLiveRoom != null) {
                        mZegoLiveRoom.stopPlayingStream(sid);
                        mZegoLiveRoom.startPlayingStream(sid, playView);
                        if (mZegoMsgListener != null) {
                            mZegoLiveRoom.setViewMode(2, sid);
                        }
                    }
                }
            }
            needReplayAfterPub = false;
        }

        // 主播才自动登出zego server
        if (mRole == 1 && VideoManager.autoLogoutZego && mZegoMsgListener == null)
            logoutRoom();
    }
}
