/*
 * Stand-in for the Zego live-room SDK's entry (closed, not served). Zego's room service can't be
 * had here, so this is a plain in-process room: the app id and key are taken as handed in, init
 * and login always succeed, the streams published by one instance are seen by the others logged
 * into the same room, playing a stream that an instance publishes reports it playing and then its
 * video size (the publisher's encode resolution), playing one that nobody publishes fails with a
 * media server error, and a join-live request goes to the room's publishers. No media flows and nothing is sent anywhere. Callbacks come on the main looper.
 */
package com.zego.zegoliveroom;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.zego.zegoliveroom.callback.IZegoAudioPrepCallback2;
import com.zego.zegoliveroom.callback.IZegoAudioRecordCallback2;
import com.zego.zegoliveroom.callback.IZegoDeviceEventCallback;
import com.zego.zegoliveroom.callback.IZegoInitSDKCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoLiveEventCallback;
import com.zego.zegoliveroom.callback.IZegoLivePlayerCallback;
import com.zego.zegoliveroom.callback.IZegoLivePublisherCallback;
import com.zego.zegoliveroom.callback.IZegoLoginCompletionCallback;
import com.zego.zegoliveroom.callback.IZegoResponseCallback;
import com.zego.zegoliveroom.callback.IZegoRoomCallback;
import com.zego.zegoliveroom.constants.ZegoAvConfig;
import com.zego.zegoliveroom.entity.ZegoAudioRecordConfig;
import com.zego.zegoliveroom.entity.ZegoExtPrepSet;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZegoLiveRoom {

    public interface SDKContext {
        String getSoFullPath();

        String getLogPath();

        Application getAppContext();
    }

    public static SDKContext sdkContext;
    public static boolean testEnv;
    public static boolean hardwareDecoder;
    public static boolean hardwareEncoder;
    public static final Map<String, String> config = new ConcurrentHashMap<>();
    public static int audioDeviceMode;
    public static int businessType;
    public static String userId;
    public static String userName;
    /** The in-process rooms: room id -> instances logged in. */
    static final Map<String, List<ZegoLiveRoom>> rooms = new ConcurrentHashMap<>();
    static final Map<Integer, ZegoLiveRoom> joinRequests = new ConcurrentHashMap<>();
    static int nextSeq;
    /** The play state of a stream that nobody publishes: a media server error (ZegoError's 1xxxxxxx range). */
    public static final int PLAY_STREAM_NOT_EXIST = 10000105;

    final Handler main = new Handler(Looper.getMainLooper());
    public long appId = -1;
    public String roomId;
    public ZegoStreamInfo published;
    public final Map<String, Object> playing = new ConcurrentHashMap<>();
    public final Map<String, Integer> volumes = new ConcurrentHashMap<>();
    /** How often each stream was started, to tell a play from the one that replaced it. */
    final Map<String, Integer> playStarts = new ConcurrentHashMap<>();
    public ZegoAvConfig avConfig;
    public int audioBitrate;
    public int audioChannels;
    public int latencyMode;
    public boolean camera, frontCam, previewMirror, captureMirror, torch, mic = true, speaker = true, aec, aecHeadset, rateControl;
    public int beautify;
    public Object previewView;
    public boolean previewing;
    IZegoLivePublisherCallback publisherCallback;
    IZegoLivePlayerCallback playerCallback;
    IZegoRoomCallback roomCallback;
    IZegoDeviceEventCallback deviceCallback;
    IZegoLiveEventCallback liveEventCallback;
    IZegoAudioRecordCallback2 audioRecordCallback;
    IZegoAudioPrepCallback2 audioPrepCallback;
    ZegoAudioRecordConfig audioRecordConfig;
    IZegoResponseCallback joinResponse;

    public static int setSDKContext(SDKContext context) {
        sdkContext = context;
        return context == null ? 1 : 0;
    }

    public static void setTestEnv(boolean test) { testEnv = test; }
    public static void requireHardwareDecoder(boolean on) { hardwareDecoder = on; }
    public static void requireHardwareEncoder(boolean on) { hardwareEncoder = on; }
    public static void setAudioDeviceMode(int mode) { audioDeviceMode = mode; }
    public static void setBusinessType(int type) { businessType = type; }

    /**
     * Returns a fixed string in this stub, as does version2, whereas Zego's SDK reports its own
     * version.
     */
    public static String version() {
        return "stand-in";
    }

    public static String version2() {
        return "stand-in";
    }

    /** "key=value" pairs, as the SDK takes them. */
    public static void setConfig(String keyValue) {
        int eq = keyValue == null ? -1 : keyValue.indexOf('=');
        if (eq > 0) {
            config.put(keyValue.substring(0, eq), keyValue.substring(eq + 1));
        }
    }

    public static boolean setUser(String id, String name) {
        userId = id;
        userName = name;
        return id != null && !id.isEmpty();
    }

    public boolean initSDK(long appId, byte[] signKey, final IZegoInitSDKCompletionCallback callback) {
        this.appId = appId;
        main.post(() -> {
            if (callback != null) {
                callback.onInitSDK(0);
            }
        });
        return true;
    }

    public boolean unInitSDK() {
        logoutRoom();
        appId = -1;
        return true;
    }

    public void setZegoLivePublisherCallback(IZegoLivePublisherCallback c) { publisherCallback = c; }
    public void setZegoLivePlayerCallback(IZegoLivePlayerCallback c) { playerCallback = c; }
    public void setZegoRoomCallback(IZegoRoomCallback c) { roomCallback = c; }
    public void setZegoDeviceEventCallback(IZegoDeviceEventCallback c) { deviceCallback = c; }
    public void setZegoLiveEventCallback(IZegoLiveEventCallback c) { liveEventCallback = c; }
    public void setZegoAudioRecordCallback(IZegoAudioRecordCallback2 c) { audioRecordCallback = c; }

    /**
     * The prep set is ignored and the callback is never called in this stub, whereas Zego's SDK
     * hands captured audio to that callback in the format the set asks for.
     */
    public void setAudioPrepCallback(IZegoAudioPrepCallback2 callback, ZegoExtPrepSet set) {
        audioPrepCallback = callback;
    }

    /** Joins the room; the answer lists the streams the others in it publish. */
    public boolean loginRoom(final String roomId, String roomName, int role, final IZegoLoginCompletionCallback callback) {
        if (roomId == null || appId < 0) {
            return false;
        }
        logoutRoom();
        this.roomId = roomId;
        List<ZegoLiveRoom> members = rooms.computeIfAbsent(roomId, k -> new CopyOnWriteArrayList<>());
        final ZegoStreamInfo[] streams = streamsExcept(members, this);
        members.add(this);
        main.post(() -> {
            if (callback != null) {
                callback.onLoginCompletion(0, streams);
            }
        });
        return true;
    }

    public boolean logoutRoom() {
        if (roomId == null) {
            return true;
        }
        stopPublishing();
        List<ZegoLiveRoom> members = rooms.get(roomId);
        if (members != null) {
            members.remove(this);
        }
        playing.clear();
        roomId = null;
        return true;
    }

    public boolean startPlayingStream(final String streamId, Object view) {
        if (streamId == null) {
            return false;
        }
        playing.put(streamId, view == null ? "" : view);
        final int start = playStarts.merge(streamId, 1, Integer::sum);
        final ZegoLiveRoom publisher = publisherOf(streamId);
        main.post(() -> {
            // A play stopped or started again before it opened reports nothing.
            if (playerCallback == null || !playing.containsKey(streamId) || playStarts.get(streamId) != start) {
                return;
            }
            if (publisher == null) {
                playerCallback.onPlayStateUpdate(PLAY_STREAM_NOT_EXIST, streamId);
                return;
            }
            playerCallback.onPlayStateUpdate(0, streamId);
            ZegoAvConfig config = publisher.avConfig;
            if (config != null) {
                playerCallback.onVideoSizeChangedTo(streamId, config.encodeWidth, config.encodeHeight);
            }
        });
        return true;
    }

    public boolean stopPlayingStream(String streamId) {
        return streamId != null && playing.remove(streamId) != null;
    }

    public boolean updatePlayView(String streamId, Object view) {
        if (!playing.containsKey(streamId)) {
            return false;
        }
        playing.put(streamId, view == null ? "" : view);
        return true;
    }

    /**
     * The mode is ignored here, whereas Zego's SDK uses it to fit the played video into its view.
     */
    public boolean setViewMode(int mode, String streamId) {
        return playing.containsKey(streamId);
    }

    public boolean setPlayVolume(int volume) {
        volumes.put("", volume);
        return true;
    }

    public boolean setPlayVolume(int volume, String streamId) {
        volumes.put(streamId, volume);
        return true;
    }

    /** No audio reaches this stand-in, so every stream is silent. */
    public float getSoundLevelOfStream(String streamId) {
        return 0f;
    }

    /**
     * Always 0 in this stub, whereas Zego's SDK reports the level the microphone captures.
     */
    public float getCaptureSoundLevel() {
        return 0f;
    }

    /** Publishes into the room: the others there hear of the new stream. Needs a login. */
    public boolean startPublishing(final String streamId, String title, int flag, String extraInfo) {
        if (roomId == null || streamId == null) {
            return false;
        }
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.userID = userId;
        info.userName = userName;
        info.streamID = streamId;
        info.extraInfo = extraInfo;
        published = info;
        main.post(() -> {
            if (publisherCallback != null) {
                publisherCallback.onPublishStateUpdate(0, streamId, new HashMap<>());
            }
        });
        notifyOthers(2001, info);
        return true;
    }

    public boolean stopPublishing() {
        ZegoStreamInfo info = published;
        published = null;
        if (info != null) {
            notifyOthers(2002, info);
        }
        return info != null;
    }

    public boolean updateStreamExtraInfo(String extraInfo) {
        if (published == null) {
            return false;
        }
        published.extraInfo = extraInfo;
        final ZegoStreamInfo[] streams = {published};
        final String room = roomId;
        for (final ZegoLiveRoom other : rooms.get(room)) {
            if (other != this) {
                main.post(() -> {
                    if (other.roomCallback != null) {
                        other.roomCallback.onStreamExtraInfoUpdated(streams, room);
                    }
                });
            }
        }
        return true;
    }

    /** Asks the room's publishers; the first to answer decides. */
    public int requestJoinLive(final IZegoResponseCallback callback) {
        final int seq = ++nextSeq;
        joinResponse = callback;
        boolean asked = false;
        if (roomId != null) {
            joinRequests.put(seq, this);
            for (final ZegoLiveRoom other : rooms.get(roomId)) {
                if (other != this && other.published != null && other.publisherCallback != null) {
                    final String room = roomId;
                    main.post(() -> other.publisherCallback.onJoinLiveRequest(seq, userId, userName, room));
                    asked = true;
                }
            }
        }
        if (!asked) {
            joinRequests.remove(seq);
            main.post(() -> {
                if (callback != null) {
                    callback.onResponse(1, "", "");
                }
            });
        }
        return seq;
    }

    public boolean respondJoinLiveReq(int seq, final int result) {
        final ZegoLiveRoom asker = joinRequests.remove(seq);
        if (asker == null) {
            return false;
        }
        main.post(() -> {
            if (asker.joinResponse != null) {
                asker.joinResponse.onResponse(result, userId, userName);
            }
        });
        return true;
    }

    public boolean setPreviewView(Object view) {
        previewView = view;
        return true;
    }

    /**
     * Only a flag is set here and no camera opens, whereas Zego's SDK starts capture and draws the
     * local preview on the view.
     */
    public boolean startPreview() {
        previewing = previewView != null;
        return previewing;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    /**
     * These only keep the flag, whereas Zego's SDK switches the camera, mirroring, torch,
     * microphone and speaker themselves.
     */
    public boolean enableCamera(boolean on) { camera = on; return true; }
    public boolean setFrontCam(boolean on) { frontCam = on; return true; }
    public boolean enablePreviewMirror(boolean on) { previewMirror = on; return true; }
    public boolean enableCaptureMirror(boolean on) { captureMirror = on; return true; }
    public boolean enableTorch(boolean on) { torch = on; return true; }
    public boolean enableMic(boolean on) { mic = on; return true; }
    public boolean setBuiltInSpeakerOn(boolean on) { speaker = on; return true; }
    public boolean setAVConfig(ZegoAvConfig config) { avConfig = config; return config != null; }
    public boolean setAudioBitrate(int bitrate) { audioBitrate = bitrate; return true; }
    public void setAudioChannelCount(int count) { audioChannels = count; }
    public void setLatencyMode(int mode) { latencyMode = mode; }
    public boolean enableAEC(boolean on) { aec = on; return true; }
    public void enableAECWhenHeadsetDetected(boolean on) { aecHeadset = on; }
    public boolean enableRateControl(boolean on) { rateControl = on; return true; }
    /**
     * The properties argument is ignored and the call sets the same flag as enableRateControl,
     * whereas Zego's SDK turns traffic control on or off for the given properties.
     */
    public void enableTrafficControl(int properties, boolean on) { rateControl = on; }
    /**
     * Only stored here, whereas Zego's SDK applies the chosen beauty features to captured video.
     */
    public boolean enableBeautifying(int feature) { beautify = feature; return true; }

    /**
     * The config is only kept and the record callback is never called here, whereas Zego's SDK
     * delivers recorded audio through that callback.
     */
    public boolean enableSelectedAudioRecord(ZegoAudioRecordConfig config) {
        audioRecordConfig = config;
        return true;
    }

    void notifyOthers(final int type, ZegoStreamInfo info) {
        final String room = roomId;
        final ZegoStreamInfo[] streams = {info};
        List<ZegoLiveRoom> members = room == null ? null : rooms.get(room);
        if (members == null) {
            return;
        }
        for (final ZegoLiveRoom other : members) {
            if (other != this) {
                main.post(() -> {
                    if (other.roomCallback != null) {
                        other.roomCallback.onStreamUpdated(type, streams, room);
                    }
                });
            }
        }
    }

    /** The instance publishing that stream, in any room; null when nobody does. */
    static ZegoLiveRoom publisherOf(String streamId) {
        for (List<ZegoLiveRoom> members : rooms.values()) {
            for (ZegoLiveRoom member : members) {
                if (member.published != null && streamId.equals(member.published.streamID)) {
                    return member;
                }
            }
        }
        return null;
    }

    static ZegoStreamInfo[] streamsExcept(List<ZegoLiveRoom> members, ZegoLiveRoom self) {
        List<ZegoStreamInfo> list = new ArrayList<>();
        for (ZegoLiveRoom m : members) {
            if (m != self && m.published != null) {
                list.add(m.published);
            }
        }
        return list.toArray(new ZegoStreamInfo[0]);
    }
}
