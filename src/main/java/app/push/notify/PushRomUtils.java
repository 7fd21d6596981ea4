/*
 * Reads the device brand once at class load and sets one flag for each of six brands, using a
 * substring match on the upper-cased name. getNotificationIcon checks these flags in a fixed order
 * when DebugFlags is on. Every branch, and the fallback, returns R.drawable.ic_launcher.
 */
package app.push.notify;

import android.os.Build;

import app.base.common.util.debug.DebugFlags;

import com.ralteren.qianxi.R;

public class PushRomUtils {
    public static String brand = Build.BRAND.toUpperCase();

    /**
     * These flags are set once at class load and are read only by getNotificationIcon.
     */
    public static boolean isNubia = brand.contains("NUBIA");
    public static boolean isHuawei = brand.contains("HUAWEI");
    public static boolean isHonor = brand.contains("HONOR");
    public static boolean isOppo = brand.contains("OPPO");
    public static boolean isVivo = brand.contains("VIVO");
    public static boolean isSamsung = brand.contains("SAMSUNG");


    public static int getNotificationIcon() {
        if (DebugFlags.enabled) {
            // The first matching brand wins, checked in the order Nubia, Huawei, Honor, Oppo,
            // Vivo, Samsung.
            if (isNubia) {
                return R.drawable.ic_launcher;
            } else if (isHuawei) {
                return R.drawable.ic_launcher;
            } else if (isHonor) {
                return R.drawable.ic_launcher;
            } else if (isOppo) {
                return R.drawable.ic_launcher;
            } else if (isVivo) {
                return R.drawable.ic_launcher;
            } else if (isSamsung) {
                return R.drawable.ic_launcher;
            }
        }
        return R.drawable.ic_launcher;
    }
}
