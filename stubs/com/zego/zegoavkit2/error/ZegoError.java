/*
 * Stand-in for the Zego live-room SDK's ZegoError (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoavkit2.error;

/** Error ranges: 1xxxxxxx network/media server, 2xxxxxxx DNS, 3xxxxxxx not logged in. */
public class ZegoError {
    public static boolean isMediaServerNetWorkError(int code) {
        return code / 10_000_000 == 1;
    }

    public static boolean isDNSResolveError(int code) {
        return code / 10_000_000 == 2;
    }

    public static boolean isNotLoginError(int code) {
        return code / 10_000_000 == 3;
    }
}
