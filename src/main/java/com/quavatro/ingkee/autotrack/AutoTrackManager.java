/*
 * Process-wide singleton that, once initialised with a context and config, starts a behavior
 * monitor. The monitor's listeners turn page opens, page closes, clicks and foreground or
 * background switches into track records, sent through Trackers under event names prefixed with
 * the biz string. Initialisation also starts a one-minute heartbeat timer and fetches a remote
 * list of regex patterns into mAutoTracks, which autoTrackUpload uses to filter page and click
 * events. initFlag blocks a second init and guards the public send and xpath methods.
 * refreshAutoTrackConfig can retry init, and it sends an extra heartbeat when the uid in the
 * tracker config changes.
 */
package com.quavatro.ingkee.autotrack;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.wellara.core.network.IKNetworkManager;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;
import com.quavatro.ingkee.autotrack.model.AutoTrackConfigModel;
import com.quavatro.ingkee.autotrack.model.TrackAppClick;
import com.quavatro.ingkee.autotrack.model.TrackAppEnd;
import com.quavatro.ingkee.autotrack.model.TrackAppStart;
import com.quavatro.ingkee.autotrack.model.TrackAppViewScreenIn;
import com.quavatro.ingkee.autotrack.model.TrackAppViewScreenLeave;
import com.quavatro.ingkee.autotrack.model.TrackHeartBeat;
import com.quavatro.ingkee.autotrack.monitor.api.BehaviorMonitor;
import com.quavatro.ingkee.autotrack.monitor.biz.BehaviorInfoManager;
import com.quavatro.ingkee.autotrack.monitor.biz.XPathFinder;
import com.quavatro.ingkee.autotrack.monitor.impl.NewBehaviorMonitorImpl;
import com.quavatro.ingkee.autotrack.monitor.model.BehaviorModel;
import com.quavatro.ingkee.autotrack.monitor.model.ClickModel;
import com.quavatro.ingkee.autotrack.monitor.model.PageModel;
import com.quavatro.ingkee.autotrack.utils.AutoTrackLogger;
import com.quavatro.ingkee.tracker.TrackerAtomManager;
import com.quavatro.ingkee.tracker.TrackerConfig;
import com.quavatro.ingkee.tracker.Trackers;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统计模块
 */
public class AutoTrackManager {
    public static final String TAG = "AutoTrackManager";

    public volatile Context mContext;
    /**
     * Set only at the very end of initAutoTrack, so it is still false while init runs;
     * startHeartBeat relies on this to create its timer.
     */
    public volatile boolean initFlag = false;
    public AutoTrackConfig mAutoTrackConfig;
    public BehaviorMonitor mBehaviorMonitor;
    /**
     * Null until the remote config arrives, and null lets every event through; once loaded, an
     * empty set blocks every page and click event.
     */
    public HashSet<String> mAutoTracks;
    public String mBiz = "";
    /**
     * Last uid for which refreshAutoTrackConfig sent a heartbeat; starts empty, so an empty uid
     * never triggers one.
     */
    public String mUid = "";

    /**
     * Loaded from the first_install preference; cleared and saved on the first foreground switch.
     */
    public boolean isFirstInstall = true;
    public SharedPreferences mSharedPreferences;

    public Timer mHeartBeatTimer;

    public static final AutoTrackManager sInstance = new AutoTrackManager();

    public static AutoTrackManager getInstance() {
        return sInstance;
    }

    /**
     * 初始化Autotrack，打开各种监听
     */
    public synchronized void initAutoTrack(Context context, AutoTrackConfig config) {
        // Null arguments return quietly before any field is touched.
        if (context == null || config == null) {
            return;
        }
        mContext = context.getApplicationContext();
        mAutoTrackConfig = config;
        AutoTrackLogger.i("init config : " + config.toString());

        // The context and config are stored before this check, so a repeated call still replaces
        // them and then throws.
        if (initFlag) {
            throw new RuntimeException("You can not init autotrack many times!");
        }

        mSharedPreferences = mContext.getSharedPreferences("autotrack", Context.MODE_PRIVATE);
        // A missing key reads as true, so a fresh install reports first_start 1 on its first
        // foreground switch.
        isFirstInstall = mSharedPreferences.getBoolean("first_install", true);

        mBiz = mAutoTrackConfig.biz;

        AutoTrackConstants.isDebug = mAutoTrackConfig.debuggable;
        // 初始化各种监听，并启动
        mBehaviorMonitor = new NewBehaviorMonitorImpl();
        // The monitor must exist before this call, because startBehaviorMonitor registers all
        // listeners on it.
        startBehaviorMonitor();

        // 心跳
        startHeartBeat();

        // 统计配置
        startBehaviorConfig();

        // Set last; startHeartBeat, called above, checks it and creates the timer only while it is
        // false.
        initFlag = true;
    }

