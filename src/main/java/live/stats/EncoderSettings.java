/*
 * Turns JSON stats strings from a live stream into tracking events and keeps the last seen publish
 * settings. One shared instance from getInstance takes each string through onTrackingInfo, which
 * calls handleStats with the entry label "live" and the current user's uid and swallows any
 * failure. handleStats picks a branch by the lowercased keyname: a send-bitrate record updates
 * width, height, bitrate, encoder and custom and sends one push event, and a player-log record
 * sends one player-log event per entry.
 */
package live.stats;

import android.text.TextUtils;

import com.sytenia.yimi.nativeui.model.LivePublishStatusModel;
import com.sytenia.yimi.nativeui.model.PlayerLogModel;
import com.sytenia.yimi.nativeui.model.TrackLiveStreamPlayerlog;
import com.sytenia.yimi.nativeui.model.TrackLiveStreamPush;
import com.quavatro.ingkee.tracker.Trackers;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import app.json.adapter.JsonUtil;
import app.login2.UserManager;
import app.base.text.StringUtils2;

import java.util.List;
import java.util.Locale;

public class EncoderSettings {
    /**
     * Lazily created by getInstance; the same object holds the last publish settings for all
     * callers.
     */
    public static EncoderSettings instance;
    public String custom;
    /**
     * -1 here and in the fields below means no send-bitrate record has set the value yet; custom
     * likewise stays null until then.
     */
    public int width = -1;
    public int height = -1;

    public int bitrate = -1;

    public int encoder = -1;

