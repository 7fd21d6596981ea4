package com.wellara.mediafoundation;

/**
 * Groups a library version constant and three enums whose constants carry int codes: ResultCode
 * for call results, PlayerType and LiveStreamType for MediaFoundation's create methods. In each
 * enum every constant's value is the one above plus one, starting at 0, so values match
 * declaration order.
 */
public interface MediaFoundationConfig {


    //! Global Library Version String
    static final String MediaFoundationVersion = "0.1.1.2";



    /** 返回值代码集合 **/
    enum ResultCode {
        /**
         * OK is 0 and each next code adds one, giving GenericError 3 and MaxValue 18; inserting a
         * constant shifts every value after it, and a constant may only reference constants
         * declared above it.
         */
        OK(0),
        DisagreeAdvise(OK.getIntValue() + 1),
        FeatureNotSupported(DisagreeAdvise.getIntValue() + 1),
        GenericError(FeatureNotSupported.getIntValue() + 1),
        NoPipelineError(GenericError.getIntValue() + 1),
        NoLiveStreamPushURL(NoPipelineError.getIntValue() + 1),
        NoPlayerPullURL(NoLiveStreamPushURL.getIntValue() + 1),
        MissingAudioDevice(NoPlayerPullURL.getIntValue() + 1),
        MissingVideoDevice(MissingAudioDevice.getIntValue() + 1),
        ConfigTypeMismatch(MissingVideoDevice.getIntValue() + 1),
        CommandTypeMismatch(ConfigTypeMismatch.getIntValue() + 1),
        ParameterTypeMismatch(CommandTypeMismatch.getIntValue() + 1),
        ParameterInvalid(ParameterTypeMismatch.getIntValue() + 1),
        ParameterComponentNameInvalid(ParameterInvalid.getIntValue() + 1),
        OBSLibraryError(ParameterComponentNameInvalid.getIntValue() + 1),
        ZegoLibraryError(OBSLibraryError.getIntValue() + 1),
        ZegoLogicError(ZegoLibraryError.getIntValue() + 1),
        NoAndroidApplicationContextError(ZegoLogicError.getIntValue() + 1),
        MaxValue(NoAndroidApplicationContextError.getIntValue() + 1);

        public final int value;

        ResultCode(int value) {
            this.value = value;
        }

        /**
         * Later constants read this while being built; it returns the same number as value.
         */
        public int getIntValue() {
            return value;
        }
    }

    //! 播放器类型集合
    enum PlayerType {
        /**
         * Player codes run from AutoFromURL 0 through MaxValue 11, so ZegoAudioOnly is 10.
         */
        AutoFromURL(0),
        IJKPlayerProvider(AutoFromURL.getIntValue() + 1),
        IJKPlayerDiskFile(IJKPlayerProvider.getIntValue() + 1),
        IJKPlayerMemoryData(IJKPlayerDiskFile.getIntValue() + 1),
        IJKPlayerVODStream(IJKPlayerMemoryData.getIntValue() + 1),
        IJKPlayerHttpFlv(IJKPlayerVODStream.getIntValue() + 1),
        IJKPlayerKronosStream(IJKPlayerHttpFlv.getIntValue() + 1),
        IJKPlayerKronosAudioOnly(IJKPlayerKronosStream.getIntValue() + 1),
        ZegoProvider(IJKPlayerKronosAudioOnly.getIntValue() + 1),
        ZegoStream(ZegoProvider.getIntValue() + 1),
        ZegoAudioOnly(ZegoStream.getIntValue() + 1),
        MaxValue(ZegoAudioOnly.getIntValue() + 1);

        public final int value;

        PlayerType(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return value;
        }
    }

    //! 推流类型集合
    enum LiveStreamType {
        /**
         * Stream codes run from AutoFromURL 0 through MaxValue 15, so VideoRecorder is 14.
         */
        AutoFromURL(0),
        RTMPStream(AutoFromURL.getIntValue() + 1),
        KronosProvider(RTMPStream.getIntValue() + 1),
        KronosStream(KronosProvider.getIntValue() + 1),
        KronosVRLive(KronosStream.getIntValue() + 1),
        KronosAudioOnly(KronosVRLive.getIntValue() + 1),
        OBSProvider(KronosAudioOnly.getIntValue() + 1),
        OBSRTMPStream(OBSProvider.getIntValue() + 1),
        OBSKronosStream(OBSRTMPStream.getIntValue() + 1),
        OBSKronosAudioOnly(OBSKronosStream.getIntValue() + 1),
        ZegoProvider(OBSKronosAudioOnly.getIntValue() + 1),
        ZegoStream(ZegoProvider.getIntValue() + 1),
        ZegoAudioOnly(ZegoStream.getIntValue() + 1),
        AudioRecorder(ZegoAudioOnly.getIntValue() + 1),
        VideoRecorder(AudioRecorder.getIntValue() + 1),
        MaxValue(VideoRecorder.getIntValue() + 1);

        public final int value;

        LiveStreamType(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return value;
        }
    }

}
