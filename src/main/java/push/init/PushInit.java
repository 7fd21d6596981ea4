/*
 * Collects static start-up helpers for push, HTTP, the long connection, runtime permissions and
 * RxJava error handling. Push setup runs through ThreadUtil in two ways. createInitTask runs
 * JPushInitTask, which initialises the JPush SDK and tracks the notification switch.
 * scheduleRegisterTask runs PushRegisterTask, which calls registerIfReady and then registerPush to
 * post the JPush registration ID with user, device and ROM details, and only when the user is
 * logged in, the smid is set and an ID exists. getRomVersion caches ROM details in the shared
 * BuildProps.romInfo field, and initSession turns the ConnConfig builder into a ConnectionConfig
 * for ConnectionManager and starts ConfigRefresher only once.
 */
package push.init;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import androidx.fragment.app.Fragment;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.sytenia.yimi.business.push.platform.registation.BuildProps;
import com.sytenia.yimi.business.push.platform.registation.RegisterManager;
import com.sytenia.yimi.business.push.track.TrackPushSwitchMonitor;
import com.google.common.base.Predicates;
import com.wellara.conn.adapter.track.TrackCa;
import com.wellara.conn.core.rsa.InKeRsaManager;
import com.wellara.mediafoundation.MediaFoundation;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.tracker.Trackers;

import e.k.b.l.assertion.ProcessChecker;
import app.base.AppContext;
import e.k.b.g.a.g.ThreadPools;
import app.base.permission.PermissionCallbacks;
import app.conn.ConnectionConfig;
import app.conn.ConnectionManager;
import app.protocol.uint.ClientEnv;
import app.conn.network.NetworkMonitor;
import app.conn.refresh.ConfigRefresher;
import app.conn.refresh.ForegroundTracker;
import app.conn.refresh.LogAdapter;
import app.conn.config.ConnConfig;
import app.connconfig.settings.ConnSettings;
import app.json.adapter.JsonUtil;
import app.login2.UserManager;
import app.solmevan.NetworkQualityMonitor;
import e.k.b.l.network.HttpClientHolder;
import e.k.b.l.network.HttpHelper;
import app.player.MediaFoundationImpl;
import app.smid.ShuzilmManager;
import push.init.callback.PushRegisterCallback;
import support.check.Preconditions;
import support.compat.app.ActivityPermissions;
import support.compat.content.PermissionCompat;
import support.display.DisplayUtil;
import support.rx.ErrorEmitter;
import task.ThreadUtil;
import support.util.MiscUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import rx.exceptions.CompositeException;
import rx.exceptions.OnCompletedFailedException;
import rx.exceptions.OnErrorFailedException;
import rx.exceptions.OnErrorNotImplementedException;
import rx.exceptions.OnErrorThrowable;

public class PushInit {

    public static MediaFoundation getMediaFoundation(String apkId) {
        return MediaFoundationImpl.getInstance(apkId);
    }

    /**
     * Rethrows the throwable under its own type when it is one of the listed non-recoverable
     * kinds, so no error handler can swallow it; any other throwable, and null, lets the method
     * return normally.
     */
    public static void throwIfFatal(Throwable throwable) {
        // Check for any known non-recoverable errors
        if (throwable instanceof OnErrorNotImplementedException) {
            throw (OnErrorNotImplementedException) throwable;
        }
        if (throwable instanceof OnErrorFailedException) {
            throw (OnErrorFailedException) throwable;
        }
        if (throwable instanceof OnCompletedFailedException) {
            throw (OnCompletedFailedException) throwable;
        }
        if (throwable instanceof VirtualMachineError) {
            throw (VirtualMachineError) throwable;
        }
        if (throwable instanceof ThreadDeath) {
            throw (ThreadDeath) throwable;
        }
        if (throwable instanceof LinkageError) {
            throw (LinkageError) throwable;
        }
    }

    /**
     * Only the main process installs the shared client; other processes leave HttpClientHolder
     * untouched. Calls run on the ThreadPools executor with a 10 s connect timeout and 20 s read
     * and write timeouts.
     */
    public static void initOkHttp(Application application) {
        boolean mainProcess = ProcessChecker.isMainProcess();
        if (mainProcess) {
            final OkHttpClient client = new OkHttpClient.Builder()
                    .dispatcher(new Dispatcher(ThreadPools.executorSupplier.get()))
                    .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                    .readTimeout(20000L, TimeUnit.MILLISECONDS)
                    .writeTimeout(20000L, TimeUnit.MILLISECONDS)
                    .build();
            HttpClientHolder.setClient(client, application);
        }
    }

