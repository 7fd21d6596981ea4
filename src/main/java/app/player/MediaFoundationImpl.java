/*
 * Implements the media foundation entry point and its global settings as one process-wide
 * singleton, handed out only for a matching version string. Callers pass the Application through
 * configAndroidApplication. globalSettings, createPlayer and createLiveStream then call
 * initializeLibrary, which loads the native libraries once. When a context exists, it also
 * registers a network watcher and the adaptive-config cache once. Network changes reported by
 * either watcher clear the NetworkLinkPreference cache. config checks each setting's type and
 * applies side effects such as log capture, speaker routing or Nvs init. It stores accepted values
 * in a shared map, which getSetting reads under the same lock.
 */
package app.player;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationConfig.LiveStreamType;
import com.wellara.mediafoundation.MediaFoundationConfig.PlayerType;
import com.wellara.mediafoundation.MediaFoundationConfig.ResultCode;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.quavatro.meelivevideo.LogcatHelper;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.device_adapt.AdaptReqCallback;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoKeeper;
import com.meicam.sdk.NvsStreamingContext;
import com.network_optimization.NetworkLinkPreference;

import support.util.MiscUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/*
媒体套件
 */
public class MediaFoundationImpl implements MediaFoundation, MediaFoundationSettings, AdaptReqCallback {

    /**
     * Mutable state of the singleton. The weak application context and the two once-only flags
     * used by initializeLibrary are guarded by the MediaFoundation class lock; the settings map is
     * guarded by its own monitor.
     */
    public class State {
        public WeakReference<Context> appContext;
        public String appName;
        public boolean libraryLoaded;
        public boolean networkReceiverRegistered;
        public String uid;
        public HashMap<SettingsType, Object> settings;

        /**
         * Set once Nvs init returns a context, after which further licence paths are ignored. A
         * failed init leaves it false, so a later NvsLicencePath call tries again.
         */
        public boolean nvsInitialized;

        State() {
            appContext = new WeakReference<>(null);
            libraryLoaded = false;
            networkReceiverRegistered = false;
            uid = "";
            settings = new HashMap<>();

            nvsInitialized = false;
        }
    }

    public static MediaFoundationImpl instance;
    public MediaFoundationImpl.State state = new State();

    /**
     * Creates the instance lazily under the MediaFoundation class lock, and only for the same
     * version string that libraryVersion reports. Any other version gets null. A null version
     * throws from compareTo.
     */
    public static MediaFoundationImpl getInstance(String version) {
        synchronized (MediaFoundation.class) {
            if (instance == null && version.compareTo("0.1.1.2") == 0) {
                instance = new MediaFoundationImpl();
            }
        }

        if (version.compareTo("0.1.1.2") == 0) {
            return instance;
        }

        return null;
    }

    /**
     * Called by both network watchers on every connectivity change they report.
     */
    public void clearNetworkCache() {
        NetworkLinkPreference.cleanCache();
    }

