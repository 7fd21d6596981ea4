/*
 * Reads the active connection through activeNetwork and reduces it to a number code. isAvailable
 * uses the caller's Context, while kind and isKind use AppContext.context, so those two answer 0
 * while that context is null.
 */
package com.quavatro.ingkee.mechanism.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import app.base.AppContext;

/**
 * The device's connection: whether there is one, and of which kind (0 none, 1 WiFi, 4 2G, 5 3G,
 * 6 4G, 7 5G).
 */
public class Network {

    public static boolean isAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** Whether the current connection is of the given kind. */
    public static boolean isKind(int kind) {
        return kind() == kind;
    }

    public static int kind() {
        NetworkInfo info = activeNetwork(AppContext.context);
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // WiFi is checked before the mobile subtype, because a WiFi connection's subtype does not
        // describe a mobile generation.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 1;
        }
        // LTE gives 6, NR gives 7, and the five listed older types give 4. Any other subtype,
        // including one not listed here, falls to 5.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 6;
            case TelephonyManager.NETWORK_TYPE_NR:
                return 7;
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return 4;
            default:
                return 5;
        }
    }

    /**
     * A null context or a missing connectivity service gives null, and callers read null as no
     * connection.
     */
    static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