    /**
     * Works out the ROM description on the first call and stores it in BuildProps.romInfo, so
     * later calls only serialize the cached value to JSON.
     */
    public static String getRomVersion() {
        BuildProps.RomInfo romInfo = BuildProps.romInfo;
        if (romInfo == null) {
            String brand = Build.BRAND;
            String model = Build.MODEL;
            Pair[] pairs = new Pair[4];
            pairs[0] = Pair.create("ro.build.version.emui", "EMUI");
            pairs[1] = Pair.create("", "");
            pairs[2] = Pair.create("ro.build.version.opporom", "OPPO");
            pairs[3] = Pair.create("ro.vivo.os.version", "VIVO");
            // A LinkedHashMap keeps insertion order, so the property keys are probed in the order
            // of the pairs array; a repeated key keeps its first position but takes the later
            // name.
            LinkedHashMap map = new LinkedHashMap<>();
            for (Pair pair : pairs) {
                Object key = pair.first;
                Preconditions.INSTANCE.check(key);
                map.put(key, pair.second);
            }
            // The first ROM whose version property is set wins, otherwise plain Android
            Iterator iterator = Collections.unmodifiableMap(map).entrySet().iterator();
            Pair rom;
            while (true) {
                if (!iterator.hasNext()) {
                    // No probed property had a value, so the result falls back to the SDK level,
                    // for example ("ANDROID", "30") on API 30.
                    rom = Pair.create("ANDROID", MiscUtils.newBuilder("").append(Build.VERSION.SDK_INT).toString());
                    break;
                }
                Map.Entry entry = (Map.Entry) iterator.next();
                String key = (String) entry.getKey();
                String name = (String) entry.getValue();
                String version = BuildProps.getProp(key);
                if (!TextUtils.isEmpty(version)) {
                    rom = Predicates.pair(name, version);
                    break;
                }
            }
            // Brand and model come straight from Build, and the last field is left null.
            romInfo = new BuildProps.RomInfo(brand, model, (String) rom.first, (String) rom.second, null);
            BuildProps.romInfo = romInfo;
        }
        return JsonUtil.toJson(romInfo);

    }

    public static String getDeviceId() {
        return String.valueOf(UserManager.INSTANCE.getUid());
    }

    /**
     * Entry point used by PushRegisterTask; registerPush repeats the same check, so a direct call
     * to it is gated too.
     */
    public static Void registerIfReady() throws Exception {
        if (isPushEnabled()) {
            registerPush();
        }
        return null;
    }

    /**
     * Registers the single shared PushRegisterObserver with the network monitor's observable.
     */
    public static void addNetworkObserver() {
        NetworkMonitor networkMonitor = NetworkMonitor.instance;
        PushRegisterObserver registerObserver = PushRegisterObserver.instance;
        networkMonitor.observable.addObserver(registerObserver);
    }

    /**
     * Hands the shared PushRegisterTask to ThreadUtil, so registration runs off the caller's
     * thread through registerIfReady.
     */
    public static void scheduleRegisterTask() {
        ThreadUtil.schedule(PushRegisterTask.instance);
    }

    /**
     * Returns without a request when push is not enabled or JPush has not yet assigned a
     * registration ID, so a later call, for example from PushRegisterTask, is needed to register.
     */
    public static void registerPush() {
        if (!isPushEnabled()) {
            return;
        }
        String registrationID = JPushInterface.getRegistrationID(AppContext.context);
        IKLog.i("", registrationID, new Object[0]);
        if (TextUtils.isEmpty(registrationID)) {
            return;
        }
        Map<String, Object> map = new HashMap();
        map.put("platform", 2);
        map.put("app", "");
        map.put("version", 1100);
        map.put("model", Build.BRAND);
        map.put("id", String.valueOf(UserManager.INSTANCE.getUid()));
        map.put("device_id", ShuzilmManager.getInstance().getSmid());
        map.put("rom", PushInit.getRomVersion());
        // Sends 1 when app notifications are enabled and 0 otherwise.
        map.put("notify_enable", DisplayUtil.isNotifyEnabled() ? 1 : 0);
        List<RegisterManager.Meta> meta = new ArrayList();
        // The registration ID travels in a one-element meta list, not as a top-level field.
        meta.add(new RegisterManager.Meta(2, registrationID));
        map.put("meta", meta);
        // The response is passed to a new PushRegisterCallback.
        HttpHelper.post("PUSH_REGISTER", null, null, map, new PushRegisterCallback());
    }