    /**
     * A null type or value is rejected before any work. Each case checks the value's Java type. A
     * mismatch sets ConfigTypeMismatch or ParameterTypeMismatch and skips storing; the two
     * cache-path cases return at once instead. Accepted values are stored in the settings map at
     * the end unless a case clears bSetToMap. Types without a case are stored unchecked.
     */
    @Override
    public ResultCode config(SettingsType settingsType, Object value) {
        if (settingsType == null || value == null) {
            return ResultCode.ParameterInvalid;
        }

        ResultCode resultCode = ResultCode.OK;
        boolean bSetToMap = true;
        switch (settingsType) {
            case EnableLog:
                if (value instanceof Boolean) {
                    if ((Boolean) value) {
                        LogcatHelper.getInstance(SDKToolkit.getApplicationContext()).start();
                    } else {
                        LogcatHelper.getInstance(SDKToolkit.getApplicationContext()).stop();
                    }
                } else {
                    resultCode = ResultCode.ConfigTypeMismatch;
                    com.quavatro.meelivevideo.Log.e("ConfigTypeMismatch type:" + settingsType);
                }
                break;
            case UserLoudspeaker:
                if (!(value instanceof Boolean)) {
                    resultCode = ResultCode.ConfigTypeMismatch;
                    com.quavatro.meelivevideo.Log.e("ConfigTypeMismatch type:" + settingsType);
                } else {
                    // Speaker routing needs the application context. Without it the call fails
                    // with ConfigTypeMismatch and nothing is stored.
                    Context appContext = state.appContext.get();
                    if (appContext == null) {
                        resultCode = ResultCode.ConfigTypeMismatch;
                        com.quavatro.meelivevideo.Log.e("appContext is null!");
                    } else {
                        boolean enable = ((Boolean) value).booleanValue();
                        AudioManager audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
                        // Speaker on uses normal mode. Speaker off switches to communication mode
                        // and raises the voice-call stream to its maximum volume before the
                        // speakerphone flag is set.
                        if (enable) {
                            audioManager.setMode(AudioManager.MODE_NORMAL);
                        } else {
                            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                            audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
                        }
                        audioManager.setSpeakerphoneOn(enable);
                    }
                }
                break;
            // Only the type is checked; the integer just ends up in the settings map.
            case ShortVideoCacheMaxItemsWithInteger:
                if (!(value instanceof Integer)) {
                    resultCode = ResultCode.ConfigTypeMismatch;
                    com.quavatro.meelivevideo.Log.e("ConfigTypeMismatch type:" + settingsType);
                }
                break;
            // Stored here and again by the common put below, since resultCode stays OK.
            case ShortVideoCacheFileDataSizeWithLong:
                if (value instanceof Long) {
                    state.settings.put(SettingsType.ShortVideoCacheFileDataSizeWithLong, value);
                } else {
                    com.quavatro.meelivevideo.Log.e("ParameterTypeMismatch " + settingsType);
                    return ResultCode.ParameterTypeMismatch;
                }
                break;
            case EnableLiveStreamCallback:
                if (!(value instanceof Boolean)) {
                    resultCode = ResultCode.ConfigTypeMismatch;
                    com.quavatro.meelivevideo.Log.e("ConfigTypeMismatch type:" + settingsType);
                }
                break;
            case ShortVideoCacheStorageDirectoryWithString:
                if (value instanceof String) {
                    state.settings.put(SettingsType.ShortVideoCacheStorageDirectoryWithString, value);
                } else {
                    com.quavatro.meelivevideo.Log.e("ParameterTypeMismatch " + settingsType);
                    return ResultCode.ParameterTypeMismatch;
                }
                break;
            case NvsLicencePath:
                //保证该数值只被赋值一次
                if (value instanceof String) {
                    if (!state.nvsInitialized) {
                        // Uses the application context stored by configAndroidApplication; if none
                        // has been stored yet, getAppContext passes null here.
                        NvsStreamingContext streamingContext = NvsStreamingContext.init(getAppContext(), (String) value, 0);
                        state.nvsInitialized = (streamingContext != null);
                    }
                } else {
                    resultCode = ResultCode.ConfigTypeMismatch;
                    com.quavatro.meelivevideo.Log.e("ConfigTypeMismatch type:" + settingsType);
                }
                break;
            // Expects a map holding an ActionSettingType string. One specific key releases the
            // Zego SDK and is not stored. Any other key, or a value that is not a string, leaves
            // the whole map to be stored as the setting.
            case CustomActionSettingWithHashMap:
                if (!(value instanceof HashMap)) {
                    com.quavatro.meelivevideo.Log.e("queryValue is not HashMap!");
                    resultCode = ResultCode.ParameterTypeMismatch;
                } else {
                    HashMap data = (HashMap) value;
                    if (!data.containsKey("ActionSettingType")) {
                        com.quavatro.meelivevideo.Log.e("HashMap not contain key:'ActionSettingType'!");
                        resultCode = ResultCode.ParameterTypeMismatch;
                    } else {
                        Object obj = data.get("ActionSettingType");
                        if (obj instanceof String) {
                            String strKey = (String) obj;
                            if (strKey.equals("73765ecc-39f1-11eb-9418-ef43a6abd65f")) {
                                com.quavatro.meelivevideo.Log.e("Release Zego");
                                ZegoKeeper.releaseZegoSDK();
                                bSetToMap = false;
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Synchronized on the map itself, the same monitor that getSetting uses.
        if (resultCode == ResultCode.OK && bSetToMap) {
            synchronized (state.settings) {
                state.settings.put(settingsType, value);
            }
        }
        return resultCode;
    }

    /**
     * Every request for the settings interface first makes sure the library is initialized, so the
     * first such call pays the load cost.
     */
    @Override
    public MediaFoundationSettings globalSettings() {
        initializeLibrary();
        return this;
    }

    /**
     * Keeps only the application context, and only the first one given. Later calls, or a null
     * Application, change nothing.
     */
    @Override
    public void configAndroidApplication(Application context) {
        Context appContext = null;
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        if (appContext != null) {
            if (getAppContext() == null) {
                synchronized (MediaFoundation.class) {
                    state.appContext = new WeakReference<>(appContext);
                    // SDKToolkit receives the Application itself, while this class stores its
                    // application context.
                    SDKToolkit.setApplicationContext(context);
                }
            }
        }
    }

    @Override
    public void configAppUserID(String userID) {
        state.uid = userID;
    }

    @Override
    public void configAppIdentityInfo(String appName, HashMap<String, Object> data) {
        // The data map is not used; only the name is kept and passed on to SDKToolkit.
        state.appName = appName;
        SDKToolkit.setAppName(appName);
    }

    @Override
    public String libraryVersion() {
        return "Android_ver:0.1.1.2";
    }

    /**
     * Runs under the MediaFoundation class lock and does each step once. Native libraries load on
     * the first call. Network watching and the adaptive-config cache are set up on the first call
     * that finds an application context. A call made before configAndroidApplication therefore
     * loads the libraries but defers the rest.
     */
    @Override
    public void initializeLibrary() {
        synchronized (MediaFoundation.class) {
            if (!state.libraryLoaded) {
                // loading library.
                VideoEngine.loadLibraries();
                state.libraryLoaded = true;
            }

            if (!state.networkReceiverRegistered) {
                Context context = getAppContext();
                if (context != null) {
                    // API 24 and later use a default-network callback. Older releases fall back to
                    // the CONNECTIVITY_ACTION broadcast handled by NetworkChangeReceiver. Both
                    // paths clear the link cache on a change.
                    if (Build.VERSION.SDK_INT >= 24) {
                        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        manager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
                            @Override
                            public void onAvailable(Network network) {
                                super.onAvailable(network);
                                MediaFoundationImpl.this.clearNetworkCache();
                            }

                            @Override
                            public void onLost(Network network) {
                                super.onLost(network);
                                MediaFoundationImpl.this.clearNetworkCache();
                            }
                        });
                    } else {
                        IntentFilter filter = new IntentFilter();
                        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                        context.registerReceiver(new MediaFoundationImpl.NetworkChangeReceiver(), filter);
                    }
                    //加载自适应配置
                    AdaptConfigMgr.getInstance().setContext(context).initCache(new AdaptReqCallback() {
                        @Override
                        public void onAdaptReqFailure(int i, String s) {
                            // Both outcomes of the adaptive-config request are only logged, and
                            // both go through the error logger.
                            MiscUtils.logErrorConcat("onAdaptReqFailure ", s);
                        }

                        @Override
                        public void onAdaptReqSuccess(int i, String s) {
                            MiscUtils.logErrorConcat("onAdaptReqSuccess ", s);
                        }
                    });

                    // Set only here, after both registrations, so a call that finds no context
                    // leaves the whole setup to be retried by the next call.
                    state.networkReceiverRegistered = true;
                }
            }
        }
    }

    /**
     * Registered only below API 24. It fetches the singleton through getInstance, which creates it
     * if needed, and clears the link cache on every broadcast whatever the connection state.
     */
    public static class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            MediaFoundationImpl mediaFoundationImpl = MediaFoundationImpl.getInstance("0.1.1.2");
            if (networkInfo != null) {
                // connection state is currently unused
                boolean b = networkInfo.isConnected();
            }
            mediaFoundationImpl.clearNetworkCache();
        }
    }

    /**
     * Both factories initialize the library first, then return a new wrapper of the requested type
     * on each call; nothing is cached.
     */
    @Override
    public MediaFoundationPlayer createPlayer(PlayerType playerType) {
        initializeLibrary();
        return new PlayerWrapper(playerType);
    }

    @Override
    public MediaFoundationLiveStream createLiveStream(LiveStreamType type) {
        initializeLibrary();
        return new LiveStreamWrapper(type);
    }

    /**
     * Replaces null or empty entries in the caller's own array with a placeholder string, so the
     * prober gets only non-empty URLs and the caller sees the changed array afterwards. A null
     * array does nothing.
     */
    @Override
    public void probeStreamURL(String[] urls) {
        if (urls == null) {
            return;
        }
        for (int i = 0; i < urls.length; i++) {
            if (urls[i] == null || urls[i].isEmpty()) {
                urls[i] = "invalid_stream_url";
            }
        }
        NetworkLinkPreference.probeStreamURL(urls);
    }

    /**
     * These adapt callbacks of the class itself do nothing; initializeLibrary passes its own
     * anonymous callback, which logs.
     */
    @Override
    public void onAdaptReqFailure(int i, String s) {

    }

    @Override
    public void onAdaptReqSuccess(int i, String s) {

    }

    /**
     * Returns the application context held as weak reference.
     * @return Context
     */
    public Context getAppContext() {
        synchronized (MediaFoundation.class) {
            return state.appContext.get();
        }
    }

    /**
     * Returns the stored value, or defaultValue when nothing is stored for the type. Because
     * config rejects null values, it never stores a null that could hide the default.
     */
    public Object getSetting(SettingsType type, Object defaultValue) {
        synchronized (state.settings) {
            Object object = state.settings.get(type);
            if (object != null) {
                return object;
            }

            return defaultValue;
        }
    }
}
