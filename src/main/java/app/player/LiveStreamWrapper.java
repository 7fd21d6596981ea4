package app.player;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamLegacy;

import java.lang.ref.WeakReference;

/**
 * LiveStreamWrapper checks parameters and forwards calls to the legacy live stream implementation.
 */
public class LiveStreamWrapper implements MediaFoundationLiveStream {
    /**
     * Public and mutable; every forwarding method reads the pipeline from here, so it has to be
     * set before the stream can be used.
     */
    public Settings2 settings = new Settings2();

    public LegacyHolder legacyHolder = new LegacyHolder();

    /**
     * LiveStreamWrapper's parameters, holding the pipeline and its context weakly.
     */
    public class Settings2 {
        /**
         * This keeps the constructor's value until liveStreamType() overwrites it with the legacy
         * instance's answer.
         */
        public MediaFoundationConfig.LiveStreamType type = MediaFoundationConfig.LiveStreamType.AutoFromURL;
        /**
         * This stays null until configLiveStreamPipeline succeeds. While it is null, or its
         * referent has been collected, param, command, start and stop all return NoPipelineError.
         */
        public WeakReference<Pipeline> pipeline = null;
        public WeakReference<Object> context = null;
    }

    /**
     * Holds the legacy instance and the configured push URL.
     */
    public class LegacyHolder {
        /**
         * The legacy instance is created with the enclosing wrapper, so it exists as soon as the
         * wrapper is constructed.
         */
        public MediaFoundationLiveStreamLegacy legacy = new MediaFoundationLiveStreamLegacy(LiveStreamWrapper.this);
        /**
         * This is set only by a String push URL passed through configLiveStreamParam, and only
         * before the value is forwarded.
         */
        public String path;
    }

    /**
     * @param type Initial live stream type.
     */
    public LiveStreamWrapper(MediaFoundationConfig.LiveStreamType type) {
        this.settings.type = type;
    }

