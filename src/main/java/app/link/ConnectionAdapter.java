/*
 * Lifecycle module that starts the push connection session once privacy consent allows it, and
 * binds that session to the logged-in user's uid. attach, onCreate and onPrivacyAgreed all lead
 * into ensureConnected. That method uses two static AtomicBoolean flags, which this class never
 * clears, so the session init and the first uid connection each happen at most once, whichever
 * callback arrives first. onLogin goes straight to connectForUid, which stops the running session
 * when the connection's user id differs from the new uid. onLogout stops the session. The other
 * lifecycle callbacks are handed to SdkModuleDefaults.
 */
package app.link;

import android.app.Application;
import android.content.res.Configuration;

import com.wellara.core.annotation.InkeComponent;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;

import app.kit.common.PrivacySwitch;
import app.kit.common.SdkModule;
import app.base.AppContext;
import app.conn.ConnectionManager;
import app.lifecycle.module.SdkModuleDefaults;
import app.net.conn.ConnectionHolder;
import app.net.conn.protocol.user.UserId;
import push.init.PushInit;
import app.login2.UserManager;
import app.util.stream.Observables;

import java.util.concurrent.atomic.AtomicBoolean;

@InkeComponent
public class ConnectionAdapter implements SdkModule {

    /**
     * Set by the first ensureConnected call that sees a positive uid. Later ensureConnected calls
     * then skip connecting, so a uid that changes after that point is handled only through
     * onLogin.
     */
    public static final AtomicBoolean uidReported = new AtomicBoolean(false);
    /**
     * Guards the one-time PushInit.initSession call. It is flipped inside the synchronized block
     * just before the call.
     */
    public static final AtomicBoolean configRequested = new AtomicBoolean(false);

    @Override
    public void attach(Application application) {
        // Runs on attach only when the privacy switch allows it; the flags make later calls from
        // onCreate or onPrivacyAgreed cheap.
        if (PrivacySwitch.isPrivacyEnabled()) {
            ensureConnected();
        }
    }

    @Override
    public void onCreate(Application application) {
        if (PrivacySwitch.isPrivacyEnabled()) {
            ensureConnected();
        }
    }

    @Override
    public void onPrivacyAgreed() {
        // Unlike attach and onCreate, this path does not check PrivacySwitch.
        ensureConnected();
    }

    @Override
    public void onLogin() {
        // A uid of 0 or below is treated as "no user". This path ignores and does not set
        // uidReported, so each login restarts the holder.
        if (UserManager.getInstance().getUid() > 0) {
            connectForUid(UserManager.getInstance().getUid());
        }
    }

    public final void ensureConnected() {
        synchronized (this) {
            // compareAndSet lets only the first caller run the init, even across different
            // instances, because the flag is static while the lock is per instance.
            if (configRequested.compareAndSet(false, true)) {
                String linkGetConfig = ServiceInfoManager.getInstance().getServerUrl("LINK_TIME_GETCONFIG");
                PushInit.initSession(AppContext.application, 10003L, linkGetConfig);
            }
        }
        // Runs outside the lock; uidReported alone makes this a one-shot. Example: attach with uid
        // 42 connects, and a later onCreate with uid 42 skips the connect.
        int uid = UserManager.getInstance().getUid();
        if (uid > 0 && uidReported.compareAndSet(false, true)) {
            connectForUid(uid);
        }
    }

    public final void disconnect() {
        PushInit.stopSession();
    }

    /**
     * Example: the holder is on uid 7 and the new uid is 9, so the session is stopped, then
     * started with uid 9. With the same uid, the stop is skipped and only start runs again.
     */
    public final void connectForUid(int uid) {
        ConnectionHolder holder = ConnectionManager.getInstance().getHolder();
        /* 当前连接的 uid 与新 uid 不同时先断开 */
        Observables.just(holder.getConnection())
                .map(DataFieldFunc.instance)
                .subscribe(userId -> {
                    if (userId.uid != uid) {
                        disconnect();
                        IKLog.i("ConnAdapter--%s", "stop--uid变化", new Object[0]);
                    }
                });
        // start is called whether or not the stop above ran.
        holder.start(UserId.fromUid(uid));
    }

    @Override
    public void onLogout() {
        disconnect();
    }

    @Override
    public void onStart() {
        SdkModuleDefaults.onStart(this);
    }

    @Override
    public void onResume() {
        SdkModuleDefaults.onResume(this);
    }

    @Override
    public void onPause() {
        SdkModuleDefaults.onPause(this);
    }

    @Override
    public void onStop() {
        SdkModuleDefaults.onStop(this);
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        SdkModuleDefaults.onConfigurationChanged(this, configuration);
    }

    @Override
    public void onLowMemory() {
        SdkModuleDefaults.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        SdkModuleDefaults.onTrimMemory(this, level);
    }
}
