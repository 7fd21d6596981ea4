/*
 * Sets up push once per process, and only when the privacy switch is on. attach and onCreate both
 * lead to registerPush, and the static registered flag lets only the first call do any work. That
 * call registers the task-id cache, starts the network observer and the init task, schedules the
 * register task, adds a login listener, and creates the notification channels on the IO executor.
 * The listener reruns the register task after each login. Before logout it posts the device's push
 * details for a positive uid.
 */
package app.push;

import android.app.Application;

import app.kit.common.PrivacySwitch;
import app.kit.common.SdkModule;
import cache.disk.CacheManager;
import e.k.b.l.assertion.Assertions;
import e.k.b.l.network.HttpHelper;
import app.login2.LoginStateAdapter;
import app.login2.UserManager;
import app.push.cache.PushTaskCache;
import app.push.notify.PushNotifier;
import push.init.PushInit;
import push.init.PushRegisterTask;
import push.init.callback.PushRegisterCallback;

import com.wellara.core.annotation.InkeComponent;
import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.logger.IKLog;

import task.ThreadUtil;

import ui.util.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

@InkeComponent
public class PushComponent implements SdkModule {

    @Override
    public void attach(Application application) {
        // attach() registers only once the privacy switch is on; onCreate() may have registered
        // already, and registerPush runs once per process.
        if (!PrivacySwitch.isPrivacyEnabled()) {
            return;
        }
        registerPush(application);
    }

    @Override
    public void onCreate(Application application) {
        if (!PrivacySwitch.isPrivacyEnabled()) {
            return;
        }
        registerPush(application);
    }

    /** Set by the first registerPush of the process. */
    public static final java.util.concurrent.atomic.AtomicBoolean registered = new java.util.concurrent.atomic.AtomicBoolean();

    public final void registerPush(Application application) {
        // compareAndSet lets exactly one caller through, even when attach and onCreate race on
        // different threads, so the listener and observer are never added twice.
        if (!registered.compareAndSet(false, true)) {
            return;
        }
        // Reading PushTaskCache.taskCache first runs that class's static block, which builds the
        // cache dir that is registered here.
        CacheManager.register(PushTaskCache.taskCache);
        PushInit.addNetworkObserver();
        PushInit.createInitTask(application);
        IKLog.i("[push component] 进程启动注册推送服务");
        PushInit.scheduleRegisterTask();

        // 用户登录登出提交pushid
        UserManager.getInstance().addListener(new LoginStateAdapter() {
            @Override
            public void onLoginSuccess() {
                super.onLoginSuccess();
                IKLog.i("[push component] 登陆成功注册推送服务");
                // The register task runs off the calling thread through ThreadUtil, so the login
                // callback is not blocked by its work.
                ThreadUtil.execute(PushRegisterTask.instance);
            }

            @Override
            public void onPrepareLogout() {
                super.onPrepareLogout();
                IKLog.i("[push component] 用户退出登陆, 取消注册推送服务");
                int uid = UserManager.INSTANCE.getUid();
                // A uid of zero or below means no user to report, so no request is sent.
                if (uid > 0) {
                    IKLog.i("[push register v2] 取消注册推送服务", uid);
                    Assertions.ensure(uid > 0);
                    Map<String, Object> params = new HashMap<>();
                    params.put("platform", 2);
                    params.put("app", "qianxi");
                    params.put("version", 1100);
                    params.put("model", PushInit.getBrand());
                    params.put("id", PushInit.getDeviceId());
                    params.put("device_id", PushInit.getUserIdentifier());
                    params.put("rom", PushInit.getRomVersion());
                    // Sends 1 when notifications are enabled for the app and 0 otherwise, so the
                    // server receives the current permission state.
                    params.put("notify_enable", DisplayUtil.isNotificationEnabled() ? 1 : 0);
                    // Posts to the same PUSH_REGISTER key as registration, with the device fields
                    // above; the result goes to PushRegisterCallback.
                    HttpHelper.post("PUSH_REGISTER", null, null, params, new PushRegisterCallback());
                }
            }
        });

        // create notification channels
        RxExecutors.Io.execute(() -> PushNotifier.getInstance().createChannels());
    }
}