    /**
     * str is the JSON record, str2 the entry label copied to player-log events, j2 the uid written
     * to them when positive. Invalid JSON, a non-object root or a wrong-typed field throws out of
     * this method, and onTrackingInfo catches it.
     */
    public final void handleStats(String str, String str2, long j2) {
        JsonObject statsObject = JsonParser.parseString(str).getAsJsonObject();
        if (statsObject.asMap().containsKey("keyname")) {
            String keyName = statsObject.asMap().get("keyname").getAsString();
            if (!TextUtils.isEmpty(keyName)) {
                // Lowercasing lets the keyname match in any case, e.g. PlayerLog becomes
                // playerlog.
                keyName = keyName.toLowerCase(Locale.getDefault());
                int index = 0;
                // Both the keyname and a value field are needed; otherwise the playerlog branch is
                // tried.
                if ("multimediasendbitrate".equals(keyName) && statsObject.asMap().containsKey("value")) {
                    LivePublishStatusModel statusModel = LivePublishStatusModel.from(str);
                    if (statusModel != null) {
                        try {
                            String resolution = LivePublishStatusModel.getResolution(statusModel.getResolution());
                            // Example: "720*1280" gives index 3, width 720 and height 1280; an
                            // index of 0 or -1, meaning no width part or no star, leaves width and
                            // height unchanged.
                            int indexOf = resolution.indexOf("*");
                            if (!(indexOf <= 0 || TextUtils.isEmpty(LivePublishStatusModel.getResolution(statusModel.getResolution())))) {
                                this.width = Integer.parseInt(resolution.substring(0, indexOf));
                                this.height = Integer.parseInt(resolution.substring(indexOf + 1, resolution.length()));
                            }
                            this.bitrate = statusModel.getBitrate();
                            this.encoder = statusModel.getEncoder();
                            this.custom = statusModel.getMultimediaSendBitrateJson();
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Parses the value field as its own JSON string, separate from the model
                    // above, and runs even when that model is null; it sits outside the try, so a
                    // failure here skips the send and reaches the caller's catch.
                    LivePublishStatusModel livePublishStatusModel = new Gson().fromJson(statsObject.asMap().get("value").getAsString(), LivePublishStatusModel.class);
                    TrackLiveStreamPush trackLiveStreamPush = new TrackLiveStreamPush();
                    trackLiveStreamPush.live_id = String.valueOf(livePublishStatusModel.getStreamid());
                    // Event time is the device clock at handling, not a time taken from the
                    // record.
                    trackLiveStreamPush.timestamp = String.valueOf(System.currentTimeMillis());
                    trackLiveStreamPush.bitrate = String.valueOf(livePublishStatusModel.getBitrate());
                    trackLiveStreamPush.encoder = String.valueOf(livePublishStatusModel.getEncoder());
                    trackLiveStreamPush.connect = String.valueOf(livePublishStatusModel.getConnect());
                    trackLiveStreamPush.stream_type = livePublishStatusModel.getStream_type();
                    trackLiveStreamPush.server_ip = livePublishStatusModel.getServer_ip();
                    trackLiveStreamPush.domain = livePublishStatusModel.getDomain();
                    trackLiveStreamPush.resolution = livePublishStatusModel.getResolution();
                    trackLiveStreamPush.fps = livePublishStatusModel.getFps();
                    trackLiveStreamPush.delaytime = livePublishStatusModel.getDelaytime();
                    trackLiveStreamPush.capturefps = livePublishStatusModel.getCapturefps();
                    trackLiveStreamPush.expos_value = String.valueOf(livePublishStatusModel.getExposure_value());
                    trackLiveStreamPush.expos_point = livePublishStatusModel.getExposure_point();
                    Trackers.getInstance();
                    Trackers.getInstance().sendTrackData(trackLiveStreamPush);
                } else if ("playerlog".equals(keyName) && statsObject.asMap().containsKey("PlayerLog")) {
                    // The cast throws if PlayerLog is not a JSON array.
                    JsonArray playerLogArray = (JsonArray) statsObject.asMap().get("PlayerLog");
                    if (playerLogArray != null && playerLogArray.asList().size() >= 1) {
                        List<PlayerLogModel> playerLogs = JsonUtil.parseList(playerLogArray.toString(), PlayerLogModel.class);
                        if (playerLogs != null && playerLogs.size() >= 1) {
                            // index starts at 0 from its declaration above; null entries are
                            // skipped without an event.
                            for (; index < playerLogs.size(); index++) {
                                PlayerLogModel playerLogModel = playerLogs.get(index);
                                if (playerLogModel != null) {
                                    TrackLiveStreamPlayerlog trackLiveStreamPlayerlog = new TrackLiveStreamPlayerlog();
                                    // live_uid stays unset when no positive uid is passed.
                                    if (j2 > 0) {
                                        trackLiveStreamPlayerlog.live_uid = String.valueOf(j2);
                                    }
                                    trackLiveStreamPlayerlog.live_id = playerLogModel.getId();
                                    // live_type here and action below are fixed values on every
                                    // player-log event.
                                    trackLiveStreamPlayerlog.live_type = "1";
                                    trackLiveStreamPlayerlog.bitrate = String.valueOf(playerLogModel.getBitrate());
                                    trackLiveStreamPlayerlog.buf_d = String.valueOf(playerLogModel.getBuf_d());
                                    trackLiveStreamPlayerlog.buf_t = String.valueOf(playerLogModel.getBuf_t());
                                    trackLiveStreamPlayerlog.connect = String.valueOf(playerLogModel.getConn());
                                    trackLiveStreamPlayerlog.domain = String.valueOf(playerLogModel.getDomain());
                                    trackLiveStreamPlayerlog.height = String.valueOf(playerLogModel.getHeight());
                                    trackLiveStreamPlayerlog.width = String.valueOf(playerLogModel.getWidth());
                                    // Always sent empty.
                                    trackLiveStreamPlayerlog.cip = "";
                                    trackLiveStreamPlayerlog.optimize = String.valueOf(playerLogModel.isOptimize());
                                    trackLiveStreamPlayerlog.server = playerLogModel.getServer();
                                    trackLiveStreamPlayerlog.start_time = String.valueOf(playerLogModel.getStart());
                                    trackLiveStreamPlayerlog.end_time = String.valueOf(playerLogModel.getFinish());
                                    trackLiveStreamPlayerlog.status = String.valueOf(playerLogModel.getStatus());
                                    trackLiveStreamPlayerlog.pz_buff = String.valueOf(playerLogModel.getPz_buff());
                                    trackLiveStreamPlayerlog.pz_diff = String.valueOf(playerLogModel.getPz_diff());
                                    trackLiveStreamPlayerlog.stream_type = playerLogModel.getStream_type();
                                    trackLiveStreamPlayerlog.enter = str2;
                                    trackLiveStreamPlayerlog.action = "2";
                                    trackLiveStreamPlayerlog.player_buff = String.valueOf(playerLogModel.getPlayer_buff());
                                    trackLiveStreamPlayerlog.custom = playerLogModel.getCustom();
                                    Trackers.getInstance().sendTrackData(trackLiveStreamPlayerlog);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Created on first call and reused afterward, with no locking.
     */
    public static EncoderSettings getInstance() {
        if (instance == null) {
            instance = new EncoderSettings();
        }
        return instance;
    }

    public void onTrackingInfo(String str) {
        // Null or empty input is ignored without tracking anything.
        if (!StringUtils2.isEmpty((CharSequence) str)) {
            try {
                // Every record on this path uses entry "live" and the logged-in uid; any
                // exception, including one from the uid lookup, is printed and dropped.
                handleStats(str, "live", UserManager.instance.getUid());
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    public void handleTrackingInfo(String str) {
        // Only forwards, so it behaves exactly like onTrackingInfo.
        onTrackingInfo(str);
    }

    public void setCustom(String str) {
        // Forwards the string as a stats record; custom changes only when handleStats reads a
        // send-bitrate record.
        onTrackingInfo(str);
    }
}
