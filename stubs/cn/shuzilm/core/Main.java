/*
 * Stand-in for the Shuzilm device-id SDK (closed, not served): the ids it hands out are derived from
 * this device (its Android id and the app), so the same device gets the same ids; nothing is sent
 * anywhere and the app key is not checked.
 */
package cn.shuzilm.core;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Main {

    public static void init(Context context, String key) {
    }

    /** The device id for the channel, handed to the listener. */
    public static void getQueryID(Context context, String channel, String message, int option, Listener listener) {
        listener.handler("D" + digest(context, "query:" + channel));
    }

    /** The open anonymous device id, handed to the listener. */
    public static void getOpenAnmsID(Context context, Listener listener) {
        listener.handler(digest(context, "oaid"));
    }

    private static String digest(Context context, String purpose) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String source = context.getPackageName() + "|" + androidId + "|" + purpose;
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(source.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.substring(0, 32);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