    /**
     * 启动监听
     */
    private void startBehaviorMonitor() {
        if (mBehaviorMonitor == null) {
            AutoTrackLogger.e("BehaviorMonitor has not been inited!");
        } else {
            AutoTrackLogger.i("startBehaviorMonitor");
        }

        // Example: biz live gives live_app_click, while an empty biz gives plain app_click. Each
        // listener below captures this prefix once.
        final String fixPrefix = TextUtils.isEmpty(mBiz) ? "" : mBiz + "_";
        mBehaviorMonitor.startMonitor(new BehaviorMonitor.BehaviorListener() {

            @Override
            public void onBehaviorChange(BehaviorModel behaviorModel) {
            }
        }, new BehaviorMonitor.PageOpenListener() {
            @Override
            public void onPageOpenEvent(PageModel pageModel, PageModel referPageModel) {
                if (pageModel == null) {
                    return;
                }

                // Page names pass through the remote pattern filter; before the config has loaded,
                // every page passes.
                if(!getInstance().autoTrackUpload(pageModel.pageName)){
                    return;
                }
                TrackAppViewScreenIn trackSection = new TrackAppViewScreenIn();
                AutoTrackLogger.d("open page name : " + pageModel.pageName);
                AutoTrackLogger.d("open page time : " + pageModel.startTime);
                trackSection.screen_name = pageModel.pageName;
                trackSection.screen_time = String.valueOf(pageModel.startTime);
                // A page with no referrer is reported as coming from Launcher with last time 0.
                if (referPageModel == null) {
                    AutoTrackLogger.d("refer page name : Launcher");
                    AutoTrackLogger.d("refer page time : unknown");
                    trackSection.last_screen_name = "Launcher";
                    trackSection.last_screen_time = "0";
                } else {
                    AutoTrackLogger.d("refer page name : " + referPageModel.pageName);
                    AutoTrackLogger.d("refer page time : " + referPageModel.startTime);
                    trackSection.last_screen_name = referPageModel.pageName;
                    trackSection.last_screen_time = String.valueOf(referPageModel.startTime);
                }

                String msg = "onPageOpenEvent:" + trackSection;

                Trackers.getInstance().sendTrackData(trackSection, fixPrefix + "app_view_screen_in", "batch");
            }
        }, new BehaviorMonitor.PageCloseListener() {
            @Override
            public void onPageCloseEvent(PageModel pageModel) {
                if (pageModel == null) {
                    return;
                }

                if(!getInstance().autoTrackUpload(pageModel.pageName)){
                    return;
                }

                TrackAppViewScreenLeave trackSection = new TrackAppViewScreenLeave();
                trackSection.screen_name = pageModel.pageName;
                trackSection.leave_screen_time = String.valueOf(pageModel.endTime);
                AutoTrackLogger.d("close page name : " + pageModel.pageName);
                AutoTrackLogger.d("close page time : " + pageModel.endTime);
                AutoTrackLogger.d("stay page time : " + pageModel.stayTime);

                String msg = "onPageCloseEvent:" + trackSection;

                Trackers.getInstance().sendTrackData(trackSection, fixPrefix + "app_view_screen_leave", "batch");
            }
        }, new BehaviorMonitor.ClickEventListener() {
            @Override
            public void onClickEvent(ClickModel clickModel, int depth) {
                if (clickModel != null) {
                    AutoTrackLogger.d("user click time : " + clickModel.clickTime);
                    AutoTrackLogger.d("user click view : " + clickModel.simplePath);
                }

                if (clickModel == null) {
                    return;
                }

                // Clicks are filtered by their simplePath, so the remote patterns must match view
                // paths as well as page names.
                if(!getInstance().autoTrackUpload(clickModel.simplePath)){
                    return;
                }

                TrackAppClick trackSection = new TrackAppClick();
                // The screen name is the monitor's current page at send time and stays unset if
                // there is none.
                if (mBehaviorMonitor != null) {
                    PageModel pageModel = mBehaviorMonitor.getPageInfo();
                    if (pageModel != null) {
                        trackSection.screen_name = pageModel.pageName;
                    }
                }
                trackSection.xpath = clickModel.simplePath;
                trackSection.key_id = "";

                // The default of 10 applies when Trackers has no config. A positive interval with
                // mAutoTrackConfig present sends with the fourth argument false; otherwise it is
                // true. For example, a retry interval of 0 sends true.
                int interval = 10;
                TrackerConfig config = Trackers.getInstance().getTrackerConfig();
                if (config != null) {
                    interval = config.getRetryInterval();
                }
                String msg = "onClickEvent:" + trackSection;
                if (mAutoTrackConfig != null && interval > 0) {
                    Trackers.getInstance().sendTrackData(trackSection, fixPrefix + "app_click", "batch", false);
                } else {
                    Trackers.getInstance().sendTrackData(trackSection, fixPrefix + "app_click", "batch", true);
                }
            }
        }, new BehaviorMonitor.AppBackgroundListener() {
            @Override
            public void onAppBackground(boolean background) {
                // Going to background sends app_end, and coming to foreground sends app_start;
                // both carry the current time in milliseconds.
                if (background) {
                    AutoTrackLogger.d("onAppBackground");
                    // 应用后台
                    TrackAppEnd trackSection = new TrackAppEnd();
                    trackSection.end_time = String.valueOf(System.currentTimeMillis());

                    Trackers.getInstance().sendTrackData(trackSection, fixPrefix + "app_end", "batch");
                } else {
                    AutoTrackLogger.d("onAppForeground");
                    TrackAppStart trackSection = new TrackAppStart();
                    trackSection.start_time = String.valueOf(System.currentTimeMillis());

                    // Only the first foreground switch after install carries first_start 1. commit
                    // writes the cleared flag synchronously, before the event is sent.
                    if (isFirstInstall) {
                        trackSection.first_start = "1";
                        if (mSharedPreferences != null) {
                            isFirstInstall = false;
                            mSharedPreferences.edit().putBoolean("first_install", isFirstInstall).commit();
                        }
                    } else {
                        trackSection.first_start = "0";
                    }

                    Trackers.getInstance().sendTrackData(trackSection, fixPrefix + "app_start", "batch");
                }
                // Every background or foreground switch also sends an immediate heartbeat, apart
                // from the timer.
                sendHeartBeat();
            }
        });
    }

