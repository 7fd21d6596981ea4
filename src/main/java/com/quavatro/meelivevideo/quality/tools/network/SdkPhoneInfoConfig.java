/*
 * Process-wide holder of the current network code and device flags, created once on the first
 * ins() call through the holder class. Its constructor reads the wired-headset state and then runs
 * init, which classifies the network through SdkNetwork.getWorkState before setting
 * isDoubleSimcard.
 */
package com.quavatro.meelivevideo.quality.tools.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

import app.base.AppContext;

public final class SdkPhoneInfoConfig {

    /**
     * Stays WIFI until init or a detection call replaces it; it is volatile so readers on other
     * threads see the latest detection.
     */
    public volatile int netType = SdkNetwork.NetworkType.WIFI;//默认走WIFI

    public boolean isDoubleSimcard = false;

    /**
     * Set once at construction from the wired-headset check and not refreshed afterward.
     */
    public boolean isInHandSet = false;
    public volatile boolean isEmulator = false;

    private boolean checkHeadSetState() {
        AudioManager audioManager = (AudioManager) AppContext.context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager.isWiredHeadsetOn()) {
            return true;
        }
        return false;
    }

    public static final class InstanceHolder {
        public static final SdkPhoneInfoConfig sInstance = new SdkPhoneInfoConfig();
    }

    public static SdkPhoneInfoConfig ins() {
        return InstanceHolder.sInstance;
    }

    private SdkPhoneInfoConfig() {
        isInHandSet = checkHeadSetState();
        init();
    }

    private boolean isDoubleSimcard() {
        return AppContext.context.getApplicationContext() != null;
    }

    @SuppressLint("MissingPermission")
    public void init() {
        // Without an application context, init returns early, leaving netType at its WIFI default
        // and isDoubleSimcard false.
        if (AppContext.context.getApplicationContext() == null) {
            return;
        }
        netType = SdkNetwork.getWorkState();
        isDoubleSimcard = isDoubleSimcard();
    }

    public boolean isOppoPhone() {
        boolean isOppo = false;
        String manufacturer = Build.BRAND;
        // Exact, case-sensitive match on the brand string, so "oppo" does not match.
        if (manufacturer.equals("OPPO")) {
            isOppo = true;
        }
        return isOppo;
    }
}
