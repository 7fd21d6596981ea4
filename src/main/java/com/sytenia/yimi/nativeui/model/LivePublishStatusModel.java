/*
 * Holds one sample of live-stream publishing statistics and builds it from a JSON message. The
 * static from method parses the outer message and accepts only the multimediasendbitrate key,
 * matched case-insensitively. It parses the nested value text as a second JSON object and adds
 * device and client properties to it. Gson then fills the public fields whose names match that
 * object's keys, and the enriched JSON text is kept beside them in multimediaSendBitrateJson. The
 * static getResolution overload turns a resolution code into a width*height string and does not
 * touch instance fields.
 */
package com.sytenia.yimi.nativeui.model;

import android.os.Build;
import android.text.TextUtils;

import com.google.common.base.Predicates;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.Primitives;
import com.google.gson.internal.bind.JsonTreeReader;
import app.base.AppContext;
import com.quavatro.ingkee.common.plugin.model.BaseModel;
import com.quavatro.ingkee.logger.IKLog;

/**
 * 直播推流数据统计
 */
public class LivePublishStatusModel extends BaseModel {
    public int bitrate;
    public int connect;
    public String custom;
    public String domain;
    public int encoder;
    public String exposure_point;
    public int exposure_value;
    /**
     * Starts as an empty string rather than null, as do delaytime, capturefps and
     * multimediaSendBitrateJson, while the int fields start at 0.
     */
    public String fps= "";
    public int optimal_status;
    public String resolution;//分辨率
    public String server_ip;
    public String stream_type;
    public String streamid;
    public int timestamp;

    public void setDelaytime(String delaytime) {
        this.delaytime = delaytime;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setCapturefps(String capturefps) {
        this.capturefps = capturefps;
    }

    public int getConnect() {
        return connect;
    }

    public void setConnect(int connect) {
        this.connect = connect;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public String delaytime= "";
    public String capturefps= "";

    public String getDelaytime() {
        return delaytime;
    }
    public String getCapturefps() {
        return capturefps;
    }
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public int getEncoder() {
        return encoder;
    }

    public void setEncoder(int encoder) {
        this.encoder = encoder;
    }

    public String getExposure_point() {
        return exposure_point;
    }

    public void setExposure_point(String exposure_point) {
        this.exposure_point = exposure_point;
    }

    public int getExposure_value() {
        return exposure_value;
    }

    public void setExposure_value(int exposure_value) {
        this.exposure_value = exposure_value;
    }

    public String getFps() {
        return fps;
    }

    public void setFps(String fps) {
        this.fps = fps;
    }

    public int getOptimal_status() {
        return optimal_status;
    }

    public void setOptimal_status(int optimal_status) {
        this.optimal_status = optimal_status;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getServer_ip() {
        return server_ip;
    }

    public void setServer_ip(String server_ip) {
        this.server_ip = server_ip;
    }

    public String getStream_type() {
        return stream_type;
    }

    public void setStream_type(String stream_type) {
        this.stream_type = stream_type;
    }

    public String getStreamid() {
        return streamid;
    }

    public void setStreamid(String streamid) {
        this.streamid = streamid;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(int timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Filled by from with the value object after the extra device and version properties are
     * added, so it also carries keys that have no matching field.
     */
    public String multimediaSendBitrateJson = "";

    /**
     * Maps a resolution code to its size: "0" gives "368*640", "1" gives "448*800" and "2" gives
     * "576*1024". Null, empty or any other code such as "3" gives an empty string because
     * strReturn keeps its initial value. The emptiness check comes first because a switch on a
     * null string throws.
     */
    public static String getResolution(String r) {
        if (TextUtils.isEmpty(r)){
            return "";
        }
        String strReturn = "";
        switch (r) {
            case "0":
                strReturn = "368*640";
                break;
            case "1":
                strReturn = "448*800";
                break;
            case "2":
                strReturn = "576*1024";
                break;
        }

        return strReturn;
    }

    public String getMultimediaSendBitrateJson() {
        return multimediaSendBitrateJson;
    }

    public void setMultimediaSendBitrateJson(String multimediaSendBitrateJson) {
        this.multimediaSendBitrateJson = multimediaSendBitrateJson;
    }

    public static LivePublishStatusModel from(String string) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(string).getAsJsonObject();
            // A message without keyname, or with an empty one, is not a publishing statistic and
            // yields null.
            if (!jsonObject.has("keyname"))
                return null;
            String keyname = jsonObject.get("keyname").getAsString();
            if (Predicates.isEmpty(keyname))
                return null;
            // Lower-casing makes the match case-insensitive, so MultimediaSendBitrate and
            // multimediasendbitrate are both accepted.
            keyname = keyname.toLowerCase();
            Gson jsons=new Gson();
            if ("multimediasendbitrate".equals(keyname)) {
                if (jsonObject.has("value")) {
                    // The value member is itself JSON carried as a string, so it is read as text
                    // here and parsed again below. A value that is an object rather than a string
                    // makes getAsString throw, which lands in the catch.
                    String value = jsonObject.get("value").getAsString();
                    if (!Predicates.isEmpty(value)) {
                        JsonObject values = jsonParser.parse(value).getAsJsonObject();
                        // These three properties are added before mapping so they also travel in
                        // the stored JSON text; os_version becomes, for example, android_30 on API
                        // level 30.
                        values.addProperty("device_identifier", "");
                        values.addProperty("client_version", Predicates.versionName(AppContext.context));
                        values.addProperty("os_version","android_"+Integer.toString(Build.VERSION.SDK_INT));
                        // Gson reads the tree through JsonTreeReader and sets each field whose
                        // name equals a key. Keys without a field are ignored, and fields without
                        // a key keep their defaults.
                        LivePublishStatusModel model = Primitives.wrap(LivePublishStatusModel.class).cast(jsons.fromJson(new JsonTreeReader(values),LivePublishStatusModel.class));
                        if (model!=null){
                            model.setMultimediaSendBitrateJson(values.toString());
                        }
                        return model;
                    }
                }
            }
        } catch (Throwable e) {
            // Any failure, including text that is not a JSON object, is logged together with the
            // input and turned into a null return, so callers need only a null check.
            IKLog.e(e.getMessage()+"--str--"+string);
        }
        return null;
    }
}
