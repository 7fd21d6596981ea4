/*
 * Stand-in for the JPush SDK's entry point (closed, not served; its servers can't be had here).
 * init hands out the registration id at once, made from this device's Android id and the app's
 * package, so the same install keeps the same id; nothing is sent anywhere.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class JPushInterface {

    /** The broadcast of a pushed custom message, its text in EXTRA_MESSAGE. */
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    public static volatile boolean debugMode;
    public static volatile boolean lbsEnabled = true;
    public static volatile String registrationId = "";

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "/" + context.getPackageName();
        registrationId = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    public static void setLbsEnable(Context context, boolean enable) {
        lbsEnabled = enable;
    }

    /** "" until init. */
    public static String getRegistrationID(Context context) {
        return registrationId;
    }
}