    public static void stopSession() {
        ConnConfig.builderFactory.get().shutdown();
    }

    /**
     * Schedules JPushInitTask through ThreadUtil and returns its handle, so the SDK init runs in
     * JPushInitTask.call.
     */
    public static ThreadUtil createInitTask(Application application) {
        return ThreadUtil.schedule(new JPushInitTask(application));
    }

    /**
     * Below API 23 permissions are granted at install time, so the method returns true there; an
     * empty list also gives true, and otherwise it stops at the first permission not granted.
     */
    public static boolean hasPermissions(String... strings) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String string : strings) {
            int result = PermissionCompat.checkSelfPermission(AppContext.context, string);
            boolean hasPermission = (result == PackageManager.PERMISSION_GRANTED);
            if (!hasPermission) {
                return false;
            }
        }
        return true;
    }

    /**
     * Push counts as enabled only for a logged-in user whose smid is non-empty; registerIfReady
     * and registerPush both depend on this.
     */
    public static boolean isPushEnabled() {
        return UserManager.INSTANCE.isLoggedIn() && !TextUtils.isEmpty(ShuzilmManager.getInstance().getSmid());
    }

    /**
     * checkPermissionCaller throws unless obj is an Activity or Fragment that implements
     * PermissionCallbacks; the request is then forwarded to the platform call matching the
     * caller's type with the given request code.
     */
    public static void requestPermissions(Object obj, String rationale, int requestCode, String... strings) {
        checkPermissionCaller(obj);
        PermissionCallbacks callback = (PermissionCallbacks) obj;
        boolean rationaleFlag = false;
        for (String string : strings) {
            rationaleFlag = rationaleFlag
                    || (obj instanceof Activity && ActivityPermissions.shouldShowRationale((Activity) obj, string));
        }
        checkPermissionCaller(obj);
        if (obj instanceof Activity) {
            ActivityPermissions.requestPermissions((Activity) obj, strings, requestCode);
        } else if (obj instanceof Fragment) {
            ((Fragment) obj).requestPermissions(strings, requestCode);
        } else if (obj instanceof android.app.Fragment) {
            ((android.app.Fragment) obj).requestPermissions(strings, requestCode);
        }
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * SDK setup failures are logged and not rethrown, so the notification switch tracking below
     * still runs.
     */
    public static Object initJPush(Application application) throws Exception {
        try {
            JPushInterface.setDebugMode(false);
            JPushInterface.init(application);
            JCoreInterface.setWakeEnable(application, false);
            JPushInterface.setLbsEnable(application, false);
        } catch (Exception e) {
            IKLog.e("PushInit.initJPush e:%s", Log.getStackTraceString(e), new Object[0]);
        }
        boolean isNotificationEnabled = DisplayUtil.isNotifyEnabled();
        TrackPushSwitchMonitor trackData = new TrackPushSwitchMonitor();
        // The status is "off" only when notifications are disabled.
        trackData.status = isNotificationEnabled ? "" : "off";
        Trackers.getInstance().sendTrackData(trackData);
        return null;
    }

    /**
     * Follows getCause up to 25 steps: for A caused by B caused by C it returns C. A longer chain,
     * or one that loops back on itself, yields a new RuntimeException instead of any throwable
     * from the chain.
     */
    public static Throwable getFinalCause(Throwable ex) {
        int i = 0;
        while (ex.getCause() != null) {
            if (i >= 25) {
                return new RuntimeException("Stack too deep to get final cause");
            }
            ex = ex.getCause();
            i++;
        }
        return ex;
    }

    /**
     * A null or empty list returns quietly. A single error is rethrown as is when it is a
     * RuntimeException or Error and wrapped in a RuntimeException otherwise. Two or more errors
     * are thrown together as one CompositeException.
     */
    public static void throwCompositeErrors(List<? extends Throwable> errors) {
        if (errors == null || errors.isEmpty()) {
            return;
        }
        if (errors.size() == 1) {
            Throwable firstException = errors.get(0);
            if (firstException instanceof RuntimeException)
                throw (RuntimeException) firstException;
            else if (firstException instanceof Error) {
                throw (Error) firstException;
            }
            throw new RuntimeException(firstException);
        }
        throw new CompositeException(errors);
    }

    public static String getUserIdentifier() {
        return ShuzilmManager.getInstance().getSmid();
    }

    /**
     * Fatal errors escape through throwIfFatal before reaching the emitter; any other error gets
     * value attached as its last cause and then goes to emitter.onError.
     */
    public static void emitError(Throwable error, ErrorEmitter<?> emitter, Object value) {
        throwIfFatal(error);
        emitter.onError(OnErrorThrowable.addValueAsLastCause(error, value));
    }

    /**
     * Builds the connection setup from a fresh ConnConfig builder, passes it to ConnectionManager,
     * and starts the config refresher on the first call only.
     */
    public static void initSession(final Application application, final long appId,
                                   final String modelId) {
        NetworkQualityMonitor.instance.setContext(application);
        ConnConfig.Builder connConfigF = ConnConfig.builderFactory.newBuilder();
        ClientEnv apiKey = ClientEnv.create(appId);
        connConfigF.apkSession = apiKey;
        // The supplier reads the current model params each time it is called, so later login
        // payloads reflect params changed after init.
        connConfigF.paramsSupplier = () -> AtomManager.instance.getModel().getParams().toJson();
        LogAdapter logImpl = new LogAdapter();
        connConfigF.logger = logImpl;
        TrackCa connTracker = new TrackCa();
        // The list is created only when the builder has none, so trackers already present are
        // kept.
        if (connConfigF.trackers == null) {
            connConfigF.trackers = new CopyOnWriteArrayList<>();
        }
        connConfigF.trackers.add(connTracker);
        final ConnConfig config = connConfigF.config;
        config.application = application;
        ClientEnv apkSession = connConfigF.apkSession;
        // A missing session fails at once with IllegalStateException, before any connection is
        // configured.
        if (apkSession == null) {
            throw new IllegalStateException("apkSession is null~");
        }
        ConnectionConfig connectionConfig = new ConnectionConfig(apkSession);
        connectionConfig.connectionFactory = connConfigF.connectionFactory;
        connectionConfig.rsaManager = new InKeRsaManager(config.application);
        // settings are given in seconds, the connection expects milliseconds
        connectionConfig.heartbeatIntervalMillis = ConnSettings.heartbeatSeconds.get() * 1000;
        connectionConfig.retryCount = ConnSettings.retryCount.get();
        // Same conversion as above: a setting of 10 becomes 10000 ms.
        connectionConfig.connectTimeout = ConnSettings.connectTimeoutSeconds.get() * 1000;
        connectionConfig.handshakeTimeoutMillis = ConnSettings.handshakeTimeoutSeconds.get() * 1000;
        connectionConfig.requestTimeoutMillis = ConnSettings.requestTimeoutSeconds.get() * 1000;
        connectionConfig.maxPending = 120;
        // The state is read on each call, so the connection sees config's state at the moment it
        // asks.
        connectionConfig.stateSupplier = () -> config.currentState();
        connectionConfig.loginPayload = connConfigF.paramsSupplier;
        connectionConfig.logger = connConfigF.logger;
        ConnectionManager.getInstance().init(config.application, connectionConfig);
        final ConfigRefresher refresher = ConfigRefresher.instance;
        // A non-null handler marks the refresher as started, so repeated calls register no second
        // ForegroundTracker and trigger no second initial fetch.
        if (refresher.handler == null) {
            refresher.handler = new Handler(Looper.getMainLooper());
            ForegroundTracker configApplySafetyLifecycle = new ForegroundTracker(refresher, modelId, appId);
            application.registerActivityLifecycleCallbacks(configApplySafetyLifecycle);
            refresher.running = true;
            refresher.fetchConfig(modelId, appId);
        }
    }

    /**
     * Accepts an Activity, an AndroidX Fragment, or a framework Fragment on API 23 and later, each
     * of which must also implement PermissionCallbacks; every other case throws
     * IllegalArgumentException with a message naming the problem.
     */
    public static void checkPermissionCaller(Object object) {
        boolean isActivityCaller = object instanceof Activity;
        boolean isFragmentCaller = object instanceof Fragment;
        boolean isFrameworkFragmentCaller = object instanceof android.app.Fragment;
        boolean frameworkFragmentIsSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        if (isActivityCaller || isFragmentCaller || (isFrameworkFragmentCaller && frameworkFragmentIsSupported)) {
            if (!(object instanceof PermissionCallbacks)) {
                throw new IllegalArgumentException("Caller must implement PermissionCallbacks.");
            }
        } else if (isFrameworkFragmentCaller) {
            throw new IllegalArgumentException("Target SDK needs to be greater than 23 if caller is android.app.Fragment");
        } else {
            throw new IllegalArgumentException("Caller must be an Activity or a Fragment.");
        }
    }
}
