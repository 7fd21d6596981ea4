package com.quavatro.meelivevideo;

import android.content.Context;

import com.quavatro.ingkee.mechanism.network.Network;

/**
 * The class of the device's current connection, as the senders log it.
 */
public class NetworkUtil {

    /** "WIFI", "2G", "3G", "4G", "5G", or "NONE" without a connection. */
    public static String getNetworkClass(Context context) {
        if (!Network.isAvailable(context)) {
            return "NONE";
        }
        // kind() reads the app context, not this one. If it answers 0 or any unlisted value, the
        // result is "3G".
        switch (Network.kind()) {
            case 1:
                return "WIFI";
            case 4:
                return "2G";
            case 6:
                return "4G";
            case 7:
                return "5G";
            default:
                return "3G";
        }
    }
}