    /**
     * Config the LiveStream parameter through the legacy instance.
     * @param paramType Value of LiveStreamSettingType.
     * @param param Value for the setting.
     * @return ResultCode OK if ok or else.
     */
    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType paramType, Object param) {
        // The pipeline check comes first, so a missing pipeline is reported before a null
        // paramType.
        if (this.settings.pipeline == null) {
            return MediaFoundationConfig.ResultCode.NoPipelineError;
        } else if (this.settings.pipeline.get() == null) {
            return MediaFoundationConfig.ResultCode.NoPipelineError;
        }

        if(paramType == null){
            return MediaFoundationConfig.ResultCode.ParameterInvalid;
        }
        // select legacy
        MediaFoundationLiveStreamLegacy legacy = this.legacyHolder.legacy;
        if (legacy == null) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        MediaFoundationConfig.ResultCode r = MediaFoundationConfig.ResultCode.OK;
        // Only the push URL setting is checked and stored here. Every other type goes to legacy
        // unchecked.
        switch (paramType) {
            case ConfigCommonLiveStreamPushURLWithString: {
                // On a type mismatch, r stays non-OK, so the legacy call below is skipped and path
                // is left unchanged.
                if (param == null || !(param instanceof String)) {
                    r = MediaFoundationConfig.ResultCode.ParameterInvalid;
                } else {
                    this.legacyHolder.path = (String) param;
                }
            }
            break;
        }

        // The legacy instance sees a setting only after the local checks pass. Its own result
        // becomes the return value.
        if (r == MediaFoundationConfig.ResultCode.OK) {
            r = legacy.configLiveStreamParam(paramType, param);
        }
        return r;
    }

    /**
     * Set the pipeline and its context.
     *
     * @param view Pipeline to use.
     * @param context Optional context object, held weakly.
     * @return ResultCode OK if ok or else.
     */
    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamPipeline(MediaFoundationLiveStream.Pipeline view, Object context) {
        MediaFoundationImpl mediaFoundation = MediaFoundationImpl.getInstance("0.1.1.2");
        // The application context is checked before the view, so with no context even a null view
        // returns NoAndroidApplicationContextError. When getInstance gives null, this check is
        // skipped.
        if (mediaFoundation != null && mediaFoundation.getAppContext() == null) {
            return MediaFoundationConfig.ResultCode.NoAndroidApplicationContextError;
        }

        if (view == null) {
            return MediaFoundationConfig.ResultCode.ParameterInvalid;
        }
        // select legacy
        MediaFoundationLiveStreamLegacy legacy = this.legacyHolder.legacy;
        if (legacy == null) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        // SUCCESS if set pipeline view and app context together
        if (this.settings != null && this.legacyHolder != null) {
            // The wrapper holds the references weakly and does not keep the pipeline alive. The
            // caller must keep its own strong reference, or later calls fail with NoPipelineError.
            this.settings.pipeline = new WeakReference<Pipeline>(view);
            this.settings.context = new WeakReference<Object>(context);
            // view is held strongly as a parameter here, so the pipeline check passes. A null
            // context is accepted; a non-null one must still be reachable.
            if (this.settings.pipeline.get() != null && ((context == null) || (this.settings.context.get() != null))) {
                // Both weak references are stored before the legacy call, whatever result the
                // legacy call gives.
                return legacy.configLiveStreamPipeline(view, context);
            }
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        this.settings.context.clear();
        this.settings.context = null;
        this.settings.pipeline.clear();
        this.settings.pipeline = null;
        return MediaFoundationConfig.ResultCode.GenericError;
    }

    /**
     * Get LiveStream Type, determine by legacy.
     *
     * @return LiveStreamType LiveStreamType.
     */
    @Override
    public MediaFoundationConfig.LiveStreamType liveStreamType() {
        // select legacy
        MediaFoundationLiveStreamLegacy legacy = this.legacyHolder.legacy;
        if (legacy != null) {
            // Each call refreshes the cached type from legacy, so the cached value is only a
            // fallback.
            this.settings.type = legacy.liveStreamType();
        }
        return this.settings.type;
    }

    /**
     * Perform a command through the legacy instance.
     *
     * @param paramType LiveStreamSettingType.
     * @param param Value of LiveStreamSettingType.
     * @param context Additional command argument.
     * @return ResultCode OK if ok or else.
     */
    @Override
    public MediaFoundationConfig.ResultCode performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType paramType, Object param, Object context) {
        if (this.settings.pipeline == null || this.settings.pipeline.get() == null) {
            return MediaFoundationConfig.ResultCode.NoPipelineError;
        }

        if(paramType == null){
            return MediaFoundationConfig.ResultCode.ParameterInvalid;
        }

        // select legacy
        MediaFoundationLiveStreamLegacy legacy = this.legacyHolder.legacy;
        if (legacy == null) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        MediaFoundationConfig.ResultCode r = MediaFoundationConfig.ResultCode.OK;
        // There are no local checks, so every non-null command reaches legacy.
        switch (paramType) {

        }

        if (r == MediaFoundationConfig.ResultCode.OK) {
            r = legacy.performLiveStreamCommand(paramType, param, context);
        }
        return r;
    }

    /**
     * Start LiveStream through the legacy instance.
     *
     * @return ResultCode OK if ok or else.
     */
    @Override
    public MediaFoundationConfig.ResultCode startLiveStream() {
        if (this.settings.pipeline == null || this.settings.pipeline.get() == null) {
            return MediaFoundationConfig.ResultCode.NoPipelineError;
        }

        // select legacy
        MediaFoundationLiveStreamLegacy legacy = this.legacyHolder.legacy;
        if (legacy == null) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        return legacy.startLiveStream();
    }

    /**
     * Stop LiveStream through the legacy instance.
     *
     * @return ResultCode OK if ok or else.
     */
    @Override
    public MediaFoundationConfig.ResultCode stopLiveStream() {
        if (this.settings.pipeline == null || this.settings.pipeline.get() == null) {
            return MediaFoundationConfig.ResultCode.NoPipelineError;
        }

        // select legacy
        MediaFoundationLiveStreamLegacy legacy = this.legacyHolder.legacy;
        if (legacy == null) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }

        return legacy.stopLiveStream();
    }
}
