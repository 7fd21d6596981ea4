/*
 * Holds the SDK app id, sign key and test-environment flag in static fields for the whole process.
 * The setters first pass values to the AUDIO_LIVE wrapper, which ZegoFactory creates on demand,
 * then record them; getZegoAppInfo() reads them back, and releaseZegoSDK() releases the factory
 * instances.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

import java.util.HashMap;

public class ZegoKeeper {
    public static    long zegoAppId;
    public static    byte[] zegoSignKey;
    public static    boolean zegoEnv;


    /**
     * Builds a new map on each call with keys "appId", "signKey" and "zegoEnv"; before any setter
     * runs they hold 0, null and false.
     */
    public static HashMap getZegoAppInfo(){
        HashMap map = new HashMap();
        map.put("appId",zegoAppId);
        map.put("signKey",zegoSignKey);
        map.put("zegoEnv",zegoEnv);
        return map;
    }


    /**
     * Releases both factory instances but leaves the stored app id, key and env flag in place.
     */
    public static void releaseZegoSDK(){
        ZegoFactory.releaseInstance();
    }

    /**
     * Use only AudioLive.
     */
    public static void setZegoAppInfo(long appId, byte[] signKey) {
        ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE).setSDKInfo(appId , signKey);
        ZegoKeeper.zegoAppId = appId;
        ZegoKeeper.zegoSignKey = signKey;
        SDKToolkit.INKELOGE("zegolog", "setZegoAppInfo " + "appId:" + appId);
    }

    public static void setZegoTestEnv(boolean enable) {
        ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE).setTestEnv(enable);
        ZegoKeeper.zegoEnv = enable;
    }
    
    /** Registers the app info for env ids 1 and 2; appEnvID is only logged */
    public static void setZegoAppInfo(int appEnvID, long appId, byte[] signKey) {
        IZegoSaber audioLiveWrapper = ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
        SDKToolkit.INKELOGE("zegolog", "setZegoAppInfo "+"appenvid:"+appEnvID+", appId:"+appId);
        audioLiveWrapper.setSDKInfo(1 , appId , signKey);
        audioLiveWrapper.setSDKInfo(2 , appId , signKey);
        ZegoKeeper.zegoAppId = appId;
        ZegoKeeper.zegoSignKey = signKey;
    }
}
