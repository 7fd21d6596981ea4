/*
 * Stand-in for the China Telecom account SDK's preference store (closed, not served): the saved
 * logs and the integer settings, in the SDK's own shared preferences.
 */
package cn.com.chinatelecom.account.api.e;

import android.content.Context;
import android.content.SharedPreferences;

public final class c_2 {

    private static final String LOGS = "key_c_l_s";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("cn.com.chinatelecom.account.api", Context.MODE_PRIVATE);
    }

    /** The saved logs, "" when there are none. */
    public static String a(Context context) {
        return preferences(context).getString(LOGS, "");
    }

    public static void a(Context context, String logs) {
        preferences(context).edit().putString(LOGS, logs).commit();
    }

    public static int b(Context context, String key, int fallback) {
        return preferences(context).getInt(key, fallback);
    }

    public static void a(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).commit();
    }
}
