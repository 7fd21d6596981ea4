/*
 * Keeps one process-wide holder of service configuration, meaning feature switches, server URLs
 * and a log id, for either a test or a public environment. The configuration sits in a
 * ServiceInfoStore that is rebuilt whenever the environment changes. Each read path first calls
 * ensureEnvironment, so the public environment is chosen lazily when none was set. refresh sends
 * the cached md5 to a primary fetch and then a backup URL on the io scheduler, stores the first
 * successful answer and pushes its log id to AtomManager. Public methods lock on the single
 * instance, but the refresh callback reads the volatile store field without that lock.
 */
package com.quavatro.ingkee.serviceinfo;

import android.text.TextUtils;

import com.google.common.base.Predicates;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.mechanism.helper.CrashReportAction1;
import com.quavatro.ingkee.serviceinfo.model.ServiceInfoModel;
import com.quavatro.ingkee.serviceinfo.model.SwitchModel;

import app.base.AppContext;
import app.base.prefs.PrefsStore;
import e.k.b.l.assertion.Assertions;
import app.login2.UserManager;
import app.serviceinfo.ServiceInfoStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ServiceInfoManager {
    public static final ServiceInfoManager INSTANCE = new ServiceInfoManager();
    /**
     * Where the service info is fetched from; the system property "serviceinfo.url" points it at
     * another server. Unset, only the environment's backup URL is asked.
     */
    public static volatile String serviceInfoUrl = System.getProperty("serviceinfo.url");
    public volatile ServiceInfoStore serviceInfoStore;
    /**
     * Null until setEnvironment or ensureEnvironment runs; the matching store is created in the
     * same call.
     */
    public Environment env = null;

    public static ServiceInfoManager getInstance() {
        return INSTANCE;
    }

    /**
     * Unchanged environments return at once, so repeated calls never clear the cache. With
     * persist, one preference records that a choice was made and another whether it was TestEnv.
     * Otherwise the old store's info is cleared and a fresh store takes its place.
     */
    public synchronized void setEnvironment(Environment environment, boolean persist) {
        if (this.env != environment) {
            this.env = environment;
            if (persist) {
                PrefsStore.boolEntry("user_set", false).set(true);
                PrefsStore.boolEntry("user_set_value", false).set(environment == Environment.TestEnv);
            }
            if (this.serviceInfoStore != null) {
                this.serviceInfoStore.clearInfo();
            }
            // The new store uses this environment's cache key and its bundled asset JSON, and that
            // asset is read on the calling thread while the lock is held.
            this.serviceInfoStore = new ServiceInfoStore(new PrefsStore.CacheConfig(PrefsStore.prefsProvider.get(), environment.getLocalCacheKey(), this.env.getBuiltInServiceInfoConfig()));
        }
    }

    /**
     * Logged-in users get the switch's switch_ value and everyone else its default_ value, as
     * resolveSwitch explains.
     */
    public synchronized boolean isSwitchOn(String key) {
        return resolveSwitch(UserManager.INSTANCE.isLoggedIn(), key);
    }

    /**
     * Falls back to PublicEnv like the getters when no environment is set yet. With no cached
     * info, md5 stays "".
     */
    public synchronized void refresh() {
        ensureEnvironment();
        ServiceInfoModel info = this.serviceInfoStore.getInfo();
        if (Assertions.DEBUG) {
            Assertions.checkCondition(info != null);
        }
        String md5 = "";
        if (info != null) {
            md5 = info.md5;
            if (Assertions.DEBUG) {
                Assertions.checkTrue(!TextUtils.isEmpty(md5));
            }
        }
        // Copied into a final local so the anonymous subscriber below can capture it.
        final String currentMd5 = md5;
        // Read now on the calling thread, so the request keeps this URL even if the environment
        // changes before the io thread subscribes.
        String backupUpdateUrl = this.env.getBackupUpdateUrl();
        // Query both sources in order and keep the first successful result.
        Observable.concat(Observable.create(new Observable.OnSubscribe<ServiceInfoModel>() {
            @Override
            public void call(Subscriber<? super ServiceInfoModel> subscriber) {
                // If this source signals an error, concat ends the whole chain before the backup
                // is tried, and the error goes to CrashReportAction1.
                Predicates.fetchServiceInfo(currentMd5, subscriber);
            }
        }), Observable.create(new Observable.OnSubscribe<ServiceInfoModel>() {
            @Override
            public void call(Subscriber<? super ServiceInfoModel> subscriber) {
                Predicates.fetchServiceInfoBackup(backupUpdateUrl, subscriber);
            }
        })).filter(new Func1<ServiceInfoModel, Boolean>() {
            @Override
            public Boolean call(ServiceInfoModel serviceInfoModel) {
                // Null or unsuccessful answers are dropped, so a failed primary answer followed by
                // completion lets concat move on to the backup.
                return Boolean.valueOf(serviceInfoModel != null && serviceInfoModel.isSuccess());
            }
        }).take(1).subscribeOn(Schedulers.io()).subscribe(new Action1<ServiceInfoModel>() {
            // take(1) unsubscribes after the first accepted model, so the backup is never queried
            // once the primary succeeds. subscribeOn(io) runs both fetches off the caller's
            // thread, and refresh returns at once.
            @Override
            public void call(ServiceInfoModel serviceInfoModel) {
                // Runs on the io thread outside the manager's lock; if setEnvironment swapped
                // stores in the meantime, the answer lands in the new store.
                ServiceInfoManager.this.serviceInfoStore.updateInfo(serviceInfoModel);
                AtomManager.AtomParams newParams = AtomManager.instance.newParams();
                newParams.logId = ServiceInfoManager.this.getLogId();
                AtomManager.instance.applyParams(newParams);
            }
        }, new CrashReportAction1("Refresh ServiceInfo"));
    }

    /**
     * Chooses PublicEnv without persisting, so the user_set preferences stay untouched.
     */
    public final synchronized void ensureEnvironment() {
        if (this.env == null) {
            setEnvironment(Environment.PublicEnv, false);
        }
    }

    /**
     * A missing key yields false whatever the login state. Otherwise any non-zero value counts as
     * on. For example, switch_ 1 with default_ 0 gives true for a logged-in user and false for
     * anyone else.
     */
    public synchronized boolean resolveSwitch(boolean useSwitchValue, String key) {
        ensureEnvironment();
        SwitchModel switchModel = this.serviceInfoStore.getSwitch(key);
        boolean result = false;
        if (switchModel == null) {
            String message = "getSwitch: " + key + "; 不存在这个key相关的开关配置";
            return false;
        }
        int value = useSwitchValue ? switchModel.switch_ : switchModel.default_;
        if (value != 0) {
            result = true;
        }
        return result;
    }

    public synchronized String getServerUrl(String key) {
        ensureEnvironment();
        return this.serviceInfoStore.getServerUrl(key);
    }

    /**
     * Returns "" when no info is cached; otherwise it returns logId as stored. In debug builds,
     * Assertions checks both a missing info and a null logId.
     */
    public synchronized String getLogId() {
        String emptyLogId = "";
        ensureEnvironment();
        ServiceInfoModel info = this.serviceInfoStore.getInfo();
        if (Assertions.DEBUG) {
            Assertions.checkCondition(info != null);
        }
        if (info == null) {
            return emptyLogId;
        }
        String logId = info.logId;
        if (Assertions.DEBUG) {
            Assertions.checkTrue(logId != null);
        }
        return logId;
    }

    /**
     * Each constant supplies its backup fetch URL, its bundled asset name and its preference cache
     * key, so test and public caches never share a key.
     */
    public enum Environment {
        TestEnv {
            @Override
            public String getBackupUpdateUrl() {
                // The serviceInfoUrl override applies to both environments alike, so once it is
                // set they ask the same server.
                return serviceInfoUrl != null ? serviceInfoUrl : "https://testservice.liveapp.example/serviceinfo/info";
            }

            @Override
            public String getBuiltInServiceInfoConfig() {
                return Environment.readAsserts("test_host.json");
            }

            @Override
            public String getLocalCacheKey() {
                return "service-info-cache-test-env-s";
            }
        },
        PublicEnv {
            @Override
            public String getBackupUpdateUrl() {
                return serviceInfoUrl != null ? serviceInfoUrl : "https://service.liveapp.example/serviceinfo/info";
            }

            @Override
            public String getBuiltInServiceInfoConfig() {
                return Environment.readAsserts("public_host.json");
            }

            @Override
            public String getLocalCacheKey() {
                return "service-info-cache-public-env-s";
            }
        };

        /**
         * Reads the whole asset in 1024-char chunks. Predicates.closeQuietly(reader) is called on every exit.
         * An IOException yields "", while other throwables propagate.
         */
        public static String readAsserts(String fileName) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new InputStreamReader(AppContext.context.getAssets().open(fileName)));
                StringBuilder builder = new StringBuilder();
                char[] buffer = new char[1024];
                while (true) {
                    int read = reader.read(buffer);
                    if (read == -1) {
                        String content = builder.toString();
                        Predicates.closeQuietly(reader);
                        return content;
                    }
                    // Only the read count is appended, since the final chunk usually fills the
                    // buffer only partly.
                    builder.append(buffer, 0, read);
                }
            } catch (IOException e) {
                e.printStackTrace();
                Predicates.closeQuietly(reader);
                return "";
            } catch (Throwable th) {
                Predicates.closeQuietly(reader);
                throw th;
            }
        }

        public abstract String getBackupUpdateUrl();

        public abstract String getBuiltInServiceInfoConfig();

        public abstract String getLocalCacheKey();
    }
}
