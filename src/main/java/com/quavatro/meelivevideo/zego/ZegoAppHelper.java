package com.quavatro.meelivevideo.zego;

/**
 * Hands out the sign key the app registered for a Zego app id; it makes none.
 */
public class ZegoAppHelper {

    /** The key given to ZegoKeeper.setZegoAppInfo for this app id, or null when none was. */
    public static byte[] requestSignKey(long appId) {
        // A key registered for a different app id is not handed out; that case returns null, as
        // when no key was registered.
        return ZegoKeeper.zegoSignKey != null && ZegoKeeper.zegoAppId == appId ? ZegoKeeper.zegoSignKey : null;
    }
}
