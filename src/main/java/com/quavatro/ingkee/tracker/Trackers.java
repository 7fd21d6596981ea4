/*
 * Builds analytics event records and uploads them as gzipped POST bodies through a single shared
 * instance. `init` must run first, because every send path returns early while the context or
 * config is null. A real-time event is posted at once. An event that is not real-time, that cannot
 * be sent, or whose post fails goes into the static `failedTrackList` queue. A `Timer` started by
 * `init` drains that queue in batches on its own thread. `mEnable` and the config's upload URL
 * decide whether either path sends anything.
 */
package com.quavatro.ingkee.tracker;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.quavatro.ingkee.autotrack.AutoTrackConfig;
import com.quavatro.ingkee.autotrack.AutoTrackManager;
import com.wellara.core.network.IKNetworkManager;
import com.wellara.core.network.model.BaseModel;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;
import com.quavatro.ingkee.tracker.checksum.ChecksumUtils;
import com.quavatro.ingkee.tracker.annotation.Track;
import com.quavatro.ingkee.tracker.model.LogType;
import com.quavatro.ingkee.tracker.model.TrackerData;
import com.quavatro.meelivevideo.quality.tools.fpsmonitor.utils.ActivityHelper;
import com.quavatro.ingkee.tracker.utils.SafeGzip;
import com.quavatro.ingkee.tracker.utils.SessionManager;
import com.quavatro.ingkee.tracker.utils.TrackerLogger;

import app.json.adapter.JsonUtil;
import app.kit.common.device.util.HashUtils;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 统一上报入口
 */
public class Trackers {

    /**
     * `getInstance` returns this object. `init` sets `mContext` and `mTrackerConfig` once, and the
     * null checks in both send paths rely on them staying null until then.
     */
    public static final Trackers sTrackers = new Trackers();
    public Context mContext;
    public TrackerConfig mTrackerConfig;

    /**
     * When false, real-time events are queued instead of posted. The retry pass still trims the
     * queue but sends nothing.
     */
    public boolean mEnable = true;//默认true

    /**
     * Queue shared by callers of `sendTrackData`, network callbacks and the timer thread.
     * Copy-on-write lets the timer take a snapshot and iterate it while other threads add events.
     * `sendFailedTrackData` caps its size at `TrackerConstants.MAX_COUNT_RETAIN_IN_QUEUE`.
     */
    public static CopyOnWriteArrayList<TrackerData> failedTrackList = new CopyOnWriteArrayList<TrackerData>();

    /**
     * Reads the annotation from the runtime class, returning null when it is absent. The only
     * caller checks `isAnnotationPresent` first.
     */
    private <T extends Annotation> T getAnnotation(Object object, Class<T> cls) {
        return object.getClass().getAnnotation(cls);
    }

    public static Trackers getInstance() {
        return sTrackers;
    }

    public Context getContext() {
        return mContext;
    }

    public TrackerConfig getTrackerConfig() {
        return mTrackerConfig;
    }

    public synchronized void setEnable(boolean mEnable) {
        this.mEnable = mEnable;
    }

    /**
     * Only the first call with an Application context and a config stores them, wires up the
     * helpers and starts the retry timer. Later calls log and return. A non-Application context
     * throws. If context or config is null, nothing happens.
     */
    public synchronized void init(Context context, TrackerConfig config) {
        if (context != null && config != null) {
            if (context instanceof Application) {
                if (this.mContext == null && this.mTrackerConfig == null) {
                    TrackerLogger.i("Trackers init");

                    this.mContext = context;
                    this.mTrackerConfig = config;

                    ActivityHelper.getInstance().initIfNeed(this.mContext);
                    IKNetworkManager.getInstance().init(this.mTrackerConfig.getOkHttpClient());
                    TrackerAtomManager.getInstance().init(this.mContext);

                    SessionManager.setSessionGenerator(this.mContext, new SessionManager.SessionGenerator() {
                        @Override
                        public String newSession() {
                            // The session id is a 16-character slice from a string derived from
                            // the configured cv, followed by a 16-character slice from a string
                            // derived from a random UUID. Ids therefore share a prefix for one cv
                            // and differ per session. Both derived strings must be at least 24
                            // characters long, or `substring` throws.
                            String cvKey = HashUtils.toHex(HashUtils.md5Hex(mTrackerConfig.getCv().getBytes()).getBytes());
                            String mdl = HashUtils.toHex(HashUtils.md5Hex(UUID.randomUUID().toString().getBytes()).getBytes());


                            return cvKey.substring(8, 24) + mdl.substring(8, 24);
                        }
                    });
                    //启动失败重传检查
                    startFailTrackCheck();
                    // Auto-tracking is configured from the same biz and debuggable values as the
                    // tracker.
                    AutoTrackConfig autoTrackConfig = new AutoTrackConfig();
                    autoTrackConfig.biz = config.getBiz();
                    autoTrackConfig.debuggable = config.isDebuggable();
                    AutoTrackManager.getInstance().initAutoTrack(context, autoTrackConfig);
                } else {
                    TrackerLogger.i("Trackers has already been inited!");
                    return;
                }
            } else {
                throw new RuntimeException("Please Use Application Context!");
            }
        }
    }


