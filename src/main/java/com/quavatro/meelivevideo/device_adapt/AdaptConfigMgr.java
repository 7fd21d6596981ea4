package com.quavatro.meelivevideo.device_adapt;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.quavatro.meelivevideo.ServerAdaptParams;

/**
 * The device's media settings: the chipset defaults of AdaptFeature, replaced by what the adapt
 * server answers for this model and CPU. The last answer is kept in the preferences, so a start
 * without the server still gets it. The values the server does not send keep their defaults.
 */
public class AdaptConfigMgr {

    public static final String PREFS = "inkeKeyForAdapt";
    public static final String KEY_PARAMS = "adapt_params";
    /**
     * Sent as the callback's "what". One initCache can report WHAT_CACHE and later WHAT_SERVER.
     */
    public static final int WHAT_SERVER = 0;
    public static final int WHAT_CACHE = 1;

    public static AdaptConfigMgr instance;

    /** Where the adapt request goes; its REQUEST_URL is the server's address. */
    public AdaptReqPram reqPram = new AdaptReqPram();
    public Context context;

    public int hevcDecodeMode;
    public int hwHevcEnc;
    public int agcMode;
    public int deviceUseJavaRecord;
    public int mtsOffsetOfAndroid;
    public int mtsOffsetOfiOS;
    public int mixMtsOffset;

    /**
     * Created lazily under the class lock. Call setContext before initCache, which reads context
     * at once.
     */
    public static synchronized AdaptConfigMgr getInstance() {
        if (instance == null) {
            instance = new AdaptConfigMgr();
        }
        return instance;
    }

    public AdaptConfigMgr setContext(Context context) {
        // The application context is kept, so an activity passed here is not held.
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * Applies the kept answer at once, then asks the server on a worker thread; the callback hears
     * WHAT_CACHE or WHAT_SERVER with the answer's text, or the failure of the request.
     */
    public void initCache(final AdaptReqCallback callback) {
        final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String kept = prefs.getString(KEY_PARAMS, null);
        // A kept answer that no longer applies is skipped, and the callback hears nothing for the
        // cache.
        if (kept != null && apply(kept) && callback != null) {
            callback.onAdaptReqSuccess(WHAT_CACHE, kept);
        }
        // The URL is read when initCache is called; changing reqPram afterwards does not affect
        // this request.
        final IHttpHelper.Stub request = new IHttpHelper.Stub(reqPram.getRequestUrl()) {
            @Override
            public void parseResult(String result) {
                // A rejected answer throws before it is stored, so the preferences only ever hold
                // answers that applied.
                if (!apply(result)) {
                    throw new IllegalArgumentException("not an adapt answer: " + result);
                }
                prefs.edit().putString(KEY_PARAMS, result).apply();
            }
        };
        request.setEventCallback(new IHttpEventCallback() {
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onAdaptReqSuccess(WHAT_SERVER, result);
                }
            }

            @Override
            public void onFailed(int statusCode, String result) {
                if (callback != null) {
                    callback.onAdaptReqFailure(statusCode, result);
                }
            }
        });
        // Each call starts its own thread, and calls are not serialized.
        new Thread(request::request, "AdaptConfigMgr").start();
    }

    /** False when the text is no answer with device info. */
    public boolean apply(String text) {
        ServerAdaptParams params;
        try {
            // Gson answers null for null or empty text and throws on malformed text; both cases
            // give false.
            params = new Gson().fromJson(text, ServerAdaptParams.class);
        } catch (RuntimeException e) {
            return false;
        }
        // A non-zero dm_error or a missing info block rejects the answer and leaves the current
        // settings untouched.
        if (params == null || params.getDm_error() != 0 || params.getInfo() == null) {
            return false;
        }
        AdaptFeature.getInstance().SetAdaptParams(params);
        return true;
    }

    public boolean SupportHardcode() {
        return AdaptFeature.getInstance().mHardware_encoder_enable;
    }

    public boolean SupportBeauty() {
        return AdaptFeature.getInstance().mBeauty_enable;
    }

    /** Camera effects run on the beauty pipeline. */
    public boolean getSupportCameraEffect() {
        return AdaptFeature.getInstance().mBeauty_enable;
    }

    /** Every preprocessing effect needs the beauty pipeline. */
    public boolean isSupportPreprocess(int effect) {
        // The effect value is never looked at; every effect gets the same answer.
        return AdaptFeature.getInstance().mBeauty_enable;
    }

    /** 1 decodes in hardware. */
    public int getDecodeMode() {
        return AdaptFeature.getInstance().mHardware_decoder_enable ? 1 : 0;
    }

    public int getHevcDecodeMode() {
        return hevcDecodeMode;
    }

    public int getHwHevcEnc() {
        return hwHevcEnc;
    }

    public int getAgcMode() {
        return agcMode;
    }

    public int getDeviceUseJavaRecord() {
        return deviceUseJavaRecord;
    }

    public int getMtsOffsetOfAndroid() {
        return mtsOffsetOfAndroid;
    }

    public int getMtsOffsetOfiOS() {
        return mtsOffsetOfiOS;
    }

    public int getMixMtsOffset() {
        return mixMtsOffset;
    }
}
