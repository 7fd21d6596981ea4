/*
 * Obtains and keeps a device identifier (smid) and an oaid from the cn.shuzilm SDK. init must run
 * on the main thread: it loads any saved smid, then polls every 10 seconds until one is known,
 * querying the SDK when the network is up and passing a new value to storage, AtomManager and
 * registered listeners. startOaidPolling polls the same way for the oaid. smid and oaid are
 * static, so every caller shares the same values.
 */
package app.smid;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.TextUtils;

import cn.shuzilm.core.Main;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.mechanism.shuzilm.TrackBasicSmidQuery;
import com.quavatro.ingkee.tracker.Trackers;

import app.base.AppContext;
import app.base.text.StringUtils2;
import app.channel.ChannelManager;
import app.prefs.PreferenceStore;
import support.util.MiscUtils;

import rx.Subscription;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

public class ShuzilmManager {

    /**
     * Set by init or lazily by getSmid; holds the package-specific preferences file read for the
     * device_id fallback.
     */
    public static SharedPreferences prefs;
    public static String smid = "";
    public static String oaid = "";
    /**
     * Keyed listeners, each called by init's poll whenever the SDK returns a non-empty smid.
     */
    public HashMap<String, SmidListener> listeners = new HashMap<>();

    /**
     * Handles for the two polls, kept so a tick can cancel its own poll once a value is known.
     */
    public Subscription smidSubscription = null;
    public Subscription oaidSubscription = null;

    public static final class SingletonHolder {
        public static final ShuzilmManager INSTANCE = new ShuzilmManager();
    }

    public static ShuzilmManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static SharedPreferences getDnaPreferences(Context context) {
        String str = "_dna";
        // The file name is the package name with the _dna suffix, opened with mode 0 (private).
        return context.getSharedPreferences(context.getPackageName() + str, 0);
    }

