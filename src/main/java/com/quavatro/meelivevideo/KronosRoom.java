/*
 * Java side of a native room manager. Loading the class loads the native libraries and runs
 * native_init, and each instance registers a weak reference to its owner through native_setup,
 * with mNativeContext kept for the native code. Native code calls back through the static
 * postEvent methods; each resolves the weak reference and dispatches on the owner's runtime type,
 * so an owner that has been collected, or is of another type, receives nothing. postEventForStart
 * turns peer stream URLs into either the single-peer or the multi-peer native start call.
 */
package com.quavatro.meelivevideo;

import android.text.TextUtils;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import support.util.MiscUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class KronosRoom {
    public static final int OUTER_NOTIFY_FORBID_VIDEO = 1;//不要上传视频
    public static final int OUTER_NOTIFY_FORBID_AUDIO = 2;//不要上传音频
    public static final int OUTER_NOTIFY_CONTINUE = 3;//继续发布音视频
    public static final int OUTER_NOTIFY_WARNNING = 4;//表示要进行预警提示
    public static final int OUTER_NOTIFY_PUBLISH_CONTINUE = 5;//重启发布的外部通知

    /**
     * The int and string parameter IDs both start at 1, so an ID only has meaning together with
     * the setter it is passed to.
     */
    public static final int KRONOS_INT_PARAM_LONG_TIME_ROOM = 1;
    public static final int KRONOS_STR_PARAM_UID = 1;
    public static final int KRONOS_STR_PARAM_APP_CV = 2;
    public static final int KRONOS_STR_PARAM_OS_VER = 3;
    public static final int KRONOS_STR_PARAM_DEV_UA = 4;

    static {
        VideoEngine.loadLibraries();
        native_init();
    }

    public long mNativeContext; // accessed by native methods

    /**
     * The owner is wrapped weakly so that holding it from native code does not keep it alive.
     */
    public KronosRoom(Object obj){
        native_setup(new WeakReference<Object>(obj));
    }

    private native void native_setup(Object voiceFloatingWindowTesting_this);
    public native static void native_init();

    public static void postEventFromChorusNative(Object weak_recorder,
                                                  int request,
                                                  long interval
    ) {
        // A collected owner gives null here, which fails every instanceof check below, so the
        // callback is silently dropped.
        Object object = ((WeakReference<?>) weak_recorder).get();
        // request -1 with interval -100 is the stop signal, for a VideoManager owner. onStartChorus
        // is still called afterwards with the same values.
        if (request == -1 && interval == -100 && object instanceof VideoManager) {
            ((VideoManager) object).onStopChorus();
        }

        if (object instanceof VideoManager) {
            ((VideoManager) object).onStartChorus(request, interval);
        }

    }

    /**
     * Checks run in order and the first matching type wins; VideoManager receives six values
     * without the peer IP, while VideoPlayer and both StreamInfoGet holders also receive the peer
     * IP.
     */
    public static void postEventFromNative(Object weak_recorder,
                                            int netType,
                                            int pktLossRate,
                                            long rxKBps,
                                            long txKBps,
                                            String quality,
                                            int delay,
                                            String peerip
    ) {
        Object object = ((WeakReference<?>) weak_recorder).get();
        if (object instanceof VideoManager) {
            ((VideoManager) object).streamInfoCallback(netType,pktLossRate, rxKBps,txKBps,quality,delay);
        }else if(object instanceof VideoPlayer){
            ((VideoPlayer) object).streamInfoCallback(netType,pktLossRate, rxKBps,txKBps,quality,delay,peerip);
        }else if(object instanceof KronosPlayerStreamInfoGet){
            ((KronosPlayerStreamInfoGet) object).streamInfoCallback(netType,pktLossRate, rxKBps,txKBps,quality,delay,peerip);
        }else if(object instanceof KronosLiveStreamInfoGet){
            ((KronosLiveStreamInfoGet) object).streamInfoCallback(netType,pktLossRate, rxKBps,txKBps,quality,delay,peerip);
        }
    }

    /**
     * Only VideoManager and VideoPlayer owners receive outer notifications; any other owner
     * ignores them.
     */
    public static void postEventFromOuterNative(Object weak_recorder,
                                                 String roomid,
                                                 String uuid,
                                                 String miscChatroomId,
                                                 int notifyType,
                                                 String appendInfo,
                                                 String errstr
    ) {
        Object object = ((WeakReference<?>) weak_recorder).get();
        if (object instanceof VideoManager) {
            ((VideoManager) object).outerNotifyCallback(roomid, uuid, miscChatroomId, notifyType, appendInfo, errstr);
        }else if(object instanceof VideoPlayer){
            ((VideoPlayer) object).outerNotifyCallback(roomid, uuid, miscChatroomId, notifyType, appendInfo, errstr);
        }
    }

    /**
     * Only VideoManager owners receive these two quality values.
     */
    public static void postEventFromSolmeVanNative(Object weak_recorder,
                                                      int quality,
                                                      int displayQuality
    ) {
        Object object = ((WeakReference<?>) weak_recorder).get();
        if (object instanceof VideoManager) {
            ((VideoManager) object).solmeVanCallback(quality, displayQuality);
        }
    }

    public native int initRoomManager(String token, String strDataInfo, int count);
    public native int unInitRoomManager();
    public native int kronosSetRoomInfo(String streamID, String roomID, int duration, int counter);
    public native static int kronosSetRoomSrvAddr(String addr, int port);
    public native void kronosPostEventForStart(String streamVec, String bestWay, String[] urlarr, int urlnum);
    public native void kronosPostEventForMutliStart(String roomID, String streamID, String[] peerIDArr, int[] slotIDArr, int[] scityIDArr, int count);
    public native void kronosPostBitrateAdaptInfo(String streamVec, int brate, int winitial, int hinitial);
    public native void kronosPostEventForEnd(String roomID, int flag);
    public native void kronosSetIntParam(int paramID, int paramval);
    public native void kronosSetStrParam(String paramVal, int paramID);
    public native int kronosStartGetInfo();
    public native int kronosStopGetInfo();
    public native void kronosRedispatch(boolean enforce, long delay);
    public native void kronosStartProbeDelay(int dscpIdx, String destIp);
    public native static int kronosSetUserID(String userID);
    public native int kronosStartPlay(String urlStr, int playTypeIdx, String nic);
    public native void kronosStopPlay();
    public native void release();
    public native void kronosStopChorus(String roomID);

    public static native void kronosSetKrnsEnv(int pdt);

    /**
     * Forwards unchanged; width fills the native winitial slot and might fills hinitial.
     */
    public void postBitrateAdaptInfo(String streamUrl, int bitrate, int width, int might) {
        kronosPostBitrateAdaptInfo(streamUrl, bitrate, width, might);
    }

    /**
     * Null or empty peer URLs are skipped and the rest kept in order. Example: {"", urlA, null}
     * leaves only urlA, so the single-peer path runs; two or more kept URLs take the multi-start
     * path.
     */
    public void postEventForStart(String roomID, String localUrl, String[] peerUrls, int streamTag) {

        List<String> peerList = new ArrayList<>();
        for(int i = 0; i < peerUrls.length; i++)
        {
            if( !TextUtils.isEmpty(peerUrls[i]) )
            {
                SDKToolkit.INKELOGE("ljc", "postEventForStart, mupeerUrls:" + peerUrls[i]);
                peerList.add(peerUrls[i]);
            }
        }

        // With no usable peer the call returns after logging, and nothing is sent to native code.
        if( peerList.size() < 1 )
        {
            SDKToolkit.INKELOGE("ljc", "postEventForStart, peerList.size < 1");
            return;
        }

        String[] peerIDArr = new String[peerList.size()];

        // For multiple peers, room ID, slot and position are parsed from each URL with no
        // emptiness checks. localUrl fills the native streamID slot and streamTag the count slot.
        if( peerList.size() > 1 )
        {
            int[] slotArr = new int[peerList.size()];
            int[] posArr = new int[peerList.size()];
            for(int i = 0; i < peerList.size(); i++)
            {
                String temp = peerList.get(i);
                peerIDArr[i] = SDKToolkit.getKrnsRoomID(temp);

                slotArr[i] = SDKToolkit.getKrnsSlot(temp);
                posArr[i] = SDKToolkit.getKrnsPos(temp);
            }

            kronosPostEventForMutliStart( roomID, localUrl,peerIDArr, slotArr, posArr, streamTag);
        }
        else
        {
            // The list holds exactly one entry here, so this loop runs once and throws if that
            // peer's parsed room ID is empty.
            for(int i = 0; i < peerList.size(); i++)
            {
                String temp = peerList.get(i);
                peerIDArr[i] = SDKToolkit.getKrnsRoomID(temp);
                if(TextUtils.isEmpty(peerIDArr[i]))
                {
                    throw new RuntimeException(MiscUtils.buildStringIntString("ljc postEventForStart failed peerIDArr:[",i,"] ").append(peerIDArr[i]).toString());
                }
            }
            // Unlike the multi-peer path, the single-peer path requires a non-empty roomID and
            // localUrl and throws RuntimeException otherwise.
            if( TextUtils.isEmpty(roomID) )
            {
                throw new RuntimeException(MiscUtils.concat("ljc postEventForStart failed roomID:", roomID));
            }

            if( TextUtils.isEmpty(localUrl) )
            {
                throw new RuntimeException(MiscUtils.concat("ljc postEventForStart failed userUrl:", localUrl));
            }

            SDKToolkit.INKELOGE("ljc", MiscUtils.buildFiveStrings("kronosPostEventForStart, roomID:", roomID, ", userUrl:", localUrl, ", ").append(streamTag).toString());

            // roomID fills the native streamVec slot, localUrl bestWay, the one-element peer array
            // urlarr and streamTag urlnum.
            kronosPostEventForStart( roomID, localUrl,peerIDArr, streamTag);
        }

    }
}
