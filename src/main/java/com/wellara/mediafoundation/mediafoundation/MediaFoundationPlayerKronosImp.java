package com.wellara.mediafoundation.mediafoundation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.quavatro.meelivevideo.KronosPlayerStreamInfoGet;
import com.quavatro.meelivevideo.KronosRoom;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.LogcatHelper;

import app.player.PlayerContext;
import support.util.MiscUtils;

/**
 * Kronos播放组件
 */
public class MediaFoundationPlayerKronosImp extends MediaFoundationPlayerIJKImp implements KronosPlayerStreamInfoGet.PlayerStreamInfoListener{
    /**
     * Only forwards the application context to the parent; all Kronos state lives in the
     * PlayerContext.
     */
    public MediaFoundationPlayerKronosImp(Context appContext) {
        super(appContext);
    }

    /**
     * Shared by every KronosRoom this instance builds: startPlayback registers this object as its
     * listener just before constructing each new room with it.
     */
    public KronosPlayerStreamInfoGet streamInfoGetter = new KronosPlayerStreamInfoGet();

    /**
     * Acts only on state 0, which the log note marks as success; any other state is logged and
     * ignored. On success it fills streamInfo, records tag as the QoS remote user ID and schedules
     * the parent start.
     */
    @Override
    public void StreamInfoCallback(int reqSeq, int state,
                                   long l_ssrc, long r_ssrc,
                                   String ip, int port, String tag) {
        //status 0成功
        Log.e(
                new StringBuilder()
                        .append("player streamInfoCallback reqSeq:")
                        .append(reqSeq)
                        .append(" status:").append(state)
                        .append(" local_ssrc:").append(l_ssrc)
                        .append(" dst_ssrc:").append(r_ssrc)
                        .append(" cls_srv_ip:").append(ip)
                        .append(" port:").append(port)
                        .toString()
        );
        if(state == 0){
            PlayerContext ctx = getLegacyContext();
            if (ctx == null) {
                Log.e("streamInfoCallback mLegacyContext is null");
                return;
            } else {

                // Keeps everything after the first '?' of the stream name and appends it after the
                // final '&', so extra query parameters are carried into the built URL.
                String param = "";
                if (legacyContext.get().coreInfo.name.contains("?")) {
                    param = legacyContext.get().coreInfo.name.substring(legacyContext.get().coreInfo.name.indexOf("?") + 1);
                }
                // Once looping is true, a later startPlayback calls the parent start directly
                // after its room and parameter checks; position receives the remote SSRC.
                ctx.streamInfo.looping = true;
                ctx.streamInfo.position = r_ssrc;
                // Audio and video SSRCs are consecutive: l_ssrc 1000 and r_ssrc 2000 give
                // L_SSRC_A=1000, L_SSRC_V=1001, R_SSRC_A=2000, R_SSRC_V=2001. Room ID and slot are
                // the url and bufferState that startPlayback validates.
                ctx.streamInfo.tag = new StringBuilder()
                        .append("krns://").append(ip).append(":").append(port).append("/channel/fakeLiveId")
                        .append("?L_SSRC_A=").append(l_ssrc)
                        .append("&L_SSRC_V=").append(l_ssrc + 1)
                        .append("&R_SSRC_A=").append(r_ssrc)
                        .append("&R_SSRC_V=").append(r_ssrc + 1)
                        .append("&ikKnRoomID=").append(legacyContext.get().streamInfo.url)
                        .append("&ikKnSlot=").append(legacyContext.get().streamInfo.bufferState)
                        .append("&").append(param)
                        .toString();
                tracking.qos.setRemoteUserID(tag);

                LogcatHelper.getInstance(ctx.coreInfo.context).addLogString(MiscUtils.newBuilder("mStreamUrlKrns:")
                        .append(ctx.streamInfo.tag).toString());

                // Posting runs the parent start as a later main-looper message whatever thread
                // delivered the callback, never inside this call.
                final Handler handler = new Handler(Looper.getMainLooper());
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The qualified super call skips this class's startPlayback, which would
                        // otherwise replace the room again.
                        MediaFoundationPlayerKronosImp.super.startPlayback();
                    }
                };
                handler.post(runnable);
            }
        }
    }

    /**
     * Steps run in order: user ID, listener, room replacement, parameter check, optional
     * room-manager init, then one of three start paths. Returns GenericError without a context or
     * stream state, ParameterInvalid for an empty room ID, null target or negative slot, otherwise
     * OK.
     */
    @Override
    public MediaFoundationConfig.ResultCode startPlayback() {
        if (legacyContext != null) {
            PlayerContext ctx = legacyContext.get();
            if (ctx != null) {
                // Applied before any check, so it takes effect even when the method later fails.
                KronosRoom.kronosSetUserID(legacyContext.get().coreInfo.url);
                MediaFoundationPlayerBase.PlayerRoomState kronosInfo = ctx.streamInfo;
                if (kronosInfo == null) {
                    Log.e("startPlayback mKrnsInfo is null");
                    return MediaFoundationConfig.ResultCode.GenericError;
                } else {
                    streamInfoGetter.setPlayerListener(this);
                    // A new KronosRoom is created on every start; any room already stored in
                    // streamInfo is stopped and released first.
                    if (kronosInfo.room != null) {
                        // Stop and release errors are logged and swallowed so a failing previous
                        // room does not block creating the new one.
                        try {
                            kronosInfo.room.kronosStopPlay();
                            kronosInfo.room.release();
                        } catch (Exception e) {
                            Log.e(MiscUtils.newBuilder("KronosRoom is release e=").append(e.toString()).toString());
                        }
                    }
                    kronosInfo.room = new KronosRoom(streamInfoGetter);
                    if (TextUtils.isEmpty(kronosInfo.url)
                            || kronosInfo.cacheInfo == null
                            || kronosInfo.bufferState < 0) {
                        MiscUtils.appendAndLog(
                                MiscUtils.newBuilder("startPlayback ParameterInvalid krnsRoomID:")
                                        .append(kronosInfo.url).append(",targetUserID:")
                                        .append(kronosInfo.cacheInfo).append(",krnsSlot=")
                                        .append(kronosInfo.bufferState).append(",targetUserID="),
                                kronosInfo.cacheInfo
                        );
                        return MediaFoundationConfig.ResultCode.ParameterInvalid;
                    }else {
                        if (!kronosInfo.ready && !TextUtils.isEmpty(kronosInfo.url)){
                            kronosInfo.room.initRoomManager(kronosInfo.url,legacyContext.get().coreInfo.url,0);

                        }
                        // Within this class looping is set true only by StreamInfoCallback, so the
                        // krns URL is already in streamInfo.tag.
                        if (kronosInfo.looping) {
                            return super.startPlayback();
                        } else {
                            // A looping context replays its stored krns URL without the room:
                            // SSRCs, host and port are parsed back out and fed to
                            // StreamInfoCallback as state 0.
                            if(ctx.coreInfo.looping){
                                String streamUrl = legacyContext.get().coreInfo.name;
                                long lssrca = 0;
                                long rssrca = 0;
                                String address = "";
                                int port = 0;
                                if(streamUrl != null && streamUrl .length() >0){
                                    lssrca = Long.valueOf(streamUrl.substring(streamUrl.indexOf("L_SSRC_A=")+"L_SSRC_A=".length(),streamUrl.indexOf("&L_SSRC_V=")));
                                    rssrca = Long.valueOf(streamUrl.substring(streamUrl.indexOf("R_SSRC_A=")+"R_SSRC_A=".length(),streamUrl.indexOf("&R_SSRC_V=")));
                                    address = streamUrl.substring(streamUrl.indexOf("krns://")+"krns://".length(),streamUrl.lastIndexOf(":"));
                                    port = Integer.valueOf(streamUrl.substring(streamUrl.lastIndexOf(":")+1,streamUrl.indexOf("/",streamUrl.lastIndexOf(":"))));
                                }
                                // Returns before playback begins, because the callback only posts
                                // the parent start.
                                StreamInfoCallback(0,0,lssrca,rssrca,address,port,"");
                            }else{
                                // Starts the room with room ID, slot and target; this path returns
                                // OK without starting the parent player here.
                                kronosInfo.room.kronosStartPlay(kronosInfo.url, kronosInfo.bufferState, kronosInfo.cacheInfo);
                            }
                        }
                        return MediaFoundationConfig.ResultCode.OK;
                    }
                }
            }
        }
        Log.e("startPlayback mLegacyContext is null");
        return MediaFoundationConfig.ResultCode.GenericError;
    }

    /**
     * Without a stored room it returns GenericError and leaves the parent untouched; otherwise it
     * releases the room, clears looping so the next start rebuilds the stream details, and returns
     * the parent's stop result.
     */
    @Override
    public MediaFoundationConfig.ResultCode stopPlayback() {
        if (legacyContext != null) {
            PlayerContext ctx = legacyContext.get();
            if (ctx != null) {
                MediaFoundationPlayerBase.PlayerRoomState krnsInfo = ctx.streamInfo;
                if (krnsInfo != null && krnsInfo.room != null) {
                    try {
                        krnsInfo.room.kronosStopPlay();
                        krnsInfo.room.release();
                    }catch (Exception e){
                        Log.e(MiscUtils.newBuilder("KronosRoom is release e=").append(e.toString()).toString());
                    }
                    krnsInfo.looping = false;
                    return super.stopPlayback();
                } else {
                    return MediaFoundationConfig.ResultCode.GenericError;
                }
            }
        }
        Log.e("stopPlayback mLegacyContext is null");
        return MediaFoundationConfig.ResultCode.GenericError;
    }

}
