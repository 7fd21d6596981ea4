/*
 * Keeps the screen bright with a PowerManager wake lock and releases it after timeoutMillis
 * through a main-looper handler, or earlier through releaseWakeLock. The lock sits in a static
 * field, so every instance shares the one acquired last.
 */
package app.face.detect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;

import java.lang.ref.WeakReference;

public class ScreenWakeLock {
    public PowerManager powerManager;
    /**
     * The 60000 ms default is always replaced by the constructor, which is the only way to build
     * an instance.
     */
    public int timeoutMillis = 60000;
    public Handler handler = new Handler(Looper.getMainLooper());
    public static  PowerManager.WakeLock wakeLock;

    public ScreenWakeLock(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }

        if (powerManager != null) {
            powerManager = null;
        }
    }

    public void acquireWakeLock(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "cameraFace");
            wakeLock.acquire();
            // If releaseWakeLock runs first, this task still fires later, but it finds the lock no
            // longer held and does nothing.
            handler.postDelayed(new WakeLockReleaseTask(), timeoutMillis);
        }
    }

    public static class WakeLockReleaseTask implements Runnable {
        /**
         * The initializer reads the static wakeLock when the task is created, right after acquire,
         * so it refers to that lock. The weak reference does not keep the lock alive.
         */
        public WeakReference<PowerManager.WakeLock> wakeLockRef = new WeakReference<>(wakeLock);

        @Override
        public void run() {
            if (wakeLockRef.get() != null && wakeLockRef.get().isHeld()) {
                wakeLockRef.get().release();
            }
        }
    }
}