    /**
     * 上传心跳
     */
    private void startHeartBeat() {
        // 自采集心跳
        if (initFlag) {
            AutoTrackLogger.e("HeartBeat already started!");
        } else {
            // Timer.schedule with a period is fixed-delay: the first heartbeat runs at once, then
            // one follows every 60000 ms on the timer's own thread.
            mHeartBeatTimer = new Timer();
            mHeartBeatTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    sendHeartBeat();
                }
            }, 0, 1000 * 60);
        }
    }

    /**
     * 读取配置文件
     */
    private void startBehaviorConfig() {
        AutoTrackLogger.i("startBehaviorConfig");
        AutoTrackConfig autoTrackConfig = AutoTrackManager.getInstance().getAutoTrackConfig();
        if (autoTrackConfig == null) {
            return;
        }

        // With no configUrl, no request is made and mAutoTracks stays null, so autoTrackUpload
        // lets every event through.
        if (TextUtils.isEmpty(autoTrackConfig.configUrl)) {
            return;
        }

        BaseRequest request = new BaseRequest();
        // The query is built from the config URL plus the atom map held by TrackerAtomManager.
        request.reqUrl = Trackers.getInstance().makeUrl(autoTrackConfig.configUrl, TrackerAtomManager.getInstance().getAtomMap());
        request.reqType = IKNetworkManager.REQ_TYPE.GET;

        BaseResponse<AutoTrackConfigModel> resp = new BaseResponse<>(AutoTrackConfigModel.class);
        IKNetworkManager.getInstance().getAsyncHttp(request, resp, new IKNetworkManager.NetworkCallback<AutoTrackConfigModel>() {

            @Override
            public void onFailure(int status) {
                // A failed request leaves mAutoTracks as it was.
                AutoTrackLogger.e("get onFailure " + status);
            }

            @Override
            public void onSuccess(AutoTrackConfigModel request) {
                // A new set replaces the old one only when upload_event is present. An empty list
                // produces an empty set, which then blocks page and click events.
                if (request != null && request.upload_event != null) {
                    mAutoTracks = new HashSet<>();
                    for (String value : request.upload_event) {
                        mAutoTracks.add(value);
                        AutoTrackLogger.d("add path "+value);
                    }
                }

                if (request != null) {
                    AutoTrackLogger.d("get onSuccess " + request.error_msg + " " + request.dm_error);
                }
            }
        });
    }

    /**
     * The pattern is compiled on every call, and matches requires the whole string to match:
     * pattern Main.* matches MainActivity, but pattern Main does not. A null or empty actual value
     * never matches.
     */
    private boolean matchViewOrPage(String matchRegex, String actual) {
        if (TextUtils.isEmpty(actual)) {
            return false;
        }
        Pattern pattern = Pattern.compile(matchRegex);
        Matcher matcher = pattern.matcher(actual);
        return matcher.matches();
    }
    /**
     * 配置文件检查部分
     */
    private boolean autoTrackUpload(String uploadName){
        // Three states: a null set lets everything through, an empty set blocks everything, and
        // otherwise the first pattern that matches lets the name through.
        if(mAutoTracks == null){
            return true;
        }
        if(mAutoTracks.isEmpty()){
            return false;
        }

        for (String regex: mAutoTracks) {
            if(matchViewOrPage(regex,uploadName)){
                return true;
            }
        }
        return false;
    }

    /**
     * 查询view的xpath路径
     */
    public String getXpath(View view) {
        // Returns an empty path before init instead of querying XPathFinder.
        if (!initFlag) {
            AutoTrackLogger.e("you should init AtuoTrack first!");
            return "";
        }
        return XPathFinder.getXpath(view);
    }

    /**
     * 发送心跳
     */
    public void sendHeartBeat() {
        // Does not check initFlag, so the timer and the monitor callbacks can call it directly;
        // each call stamps the current time.
        TrackHeartBeat trackSection = new TrackHeartBeat();
        trackSection.time = String.valueOf(System.currentTimeMillis());

        String fixPrefix = TextUtils.isEmpty(mBiz) ? "" : (mBiz + "_");

        // 触发心跳上报
        Trackers.getInstance().sendTrackData(trackSection, fixPrefix + "app_heartbeat", "batch");
    }

    /**
     * fragment页面统计
     */
    public void sendFragmentTrackData(Object fragmentObject) {
        if (!initFlag) {
            AutoTrackLogger.e("you should init AtuoTrack first!");
            return;
        }

        String fixPrefix = TextUtils.isEmpty(mBiz) ? "" : (mBiz + "_");

        TrackAppViewScreenIn trackSection = new TrackAppViewScreenIn();
        // Class.toString includes the class keyword, so a fragment class Foo in package a.b is
        // reported as class a.b.Foo.
        trackSection.screen_name = fragmentObject.getClass().toString();
        // Times are fixed at 0 here, unlike the monitor's page events, which carry real start
        // times.
        trackSection.screen_time = "0";

        // The referrer comes from the current behavior model and is left unset when there is no
        // model or page.
        BehaviorModel behaviorModel = BehaviorInfoManager.getInstance().getCurBehaviorModel();
        if(behaviorModel != null) {
            PageModel pageModel = behaviorModel.pageModel;
            if (pageModel != null) {
                trackSection.last_screen_name = pageModel.pageName;
                trackSection.last_screen_time = "0";
            }
        }
        AutoTrackLogger.i(TAG,"sendFragmentTrackData:");
        // Sent under the app_view_screen_in event name, matching its screen-in payload.
        Trackers.getInstance().sendTrackData(trackSection, fixPrefix + "app_view_screen_in", "batch");
    }
    public void sendTrackData(Object clazz, String funcName, String chID) {
        // The three-argument form passes true as the last flag.
        sendTrackData(clazz, funcName, chID, true);
    }

    public void sendTrackData(Object clazz, String funcName, String chID, boolean _force) {
        // Before init the call is only logged and nothing is sent.
        if (!initFlag) {
            AutoTrackLogger.e("you should init AtuoTrack first!");
            return;
        }
        Trackers.getInstance().sendTrackData(clazz, funcName, chID, _force);
    }

    public Context getContext() {
        return mContext;
    }

    public BehaviorMonitor getBehaviorMonitor() {
        return mBehaviorMonitor;
    }

    public AutoTrackConfig getAutoTrackConfig() {
        return mAutoTrackConfig;
    }

    /**
     * 当配置信息变化时刷新缓存
     */
    public void refreshAutoTrackConfig(AutoTrackConfig config) {
        // The config is replaced even when init has not happened yet.
        mAutoTrackConfig = config;
        AutoTrackLogger.i("refresh config : " + config.toString());

        // If init never completed but a context was stored, init is retried with the new config.
        if (!initFlag) {
            // 保护方案，当SDK没有初始化时再次尝试初始化
            if (mContext != null) {
                initAutoTrack(mContext, mAutoTrackConfig);
            }
        }

        // 当登录状态发生变化后补充一次心跳
        if (initFlag) {
            String uid;
            TrackerConfig trackerConfig = Trackers.getInstance().getTrackerConfig();
            if (trackerConfig != null) {
                // A missing tracker config counts as an empty uid, which compares equal to the
                // initial mUid.
                uid = trackerConfig.getUid();
            } else {
                uid = "";
            }
            // A heartbeat is sent only when the uid differs from the last one seen. For example,
            // logging in changes the uid from empty to non-empty and triggers one heartbeat; later
            // refreshes with the same uid send none.
            if (!TextUtils.equals(mUid, uid)) {
                TrackHeartBeat trackSection = new TrackHeartBeat();
                trackSection.time = String.valueOf(System.currentTimeMillis());
                String fixPrefix = TextUtils.isEmpty(mBiz) ? "" : (mBiz + "_");

                Trackers.getInstance().sendTrackData(trackSection, fixPrefix + "app_heartbeat", "batch");
                mUid = uid;
            }
        }

    }

    private String paramBase64(String successParam) {
        // Uses the default charset bytes; NO_WRAP keeps the Base64 output on one line with no line
        // breaks.
        return Base64.encodeToString(successParam.getBytes(), Base64.NO_WRAP);
    }

    public String getSourceInfo() {
        if (mAutoTrackConfig == null) {
            return "";
        }

        // If any put throws, sourceInfo stays as this empty string, and that is what gets encoded.
        String sourceInfo = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", mAutoTrackConfig.appid);

            TrackerConfig trackerConfig = Trackers.getInstance().getTrackerConfig();
            if (trackerConfig != null) {
                jsonObject.put("uid", trackerConfig.getUid());
            }
            // Page and time fall back to unknown and 0 when there is no monitor or no current
            // page.
            if (mBehaviorMonitor != null) {
                PageModel pageModel = mBehaviorMonitor.getPageInfo();
                if (pageModel != null) {
                    jsonObject.put("page", pageModel.pageName);
                    jsonObject.put("time", String.valueOf(pageModel.startTime));
                } else {
                    jsonObject.put("page", "unknown");
                    jsonObject.put("time", "0");
                }
            } else {
                jsonObject.put("page", "unknown");
                jsonObject.put("time", "0");
            }
            sourceInfo = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AutoTrackLogger.i("source_info : " + sourceInfo);
        return paramBase64(sourceInfo);
    }

}