    /**
     * A null argument yields an empty map. A HashMap is returned as the same instance, not copied.
     * Any other object contributes the fields declared on its own class, static ones included, but
     * not inherited ones; `serialVersionUID` is skipped. For example, fields `name="a"` and
     * `count=3` give `{name=a, count=3}`. An exception stops the loop and returns whatever was
     * collected so far.
     */
    private HashMap<String, Object> object2Map(Object data) {

        HashMap<String, Object> map = new HashMap<>();

        if (data == null) {
            return map;
        }

        if (data instanceof HashMap) {
            map = (HashMap) data;
            return map;
        }

        Class<? extends Object> clz = data.getClass();

        Field[] fields = clz.getDeclaredFields();

        try {
            for (Field field : fields) {
                field.setAccessible(true);
                String fieldName = field.getName();
                if (fieldName.equals("serialVersionUID")) {
                    continue;
                }

                Object order = field.get(data);
                map.put(fieldName, order);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return map;
    }


    /**
     * Does nothing until init has stored both context and config. Events that are not real-time,
     * or are sent while reporting is disabled or no upload URL is set, go to the retry queue instead.
     */
    public void sendTrackData(Object data, String eid, String type, boolean realTime) {

        if (mContext == null) {
            return;
        }

        if (mTrackerConfig == null) {
            return;
        }


        //初始化Session
        SessionManager.initializeIfNot();

        long time = System.currentTimeMillis();

        String sessionId = SessionManager.getSessionId();
        String biz = mTrackerConfig.getBiz();
        // A non-empty biz prefixes the event id, so biz "live" with eid "click" gives `md_eid`
        // "live_click". An empty or null biz leaves the eid unchanged.
        if (!TextUtils.isEmpty(biz)) {
            biz = biz + "_";
        } else {
            biz = "";
        }

        String uid = mTrackerConfig.getUid();

        // The checksum uses the same `time` value that goes into `md_etime`, so both fields
        // describe the same instant.
        String chk = ChecksumUtils.makeChecksum(time, uid, sessionId);

        TrackerData trackerData = new TrackerData();
        trackerData.md_einfo = object2Map(data);
        trackerData.md_eid = biz + eid;
        trackerData.md_etype = type;
        trackerData.md_etime = String.valueOf(time);
        trackerData.md_userid = uid;
        // "0" when `ActivityHelper` reports the app as backgrounded, "1" otherwise.
        trackerData.md_mod = Trackers.getInstance().isBackground() ? "0" : "1";//是否后台运行
        trackerData.md_path = mTrackerConfig.getMdPath();
        trackerData.md_session = sessionId;
        trackerData.md_chk = chk;
        trackerData.md_logid = mTrackerConfig.getLogId();

        // Holds the `TrackerData` values under matching keys. The real-time path serializes this
        // map, while the retry path serializes the `TrackerData` objects directly.
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("md_einfo", trackerData.md_einfo);
        hashMap.put("md_etype", trackerData.md_etype);
        hashMap.put("md_eid", trackerData.md_eid);
        hashMap.put("md_etime", trackerData.md_etime);
        hashMap.put("md_userid", trackerData.md_userid);
        hashMap.put("md_mod", trackerData.md_mod);
        hashMap.put("md_path", trackerData.md_path);
        hashMap.put("md_session", trackerData.md_session);
        hashMap.put("md_chk", trackerData.md_chk);
        hashMap.put("md_logid", trackerData.md_logid);
        TrackerLogger.d("hashMap : " + hashMap);

        // All three conditions must hold to post now. Otherwise the record is queued for the
        // timer.
        if (realTime && mEnable && !TextUtils.isEmpty(mTrackerConfig.getUploadUrl())) {

            String extInfoJson = null;

            try {
                extInfoJson = JsonUtil.toJson(hashMap);
            } catch (Exception e) {
            }

            // If serialization throws or yields an empty string, the event is dropped, not queued.
            if (TextUtils.isEmpty(extInfoJson)) {
                return;
            }

            // The body is the gzipped JSON, passed under the "bytes" key with the BYTE build type.
            byte[] bytes = SafeGzip.gzip(extInfoJson.getBytes());

            HashMap<String, Object> extInfo = new HashMap<>();
            extInfo.put("bytes", bytes);

            BaseRequest request = new BaseRequest();
            // Atom values are read again on every send, so the query string reflects their current
            // state.
            request.reqUrl = makeUrl(mTrackerConfig.getUploadUrl(), TrackerAtomManager.getInstance().getAtomMap());
            request.reqType = IKNetworkManager.REQ_TYPE.POST;
            request.buildType = IKNetworkManager.BUILD_TYPE.BYTE;

            request.extInfo = extInfo;

            BaseResponse response = new BaseResponse<BaseModel>(BaseModel.class);

            IKNetworkManager.getInstance().postAsyncHttp(request, response, new IKNetworkManager.NetworkCallback<BaseModel>() {

                @Override
                public void onSuccess(BaseModel model) {

                    if (model != null) {
                        TrackerLogger.d("post onSuccess " + model.error_msg + " " + model.dm_error);
                    }
                }

                @Override
                public void onFailure(int errCode) {
                    TrackerLogger.e("post onFailure");

                    // Only a transport failure re-queues the event. Any `onSuccess` just logs,
                    // whatever the model's error fields say.
                    failedTrackList.add(trackerData);

                }
            });

        } else {
            failedTrackList.add(trackerData);
        }
    }

    public void sendTrackData(Object data, String eid, String type) {
        sendTrackData(data, eid, type, true);
    }

    public void sendTrackData(Object data) {

        if (!data.getClass().isAnnotationPresent(Track.class)) {
            throw new IllegalArgumentException("对象没有标注@Track, 不能作为埋点发送");
        }

        Track annotation = getAnnotation(data, Track.class);

        sendTrackData(data, annotation.md_eid(), LogType.getName(annotation.md_etype()), annotation.isRealTime());

    }

    /**
     * An empty URL throws `IllegalAccessError`. The base gets "&" if it already has query
     * parameters, "?" if it does not already end with "?", and nothing otherwise. Each non-null
     * value is then appended as `key=value`, with the value URL-encoded as UTF-8 and the key left
     * as is. For example, "h/up" with `{a="x y"}` becomes "h/up?a=x+y".
     */
    public String makeUrl(String url, Map<String, String>... atoms) {

        if (TextUtils.isEmpty(url)) {
            throw new IllegalAccessError("URL为空");
        }

        StringBuffer finalUrl = new StringBuffer();
        Uri uri = Uri.parse(url);
        if (uri.getQueryParameterNames().size() != 0) {
            finalUrl.append(url).append("&");
        } else if (url.charAt(url.length() - 1) != '?') {
            finalUrl.append(url).append("?");
        } else {
            finalUrl.append(url);
        }

        if (atoms != null) {
            for (Map<String, String> atom : atoms) {
                if (atom != null && atom.size() > 0) {
                    for (Map.Entry<String, String> entry : atom.entrySet()) {
                        if (entry.getValue() == null || !(entry.getValue() instanceof String)) {
                            continue;
                        }
                        try {
                            String key = entry.getKey();
                            String value = entry.getValue();
                            // No "&" goes directly after a trailing "?", so the first pair after
                            // "?" gets no separator and each later pair does.
                            if (finalUrl.lastIndexOf("?") != finalUrl.length() - 1) {
                                finalUrl.append("&");
                            }
                            finalUrl.append(key + "=" + URLEncoder.encode(value, "UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return finalUrl.toString();
    }

    /**
     * Each record becomes one JSON line ending in "\n", and the whole text is gzipped into the
     * request body.
     */
    private byte[] makeExtInfos(CopyOnWriteArrayList<TrackerData> datas) {
        StringBuilder builder = new StringBuilder();
        for (TrackerData data : datas) {
            String json = JsonUtil.toJson(data);
            builder.append(json);
            builder.append("\n");//按行拼接
        }

        String datasStr = builder.toString();
        TrackerLogger.d("failed data : " + datasStr);


        return SafeGzip.gzip(datasStr.getBytes());

    }


    private void sendFailedTrackData() {

        if (mContext == null) {
            return;
        }

        if (mTrackerConfig == null) {
            return;
        }

        if (failedTrackList.isEmpty()) {//如果没有数据, 直接返回
            return;
        }

        // Drops the oldest entries at index 0 until the cap is met. This runs even while reporting
        // is disabled, which keeps the queue bounded.
        if (failedTrackList.size() > TrackerConstants.MAX_COUNT_RETAIN_IN_QUEUE) {

            while (failedTrackList.size() > TrackerConstants.MAX_COUNT_RETAIN_IN_QUEUE) {
                failedTrackList.remove(0);
            }
        }

        // The queue is left intact here, so the events can be sent on a later tick once reporting
        // is enabled again.
        if (!mEnable || TextUtils.isEmpty(mTrackerConfig.getUploadUrl())) {//如果不开启上报
            return;
        }

        BaseRequest request = new BaseRequest();
        request.reqUrl = makeUrl(mTrackerConfig.getUploadUrl(), TrackerAtomManager.getInstance().getAtomMap());
        request.reqType = IKNetworkManager.REQ_TYPE.POST;
        request.buildType = IKNetworkManager.BUILD_TYPE.BYTE;

        // Events are sent from a snapshot, so on success only those events are removed. Events
        // added during the post stay for the next tick.
        final CopyOnWriteArrayList<TrackerData> sentTrackList = new CopyOnWriteArrayList<TrackerData>(failedTrackList);
        byte[] bytes = makeExtInfos(sentTrackList);

        HashMap<String, Object> map = new HashMap<>();
        map.put("bytes", bytes);

        request.extInfo = map;

        BaseResponse response = new BaseResponse<BaseModel>(BaseModel.class);

        IKNetworkManager.getInstance().postAsyncHttp(request, response, new IKNetworkManager.NetworkCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {

                if (model != null) {
                    TrackerLogger.d("post onSuccess " + model.error_msg + " " + model.dm_error);
                }

                // On success the events that were sent are removed from the queue. On failure it
                // is kept for the next timer tick.
                failedTrackList.removeAll(sentTrackList);
            }

            @Override
            public void onFailure(int errCode) {
                TrackerLogger.e("post onFailure");
            }
        });

    }

    /**
     * 开始失败日志开始上报检查
     */
    private void startFailTrackCheck() {
        TrackerLogger.i("startFailTrackCheck");

        // Each successful `init` creates one timer, whose thread runs every retry pass.
        Timer timer = new Timer();

        long interval;

        // The interval is in seconds, since it is multiplied by 1000 below. A value of zero or
        // less falls back to the default. For example, 30 gives a 30000 ms period, and the first
        // run happens with no delay.
        if (mTrackerConfig == null || mTrackerConfig.getRetryInterval() <= 0) {
            interval = TrackerConstants.DEFAULT_RETRY_INTERVAL;
        } else {
            interval = mTrackerConfig.getRetryInterval();
        }

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                sendFailedTrackData();
            }
        };

        timer.schedule(timerTask, 0 * 1000, interval * 1000);
    }

    public boolean isBackground() {
        return ActivityHelper.getInstance().isBackground();
    }

}