    public void init(Context context) {
        try {
            // Off the main thread the IllegalStateException below is caught by this method's own
            // handler, so init only prints a stack trace and starts nothing.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                String str;

                prefs = getDnaPreferences(context);
                Main.init(context, "YOUR_SHUZILM_APP_KEY");
                // Prefers the in-memory smid, then the one saved in PreferenceStore; if both are
                // empty smid stays empty and the poll will query the SDK.
                if (!StringUtils2.isEmpty((CharSequence) smid)) {
                    str = smid;
                } else {
                    str = loadSmid();
                    if (!StringUtils2.isEmpty((CharSequence) str)) {
                        smid = str;
                    } else {
                        str = "";
                    }
                }
                if (!StringUtils2.isEmpty((CharSequence) str)) {
                    smid = str;
                }
                // 每 10 秒检查一次，没有 SMID 且有网络时向 SDK 查询，已有 SMID 时取消轮询
                smidSubscription = RxExecutors.Computation.schedulePeriodically((Runnable) () -> {
                    if (TextUtils.isEmpty(smid)) {
                        IKLog.i("Legacy no SMID, query start.");
                        // Skips the query when there is no connected network; the next tick tries
                        // again.
                        NetworkInfo activeNetworkInfo = ((ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                        boolean z = activeNetworkInfo != null && activeNetworkInfo.isConnected();
                        if (z) {
                            try {
                                final TrackBasicSmidQuery trackBasicSmidQuery = new TrackBasicSmidQuery();
                                trackBasicSmidQuery.start_timestamp = "" + System.currentTimeMillis();
                                // The callback timestamps the query, and only a non-empty result
                                // is kept, saved and passed to listeners.
                                Main.getQueryID(context, ChannelManager.getChannelCode(), "", 1, (querySmid) -> {
                                    trackBasicSmidQuery.end_timestamp = "" + System.currentTimeMillis();
                                    trackBasicSmidQuery.smid = querySmid;
                                    IKLog.i(MiscUtils.concat3("Legacy SMID returned [", querySmid, "]"));
                                    if (!StringUtils2.isEmpty((CharSequence) querySmid)) {
                                        smid = querySmid;
                                        saveSmid(querySmid);
                                        Iterator it = listeners.keySet().iterator();

                                        while (it.hasNext()) {
                                            listeners.get((String) it.next()).onSmidReceived(querySmid);
                                        }
                                    }
                                    // The tracking record is sent for every reply, empty results
                                    // included.
                                    Trackers.getInstance().sendTrackData(trackBasicSmidQuery);
                                });
                            } catch (Throwable th) {
                                th.printStackTrace();
                            }
                        }
                    } else {
                        IKLog.i("Legacy has SMID.");
                        // A value found by the query is noticed on the following tick, which
                        // cancels the poll.
                        if (smidSubscription != null) {
                            smidSubscription.unsubscribe();
                            smidSubscription = null;
                        }
                    }
                }, 0, 10000, TimeUnit.MILLISECONDS);
                return;
            }
            // Reached only off the main thread.
            throw new IllegalStateException("Shuzilm must init in main thread!!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lookup order is the in-memory smid, the saved PHONE_SMID value, then the device_id entry of
     * the _dna preferences; a value found in the last is copied into memory and saved. Returns an
     * empty string when all are empty.
     */
    public String getSmid() {
        if (!StringUtils2.isEmpty((CharSequence) smid)) {
            return smid;
        }
        String loadSmid = loadSmid();
        if (!StringUtils2.isEmpty((CharSequence) loadSmid)) {
            smid = loadSmid;
            return loadSmid;
        }
        if (prefs == null) {
            prefs = getDnaPreferences(AppContext.context);
        }
        SharedPreferences sharedPreferences = prefs;
        String string = sharedPreferences == null ? "" : sharedPreferences.getString("device_id", "");
        if (StringUtils2.isEmpty((CharSequence) string)) {
            return "";
        }
        smid = string;
        saveSmid(string);
        return string;
    }

    public interface SmidListener {
        void onSmidReceived(String smid);
    }

    public static void saveSmid(String str) {
        // commit right after put writes the value out at once; the smid is then pushed into
        // AtomManager's parameters.
        PreferenceStore.getInstance().put("PHONE_SMID", str);
        PreferenceStore.getInstance().commit();
        AtomManager.AtomParams atomParams = AtomManager.instance.newParams();
        atomParams.smid = str;
        AtomManager.instance.applyParams(atomParams);
    }

    public static String loadSmid() {
        PreferenceStore instance = PreferenceStore.getInstance();
        String str = "";
        // Returns an empty string when PreferenceStore has no context or nothing is saved.
        if (instance.context != null) {
            String string = instance.getPreferences().getString("PHONE_SMID", str);
            if (!TextUtils.isEmpty(string)) {
                str = string;
            }
        }
        return str;
    }

    /** 每 10 秒查询一次 oaid，已获取时取消轮询 */
    public void startOaidPolling(Context context) {
        // Unlike smid, the oaid is kept only in memory and in AtomManager, not saved; empty
        // replies are ignored and polling continues.
        oaidSubscription = RxExecutors.Computation.schedulePeriodically((Runnable) () -> {
            if (StringUtils2.isEmpty((CharSequence) oaid)) {
                Main.getOpenAnmsID(context,
                        str -> {
                            if (!StringUtils2.isEmpty((CharSequence) str)) {
                                oaid = str;
                                IKLog.i("ShuzilmManager", MiscUtils.newBuilder("oaid = ").append(oaid).toString(), new Object[0]);
                                AtomManager.AtomParams atomParams = AtomManager.instance.newParams();
                                atomParams.oaid = str;
                                AtomManager.instance.applyParams(atomParams);
                            }
                        });
                return;
            }
            // Reached once oaid is non-empty; cancels the poll.
            if (oaidSubscription != null) {
                oaidSubscription.unsubscribe();
                oaidSubscription = null;
            }
        }, 0, 10000, TimeUnit.MILLISECONDS);
    }

}
