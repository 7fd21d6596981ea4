/*
 * Routes incoming push models by type. "msg" goes through handlePush, which can drop self-sent
 * messages, while "open_live" and "web" go straight to showNotification. Any other type, or null,
 * is ignored. Each of the three known types schedules a screen wake, even when an empty abs means
 * no notification is shown. Wakes are debounced on a main-looper handler, and when one fires,
 * unlockAndWakeScreen lights and unlocks the screen if the keyguard is up.
 */
package app.push.dispatch;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.text.TextUtils;

import app.base.AppContext;
import app.push.notify.PushMessageRouter;
import app.push.notify.PushNotifier;

import com.sytenia.yimi.business.push.base.passthrough.PushModel;
import com.quavatro.ingkee.logger.IKLog;

public class PushDispatcher {

    public static final PushDispatcher INSTANCE = new PushDispatcher();

    public Runnable wakeTask;
    /**
     * Bound to the main looper, so wakeTask runs on the UI thread whichever thread calls dispatch.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    public PushDispatcher() {
        wakeTask = new Runnable() {
            @Override
            public void run() {
                unlockAndWakeScreen(AppContext.context);
            }
        };
        new PushMessageRouter();
    }

    public void dispatch(PushModel pushModel) {
        if (pushModel == null) return;
        if ("msg".equals(pushModel.type)) {
            IKLog.d("收到私信的推送消息==%s", "push");
            scheduleWakeUp();
            if (!TextUtils.isEmpty(pushModel.abs)) {
                PushNotifier.INSTANCE.handlePush(AppContext.context, pushModel);
            }
        } else if ("open_live".equals(pushModel.type)) {
            IKLog.d("收到开播的推送消息==%s", "push");
            scheduleWakeUp();
            if (!TextUtils.isEmpty(pushModel.abs)) {
                PushNotifier.INSTANCE.showNotification(AppContext.context, pushModel);
            }
        } else if ("web".equals(pushModel.type)) {
            IKLog.d("收到web活动推送消息==%s", "push");
            scheduleWakeUp();
            if (!TextUtils.isEmpty(pushModel.abs)) {
                PushNotifier.INSTANCE.showNotification(AppContext.context, pushModel);
            }
        }
    }

    public void scheduleWakeUp() {
        // Removing the pending wake before reposting means a burst of pushes produces one wake,
        // 1000 ms after the last one. For example, pushes at 0 ms and 600 ms wake the screen once,
        // at 1600 ms.
        mainHandler.removeCallbacks(wakeTask);
        mainHandler.postDelayed(wakeTask, 1000);
    }

    /**
     * 点亮并解锁屏幕
     *
     * @return 屏幕是否已锁定
     */
    public static boolean unlockAndWakeScreen(Context context) {
        // Stays false when the keyguard is not shown, so no unlock or wake is attempted then.
        boolean wasKeyguardLocked = false;
        try {
            KeyguardManager keyguardManager = (KeyguardManager) context
                    .getSystemService("keyguard");
            wasKeyguardLocked = keyguardManager
                    .inKeyguardRestrictedInputMode();
            if (wasKeyguardLocked) {
                KeyguardManager.KeyguardLock keyguardLock = ((KeyguardManager) context
                        .getSystemService("keyguard"))
                        .newKeyguardLock("unLock");
                keyguardLock.disableKeyguard();

                PowerManager.WakeLock wl = ((PowerManager) context
                        .getSystemService("power")).newWakeLock(
                        PowerManager.ACQUIRE_CAUSES_WAKEUP
                                | PowerManager.SCREEN_DIM_WAKE_LOCK, "bright");
                // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired. Releasing
                // it at once leaves the screen to time out normally.
                wl.acquire();
                wl.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, such as a missing service, reports false, the same as "was not locked".
            return false;
        }
        return wasKeyguardLocked;
    }
}
