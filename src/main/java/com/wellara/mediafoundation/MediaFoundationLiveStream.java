/*
 * Declares the contract of a live-stream object together with the vocabulary used to drive it:
 * capture-resolution strings written as two numbers joined by 'x', beauty-version tags, small
 * enums whose members each carry an explicit int code, and one large LiveStreamSettingType enum of
 * configuration, command and event codes. Callers pick a LiveStreamSettingType member and hand it,
 * with an untyped Object payload, to configLiveStreamParam or performLiveStreamCommand. The
 * Pipeline callback registered through configLiveStreamPipeline receives codes from the same enum
 * as its eventType. Because payloads are Object, the type each code expects is recorded only in
 * the comment above that code, and matching code to payload is left to the caller. Every method
 * returns a MediaFoundationConfig.ResultCode and none declares a checked exception.
 */
package com.wellara.mediafoundation;

/**
 * Fields declared in an interface are implicitly public static final, and nested enums, interfaces
 * and classes are implicitly static, so every constant below is read as
 * MediaFoundationLiveStream.X with no instance, and all implementations share the same values.
 */
public interface MediaFoundationLiveStream {
    //1080P
    String MobileCameraCapture_1080P = "1080x1920";
    //720P
    String MobileCameraCapture_720P = "720x1280";
    //144P
    String MobileCameraCapture_144P = "144x192";
    //美颜算法版本号
    String BeautyVersion1 = "oldBeautyVersion";
    /**
     * The version tags are plain Strings rather than enum members, so wherever one is passed as a
     * String payload the compiler cannot check that the text is one of these three; referring to
     * the constants keeps the exact spelling.
     */
    String BeautyVersion2 = "newBeautyVersion";
    String BeautyVersionLab = "lab20BeautyVersion";
    //直播推流相关的几个状态
    public enum LiveStreamWorkingStatus {
        /**
         * Codes run 0 to 8 in declaration order, so value equals ordinal() for each real member.
         * MaxValue at 9 is an ordinary constant, so values() also returns it and a loop over all
         * statuses has to skip it. EventCommonLiveStreamWorkingStatus is commented as an integer
         * payload in this range, so a receiver gets the int code, e.g. 3 for NetworkUnavailable.
         */
        AudioStartCapture(0),
        VideoStartCapture(1),
        PublishOrRecordStart(2),
        NetworkUnavailable(3),
        RequestSwitchPushURL(4),
        NetworkQualityUnstable(5),
        BackgroundMusicStart(6),
        BackgroundMusicComplete(7),
        NetworkPrepared(8),
        MaxValue(9);
        /**
         * Public and final, so it can be read directly or through getIntValue(); both give the
         * same number and neither can change after the constant is built.
         */
        public final int value;

        /**
         * Enum constructors run only for the constants listed above, once each, during class
         * initialisation, so the set of codes is fixed at compile time.
         */
        private LiveStreamWorkingStatus(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return this.value;
        }
    }

    /**
     * Codes equal ordinals. The FullScreen variants at 4 to 7 line up with the plain modes at 0 to
     * 3 in the same order, each exactly 4 higher: AspectFill 0 pairs with FullScreenAspectFill 4,
     * AspectFit 2 with FullScreenAspectFit 6 and Fill 3 with FullScreenFill 7. The default named
     * for ConfigCommonPreviewRenderModeWithEnumValue, AspectFill, is therefore code 0.
     */
    public enum LiveStreamPreviewRenderMode {
        AspectFill(0),//根据屏幕比例进行剪切渲染图像，使得采集到的数据填充整个屏幕
        AspectFillAnchorTopLeft(1),//根据屏幕比例进行剪切渲染图像，使得采集到的数据填充整个屏幕，并锚定左上角
        AspectFit(2),//等比缩放图像，完整显示采集到的画面
        Fill(3),//拉伸图像至全屏。如果视频分辨率的长宽比与屏幕的长宽比不同，图像可能会被拉伸，未填充的部分由黑色填充
        FullScreenAspectFill(4),//FullScreenAspectFill、FullScreenAspectFillAnchorTopLeft、FullScreenAspectFit与对应模式效果一致，不做额外采集分辨率的处理
        FullScreenAspectFillAnchorTopLeft(5),
        FullScreenAspectFit(6),
        FullScreenFill(7),//与Fill效果一致，不做额外采集分辨率的处理
        InvokerCustomControl(8),//不做 SDK 内部视频渲染，用户自行对视频数据进行渲染并显示
        MaxValue(9);
        public final int value;

        private LiveStreamPreviewRenderMode(int value) {
            this.value = value;
        }

        /**
         * Returns the code sent for a render mode; for this enum it also equals ordinal(), but
         * callers should still use this method so that a later renumbering cannot silently change
         * what they send.
         */
        public int getIntValue() {
            return this.value;
        }
    }
    /**
     * Four combinations of two on/off switches, preview and stream, plus NotSupported. The codes
     * are not bit flags: both on is 2 and both off is 3, while a bitwise OR of the two single-on
     * codes 0 and 1 gives 1, which means preview off and stream on. Each combination must be
     * picked as a whole member and cannot be built from parts.
     */
    public enum LiveStreamCameraCaptureMirrorMode {
        PreviewOnLiveStreamOff(0),
        PreviewOffLiveStreamOn(1),
        PreviewLiveStreamBothOn(2),
        PreviewLiveStreamBothOff(3),
        NotSupported(4),
        MaxValue(5);
        public final int value;

        private LiveStreamCameraCaptureMirrorMode(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return this.value;
        }
    }

    //合拍相关的
    public enum LiveStreamAVRecorderSpeedMode {
        /**
         * Speeds are ordered slowest to fastest with Normal in the middle at 2, so comparing two
         * codes with < or > orders the speeds, e.g. Slow (1) is below Fast (3). MaxValue (5)
         * equals the number of real speeds.
         */
        Slowest(0),
        Slow(1),
        Normal(2),
        Fast(3),
        Fastest(4),
        MaxValue(5);
        public final int value;

        private LiveStreamAVRecorderSpeedMode(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return this.value;
        }
    }

    /**
     * Codes are not contiguous: 4 and 7 are skipped, so value and ordinal() part ways after
     * ZegoKongLing. InkeTuoKouXiu has ordinal 4 but value 5, InkeLiangLiYanChang has ordinal 6 but
     * value 8, and InkeYuanRun has ordinal 9 but value 11. Turning a received int back into a
     * member therefore means scanning values() for an equal value; indexing values() by the int
     * would pick the wrong entry or overrun it.
     */
    public enum LiveStreamHumanVoiceReverbType {
        None(0),
        ZegoShenQing(1),
        ZegoKTV(2),
        ZegoKongLing(3),
        InkeTuoKouXiu(5),
        InkeZiYouTanChang(6),
        InkeLiangLiYanChang(8),
        InkeKongLingYanChang(9),
        InkeMaiMengLingChang(10),
        InkeYuanRun(11),
        MaxValue(12);
        /**
         * Holds the external code, which for this enum is the only reliable number to send or
         * store; ordinal() agrees with it only for the first four members.
         */
        public final int value;

        private LiveStreamHumanVoiceReverbType(int value) {
            this.value = value;
        }

        /**
         * Use this rather than ordinal() when a reverb type leaves as an int; for example None
         * yields 0 and MaxValue yields 12, even though MaxValue's ordinal is 10.
         */
        public int getIntValue() {
            return this.value;
        }
    }

    /**
     * Nine pitch steps centred on InkeToneNone at 4. Subtracting 4 from a code gives the signed
     * step that matches each name: InkeToneLower2 (2) is -2, InkeToneHigher3 (7) is +3,
     * InkeToneLower4 (0) is -4. Unlike most enums here it has no MaxValue member, so
     * values().length, which is 9, is the count.
     */
    public enum LiveStreamTone {
        InkeToneLower4(0),
        InkeToneLower3(1),
        InkeToneLower2(2),
        InkeToneLower1(3),
        InkeToneNone(4),
        InkeToneHigher1(5),
        InkeToneHigher2(6),
        InkeToneHigher3(7),
        InkeToneHigher4(8);
        /**
         * Read this, not a float, when converting a tone to a number; it is an int from 0 to 8
         * even where a payload is commented as a float type.
         */
        public final int value;

        private LiveStreamTone(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return this.value;
        }
    }

    /**
     * Default at 0 stands apart from the two physical choices. The switch-camera command is
     * commented as ranging over 1 and 2 without 0, which in this enum are Back and Front, so
     * Default is excluded from that range.
     */
    public enum LiveStreamCameraType {
        Default(0),
        Back(1),
        Front(2),
        MaxValue(3);
        /**
         * Same code scheme as the other enums: value equals ordinal(), and MaxValue (3) is the
         * count of real members.
         */
        public final int value;

        private LiveStreamCameraType(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return this.value;
        }
    }

    /**
     * Has no members and holds no state; as a class nested in an interface it is implicitly public
     * and static, so it can be created with new MediaFoundationLiveStream.EmptyMarker() without
     * any stream instance.
     */
    class EmptyMarker {
    }

    /**
     * Codes 0 to 4 equal ordinal(), and MaxValue at 5 equals the number of real members, so an
     * array of length MaxValue.getIntValue() can be indexed by any real member's code without
     * going out of range.
     */
    public enum LiveStreamBeautyFaceBeautyType {
        Filter(0),
        Smooth(1),
        White(2),
        Redden(3),
        Pink(4),
        MaxValue(5);
        public final int value;

        private LiveStreamBeautyFaceBeautyType(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return this.value;
        }
    }

    /**
     * Ten reshape adjustments at codes 0 to 9, with MaxValue at 10 as their count. Codes are
     * contiguous, so a code c is a valid adjustment only when 0 <= c < 10, and a value of 10 or
     * more names no adjustment.
     */
    public enum LiveStreamBeautyFaceReshapeType {
        FaceThin(0),//瘦脸程度
        EyeEnlarge(1),//大眼程度
        Forehead(2),//额头长度调节
        NoseThin(3),//窄鼻强度
        Mouth(4),//嘴巴调整强度。
        FaceLittle(5),//小脸强度
        Chin(6),//下巴强度
        FaceNarrow(7),//窄脸强度
        Cheek(8),//脸颊强度
        Jaw(9),//下颌强度
        MaxValue(10);
        /**
         * Fixed per constant at construction; reshape codes equal ordinal(), but code kept outside
         * Java should be matched against this field rather than against declaration order.
         */
        public final int value;

        private LiveStreamBeautyFaceReshapeType(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return this.value;
        }
    }

    /**
     * Filter appears here at code 2 and also in LiveStreamBeautyFaceBeautyType at code 0; the two
     * enums are distinct types, so their ints must not be interchanged, because 2 in that enum
     * means White.
     */
    public enum LiveStreamBeautyEffectType {
        Detect(0),
        FaceReshape(1),
        Filter(2),
        Sticker(3),
        FaceBeauty(4),
        MaxValue(5);
        /**
         * Set once in the constructor; Detect is 0 and the four visible effects follow at 1 to 4,
         * with MaxValue 5 as the count.
         */
        public final int value;

        private LiveStreamBeautyEffectType(int value) {
            this.value = value;
        }

        public int getIntValue() {
            return this.value;
        }
    }

    /**
     * Each code is a literal block base such as 11000, the previous constant's code plus one, or
     * its block base plus a fixed offset. An enum constant may read only constants declared above
     * it, which is why every reference points upward; naming a later one fails to compile as an
     * illegal forward reference. Inserting an entry inside a chained run renumbers every later
     * entry of that run: one added after ConfigCommonCategory moves
     * ConfigCommonGameCaptureFlagWithBoolean from 11026 to 11027, while offset-based entries such
     * as the Zego ones at 41001 to 41004 keep their codes.
     */
    public enum LiveStreamSettingType {
        /// <summary>
        /// codingmarker:功能模块,命令参数设置
        /// </summary>
        ConfigCommonCategory(11000),
        /// <summary>
        /// codingmarker:字符类型,参数含义(视频渲染窗口),取值范围(TextureView),默认值(无)
        /// </summary>
        ConfigCommonVideoRenderWindowWithTextureView(ConfigCommonCategory.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(直播推流URL),取值范围(字符串),默认值(无)
        /// </summary>
        ConfigCommonLiveStreamPushURLWithString(ConfigCommonVideoRenderWindowWithTextureView.getIntValue() + 1),
        /// <summary>
        /// codingmarker:枚举类型,参数含义(更新推流类型),取值范围(LiveStreamType),默认值(Default)
        /// </summary>
        ConfigCommonLiveStreamTypeWithEnumValue(ConfigCommonLiveStreamPushURLWithString.getIntValue() + 1),
        /// <summary>
        /// codingmarker:枚举类型,参数含义(更新预览渲染模式),取值范围(LiveStreamPreviewRenderMode),默认值(AspectFill)
        /// </summary>
        ConfigCommonPreviewRenderModeWithEnumValue(ConfigCommonLiveStreamTypeWithEnumValue.getIntValue() + 1),
        /// <summary>
        /// codingmarker:枚举类型,参数含义(指定视频采集使用的摄像头类型),取值范围(LiveStreamCameraType),默认值(Back)
        /// </summary>
        ConfigCommonCameraTypeWithEnumValue(ConfigCommonPreviewRenderModeWithEnumValue.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(视频采集分辨率),取值范围(字符串),默认值(1080x1920),特别说明(仅作用于视频推流帧头)
        /// </summary>
        ConfigCommonCameraCaptureResolutionWithString(ConfigCommonCameraTypeWithEnumValue.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(视频预览分辨率),取值范围(字符串),默认值(1080x1920),特别说明(仅作用于SDK内部渲染)
        /// </summary>
        ConfigCommonCameraPreviewResolutionWithString(ConfigCommonCameraCaptureResolutionWithString.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(视频采集防抖动标志),取值范围(bool),默认值(false)
        /// </summary>
        ConfigCommonCameraAntiShakeFlagWithBoolean(ConfigCommonCameraPreviewResolutionWithString.getIntValue() + 1),
        /// <summary>
        /// codingmarker:枚举类型,参数含义(更新直播预览镜像模式),取值范围(LiveStreamCameraCaptureMirrorMode),默认值()
        /// </summary>
        ConfigCommonLiveStreamMirrorModeWithEnumValue(ConfigCommonCameraAntiShakeFlagWithBoolean.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(是否启用分屏模式),取值范围(bool),默认值(false)
        /// </summary>
        ConfigCommonLiveStreamMultipleCameraModeWithBoolean(ConfigCommonLiveStreamMirrorModeWithEnumValue.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(设置摄像头排列顺序),取值范围(true 横屏排列),默认值(true)
        /// </summary>
        ConfigCommonLiveStreamMultipleCameraFrontBackStyleWithBoolean(ConfigCommonLiveStreamMultipleCameraModeWithBoolean.getIntValue() + 1),
        /// <summary>
        /// codingmarker:整型,参数含义(采集音量),取值范围(0x00~0xff),默认值(0x80)
        /// </summary>
        ConfigCommonAudioCaptureVolumeWithInteger(ConfigCommonLiveStreamMultipleCameraFrontBackStyleWithBoolean.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(采集静音标志),取值范围(bool),默认值(false)
        /// </summary>
        ConfigCommonAudioCaptureMuteFlagWithBoolean(ConfigCommonAudioCaptureVolumeWithInteger.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(有线耳机耳返标志),取值范围(bool),默认值(false)
        /// </summary>
        ConfigCommonWiredEarphoneMonitorWithBoolean(ConfigCommonAudioCaptureMuteFlagWithBoolean.getIntValue() + 1),
        /// <summary>
        /// codingmarker:枚举类型,参数含义(更新人声效果),取值范围(LiveStreamHumanVoiceReverbType),默认值(None)
        /// </summary>
        ConfigCommonHumanVoiceReverbTypeWithEnumValue(ConfigCommonWiredEarphoneMonitorWithBoolean.getIntValue() + 1),
        /// <summary>
        /// codingmarker:浮点类型,参数含义(更新音调效果),取值范围(LiveStreamTone),默认值(NO)
        /// </summary>
        ConfigCommonVoiceToneWithFloat(ConfigCommonHumanVoiceReverbTypeWithEnumValue.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(更新模拟推流),取值范围(ML_MockVideoSourceUsePictureStruct),默认值(空)
        /// </summary>
        ConfigCommonMockVideoSourceUsePictureWithStruct(ConfigCommonVoiceToneWithFloat.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(截取当前摄像头预览),取值范围(ML_CommonSnapshotCameraPreviewStruct),默认值(空)
        /// </summary>
        ConfigCommonSnapshotFirstCameraPreviewToPictureFileWithStruct(ConfigCommonMockVideoSourceUsePictureWithStruct.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(更新INKECV库美颜算法版本号),取值范围(ML_BeautyEngineVersionString),默认值(ML_BeautyEngineVersionLab)
        /// </summary>
        ConfigCommonBeautyEngineVersionWithString(ConfigCommonSnapshotFirstCameraPreviewToPictureFileWithStruct.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(更新普通美颜参数),取值范围(ML_CommonBeautyFaceBeautyUpdateStruct),默认值(空)
        /// </summary>
        ConfigCommonBeautyFaceBeautyWithStruct(ConfigCommonBeautyEngineVersionWithString.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(更新美型参数),取值范围(ML_CommonBeautyFaceReshapeUpdateStruct),默认值(空)
        /// </summary>
        ConfigCommonBeautyFaceReshapeWithStruct(ConfigCommonBeautyFaceBeautyWithStruct.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(更新美颜功能标志),取值范围(ML_CommonBeautyEffectFlagStruct),默认值(true全部)
        /// </summary>
        ConfigCommonBeautyEffectFlagWithStruct(ConfigCommonBeautyFaceReshapeWithStruct.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(更新滤镜资源包路径),取值范围(绝对路径字符串),默认值(空)
        /// </summary>
        ConfigCommonBeautyLoadFilterResourceWithString(ConfigCommonBeautyEffectFlagWithStruct.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(更新贴纸资源包路径),取值范围(绝对路径字符串),默认值(空)
        /// </summary>
        ConfigCommonBeautyLoadStickerResourceWithString(ConfigCommonBeautyLoadFilterResourceWithString.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(更新美颜半镜像开关),取值范围(bool),默认值(false)
        /// </summary>
        ConfigCommonBeautyHalfMirrorFlagWithBoolean(ConfigCommonBeautyLoadStickerResourceWithString.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(游戏直播采集标志),取值范围(bool),默认值(false)
        /// </summary>
        ConfigCommonGameCaptureFlagWithBoolean(ConfigCommonBeautyHalfMirrorFlagWithBoolean.getIntValue() + 1),
        /// <summary>
        /// codingmarker:功能模块,命令动作设置
        /// </summary>
        CommandCommonCategory(12000),
        /// <summary>
        /// codingmarker:枚举类型,参数含义(刷新全局推流设置项),取值范围[1]所有资源Config设置参数,默认值()
        /// </summary>
        CommandCommonRefreshGlobalSettingWithEnumValue(CommandCommonCategory.getIntValue() + 1),
        /// <summary>
        /// codingmarker:哈希表,参数含义(自定义动作),取值范围(LiveStreamCustomActionCode),默认值()
        /// </summary>
        CommandCommonCustomActionWithHashMap(CommandCommonRefreshGlobalSettingWithEnumValue.getIntValue() + 1),
        /// <summary>
        /// codingmarker:空类型,参数含义(打开默认摄像头),取值范围(),默认值()
        /// </summary>
        CommandCommonOpenCameraPreviewWithoutParam(CommandCommonCustomActionWithHashMap.getIntValue() + 1),
        /// <summary>
        /// codingmarker:空类型,参数含义(关闭默认摄像头),取值范围(),默认值()
        /// </summary>
        CommandCommonCloseCameraPreviewWithoutParam(CommandCommonOpenCameraPreviewWithoutParam.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(缩放摄像头),取值范围(ture放大 false缩小),默认值()
        /// </summary>
        CommandCommonScaleCameraPreviewWithBoolean(CommandCommonCloseCameraPreviewWithoutParam.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(移动对焦点参数),取值范围(ML_CameraFocusStruct),默认值()
        /// </summary>
        CommandCommonChangeCameraFocusPointWithStruct(CommandCommonScaleCameraPreviewWithBoolean.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(锁定/解锁曝光),取值范围(bool),默认值()
        /// </summary>
        CommandCommonChangeCameraLockExposureFlagWithBoolean(CommandCommonChangeCameraFocusPointWithStruct.getIntValue() + 1),
        /// <summary>
        /// codingmarker:整型,参数含义(设置曝光度),取值范围(SystemInfo.ExposureTargetBias)>=0;<=SystemInfo.ExposureTargetBias),默认值()
        /// </summary>
        CommandCommonChangeExposureTargetBiasWithInteger(CommandCommonChangeCameraLockExposureFlagWithBoolean.getIntValue() + 1),
        /// <summary>
        /// codingmarker:空类型,参数含义(视频渲染窗口布局),取值范围(),默认值()
        /// </summary>
        CommandCommonRefreshVideoRenderWindowLayoutWithoutParam(CommandCommonChangeExposureTargetBiasWithInteger.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(更改PK状态),取值范围(true进入PK false结束PK),默认值()
        /// </summary>
        CommandCommonChangePKStateWithBoolean(CommandCommonRefreshVideoRenderWindowLayoutWithoutParam.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(更改家族PK标志),取值范围(bool),默认值()
        /// </summary>
        CommandCommonChangeFamilyPKFlagWithBoolean(CommandCommonChangePKStateWithBoolean.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(上报PK开始 主播信息),取值范围(ML_PKStartInfoStruct),默认值()
        /// </summary>
        CommandCommonReportPKStartEventWithStruct(CommandCommonChangeFamilyPKFlagWithBoolean.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(上报PK结束信息),取值范围(ML_PKStartInfoStruct),默认值()
        /// </summary>
        CommandCommonReportPKEndEventWithStruct(CommandCommonReportPKStartEventWithStruct.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(截取当前摄像头预览),取值范围(ML_CommonSnapshotCameraPreviewStruct),默认值(空)
        /// </summary>
        CommandCommonSnapshotCurrentCameraPreviewWithStruct(CommandCommonReportPKEndEventWithStruct.getIntValue() + 1),
        /// <summary>
        /// codingmarker:空类型,参数含义(切换默认摄像头类型),取值范围([1, 2] 不包含0),默认值()
        /// </summary>
        CommandCommonSwitchCameraWithoutParam(CommandCommonSnapshotCurrentCameraPreviewWithStruct.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(更改推流类型),取值范围(LiveStreamType),默认值()
        /// </summary>
        CommandCommonSwitchLiveStreamTypeWithStruct(CommandCommonSwitchCameraWithoutParam.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(切换闪光灯),取值范围(ture开 false关闭),默认值()
        /// </summary>
        CommandCommonChangeTorchModeWithBoolean(CommandCommonSwitchLiveStreamTypeWithStruct.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(打开并开始播放背景音乐),取值范围(ML_BackgroundMusicStartParamStruct),默认值()
        /// </summary>
        CommandCommonBackgroundMusicOpenWithStruct(CommandCommonChangeTorchModeWithBoolean.getIntValue() + 1),
        /// <summary>
        /// codingmarker:空类型,参数含义(停止播放并关闭背景音乐),取值范围(),默认值()
        /// </summary>
        CommandCommonBackgroundMusicCloseWithoutParam(CommandCommonBackgroundMusicOpenWithStruct.getIntValue() + 1),
        /// <summary>
        /// codingmarker:整型,参数含义(背景音乐调整音量),取值范围[0, 100],默认值()
        /// </summary>
        CommandCommonBackgroundMusicChangeVolumeWithInteger(CommandCommonBackgroundMusicCloseWithoutParam.getIntValue() + 1),
        /// <summary>
        /// codingmarker:枚举类型,参数含义(背景音乐调整音调),取值范围[-2, -1, 0, 1, 2],默认值()
        /// </summary>
        CommandCommonBackgroundMusicChangeToneWithEnumValue(CommandCommonBackgroundMusicChangeVolumeWithInteger.getIntValue() + 1),
        /// <summary>
        /// codingmarker:空类型,参数含义(背景音乐暂停),取值范围(),默认值()
        /// </summary>
        CommandCommonBackgroundMusicPauseWithoutParam(CommandCommonBackgroundMusicChangeToneWithEnumValue.getIntValue() + 1),
        /// <summary>
        /// codingmarker:空类型,参数含义(背景音乐恢复),取值范围(),默认值()
        /// </summary>
        CommandCommonBackgroundMusicResumeWithoutParam(CommandCommonBackgroundMusicPauseWithoutParam.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(背景音乐查询播放状态),取值范围([0, 0x7fffffffffffffffL]),默认值()
        /// </summary>
        CommandCommonBackgroundMusicQueryWorkingStateWithFunc(CommandCommonBackgroundMusicResumeWithoutParam.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(背景音乐查询总时长),取值范围([0, 0x7fffffffffffffffL])),默认值()
        /// </summary>
        CommandCommonBackgroundMusicQueryDurationWithFunc(CommandCommonBackgroundMusicQueryWorkingStateWithFunc.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(背景音乐查询当前播放点),取值范围([0, 0x7fffffffffffffffL])),默认值()
        /// </summary>
        CommandCommonBackgroundMusicQueryCurrentPositionWithFunc(CommandCommonBackgroundMusicQueryDurationWithFunc.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(查询直播推流工作状态),取值范围(LiveStreamWorkingStatus),默认值()
        /// </summary>
        CommandCommonQueryLiveStreamWorkingStateWithFunc(CommandCommonBackgroundMusicQueryCurrentPositionWithFunc.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(查询当前摄像头采集参数),取值范围(ML_CommonVideoCaptureQueryStruct),默认值()
        /// </summary>
        CommandCommonQueryCameraCaptureParametersWithFunc(CommandCommonQueryLiveStreamWorkingStateWithFunc.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(查询当前推流地址),取值范围(字符串),默认值()
        /// </summary>
        CommandCommonQueryLiveStreamPushURLWithFunc(CommandCommonQueryCameraCaptureParametersWithFunc.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(查询当前声音分贝值),取值范围(浮点型),默认值()
        /// </summary>
        CommandCommonQueryLiveStreamVoicePowerLevelWithFunc(CommandCommonQueryLiveStreamPushURLWithFunc.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(查询当前推流网络状态),取值范围(bool),默认值(true)
        /// </summary>
        CommandCommonQueryLiveStreamNetworkQualityBadLevelWithFunc(CommandCommonQueryLiveStreamVoicePowerLevelWithFunc.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(查询当前美颜渠道),取值范围(bool),默认值(true)
        /// </summary>
        CommandCommonQueryBeautyManagerChannelWithFunc(CommandCommonQueryLiveStreamNetworkQualityBadLevelWithFunc.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(查询美颜白名单信息),取值范围(bool),默认值(true)
        /// </summary>
        CommandCommonQueryBeautyAllowListInfoWithFunc(CommandCommonQueryBeautyManagerChannelWithFunc.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(查询美颜功能标志),取值范围(ML_CommonBeautyEffectFlagStruct),默认值(true全部)
        /// </summary>
        CommandCommonQueryBeautyEffectFlagWithStruct(CommandCommonQueryBeautyAllowListInfoWithFunc.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(查询贴纸资源包路径),取值范围(绝对路径字符串),默认值(空)
        /// </summary>
        CommandCommonQueryBeautyEffectStickerResourcePathnameWithFunc(CommandCommonQueryBeautyEffectFlagWithStruct.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(禁止信息更新),取值范围(LiveStreamForbiddenStruct),默认值(空)
        /// </summary>
        CommandCommonForbidInfoUpdateWithStruct(CommandCommonQueryBeautyEffectStickerResourcePathnameWithFunc.getIntValue() + 1),

        /// <summary>
        /// codingmarker:功能模块,事件回调通知
        /// </summary>
        EventCommonCategory(13000),
        /// <summary>
        /// codingmarker:空类型,参数含义(请求推流地址),取值范围(),默认值()
        /// </summary>
        EventCommonRequireStreamPushURL(13000 + 1),
        /// <summary>
        /// codingmarker:整型,参数含义(直播推流工作状态),取值范围(LiveStreamWorkingStatus),默认值()
        /// </summary>
        EventCommonLiveStreamWorkingStatus(EventCommonRequireStreamPushURL.getIntValue() + 1),
        /// <summary>
        /// codingmarker:整型,参数含义(直播推流存活状态),取值范围(ML_LiveStreamAliveNotifyStruct),默认值()
        /// </summary>
        EventCommonLiveStreamAliveNotify(EventCommonLiveStreamWorkingStatus.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(推流数据追踪信息),取值范围(ML_LiveStreamDataTrackingStruct),默认值()
        /// </summary>
        EventCommonLiveStreamDataTrackingInfo(EventCommonLiveStreamAliveNotify.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(直播运行期间BUGLY崩溃排除信息),取值范围(MLBuglyReportStruct),默认值()
        /// </summary>
        EventCommonLiveStreamBuglyMessage(EventCommonLiveStreamDataTrackingInfo.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(禁言提示更改),取值范围(),默认值()
        /// </summary>
        EventCommonForbidToastWithStruct(EventCommonLiveStreamBuglyMessage.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符类型,参数含义(上传INKECV效果所用的图片文件),取值范围(),默认值()
        /// </summary>
        EventCommonPlatformUploadImageFileForInkeCVEffect(EventCommonForbidToastWithStruct.getIntValue() + 1),

        /// <summary>
        /// codingmarker:功能模块,参数设置命令
        /// </summary>
        ConfigKronosCategory(31000),
        /// <summary>
        /// codingmarker:整型,参数含义(更新界面显示槽位数量),取值范围(ML_CommonDisplaySlotStruct),默认值(空)
        /// </summary>
        ConfigKronosAppUIDisplaySlotNumberWithInteger(ConfigKronosCategory.getIntValue() + 1),

        /// <summary>
        /// codingmarker:操作模块,命令动作设置,本节指Kronos模块自带的命令
        /// </summary>
        CommandKronosCategory(32000),

        /// <summary>
        /// codingmarker:功能模块,事件回调通知
        /// </summary>
        EventKronosCategory(33000),

        /// <summary>
        /// codingmarker:功能模块,参数设置命令
        /// </summary>
        ConfigZegoCategory(41000),
        /// <summary>
        /// codingmarker:长整型,参数含义(Zego控制台appId),取值范围(长整型),默认空
        /// </summary>
        ConfigZegoAppIdWithLong(ConfigZegoCategory.getIntValue() + 1),
        /// <summary>
        /// codingmarker:字符串类型,参数含义(Zego控制台或其它方式提供appSign),取值范围(字符串),默认空
        /// </summary>
        ConfigZegoAppSecretWithString(ConfigZegoCategory.getIntValue() + 2),
        /// <summary>
        /// codingmarker:字符串类型,参数含义(传入Zego作为持久ID的RoomID),默认空
        /// </summary>
        ConfigZegoPersistenceRoomIDWithString(ConfigZegoCategory.getIntValue() + 3),
        /// <summary>
        /// codingmarker:整型类型,参数含义(传入Zego的显示槽位数值),默认0
        /// </summary>
        ConfigZegoDisplaySlotWithInteger(ConfigZegoCategory.getIntValue() + 4),
        /// <summary>
        /// codingmarker:功能模块,操作命令
        /// </summary>
        CommandZegoCategory(42000),
        /// <summary>
        /// codingmarker:功能模块,事件回调通知
        /// </summary>
        EventZegoCategory(43000),
        /// <summary>
        /// codingmarker:空类型,参数含义(是否使用默认AppIdAppSign配置),取值范围(),默认值()
        /// </summary>
        EventZegoUseDefaultAppIdSecret(EventZegoCategory.getIntValue() + 1),
        /// <summary>
        /// codingmarker:空类型,参数含义(请求当前宿主回调AppId),取值范围(),默认值()
        /// </summary>
        EventZegoRequireAppId(EventZegoCategory.getIntValue() + 2),
        /// <summary>
        /// codingmarker:空类型,参数含义(请求当前宿主回调AppSecret),取值范围(),默认值()
        /// </summary>
        EventZegoRequireAppSecret(EventZegoCategory.getIntValue() + 3),
        /// <summary>
        /// codingmarker:空类型,参数含义(是否使用正式环境),取值范围(),默认值()
        /// </summary>
        EventZegoUseProductEnvironment(EventZegoCategory.getIntValue() + 4),

        /// <summary>
        /// codingmarker:功能模块,参数设置命令
        /// </summary>
        ConfigFlutterCategory(51000),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(是否启用推流模式)
        /// </summary>
        ConfigFlutterStreamingModeWithBoolean(ConfigFlutterCategory.getIntValue() + 1),
        /// <summary>
        /// codingmarker:功能模块,操作命令
        /// </summary>
        CommandFlutterCategory(52000),
        /// <summary>
        /// codingmarker:功能模块,事件回调通知
        /// </summary>
        EventFlutterCategory(53000),
        /// <summary>
        /// codingmarker:摄像头预览采集的视频帧数据内存BUFFER转移事件
        /// </summary>
        EventFlutterTransferCameraPreviewImageBuffer(EventFlutterCategory.getIntValue() + 1),

        /// <summary>
        /// codingmarker:功能模块,参数设置命令
        /// </summary>
        ConfigAVRecorderCategory(61000),
        /// <summary>
        /// codingmarker:枚举类型,参数含义(指定录制时的倍速),取值范围[1]LiveStreamAVRecorderSpeedMode集合参数,默认值(Normal)
        /// </summary>
        ConfigAVRecorderSpeedModeWithEnumValue(ConfigAVRecorderCategory.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(是否显示最后一帧的阴影画面),取值范围(),默认值(ture)
        /// </summary>
        ConfigAVRecorderShadowLastFrameFlagWithBoolean(ConfigAVRecorderCategory.getIntValue() + 2),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(是否启用拼接MP4视频的模式),取值范围(),默认值(false)
        /// </summary>
        ConfigAVRecorderSplicingVideoModeFlagWithBoolean(ConfigAVRecorderCategory.getIntValue() + 3),
        /// <summary>
        /// codingmarker:功能模块,操作命令
        /// </summary>
        CommandAVRecorderCategory(62000),
        /// <summary>
        /// codingmarker:空类型,参数含义(重新打开麦克风设备),取值范围(),默认值()
        /// </summary>
        CommandAVRecorderOpenAudioInputDeviceWithoutParam(CommandAVRecorderCategory.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(暂停/恢复录制),取值范围(bool),默认值()
        /// </summary>
        CommandAVRecorderPauseRecordeWithBoolean(CommandAVRecorderCategory.getIntValue() + 2),
        /// <summary>
        /// codingmarker:空类型,参数含义(恢复录制),取值范围(),默认值()
        /// </summary>
        CommandAVRecorderResumeRecordeWithoutParam(CommandAVRecorderCategory.getIntValue() + 3),
        /// <summary>
        /// codingmarker:字符型类型,参数含义(开启音频收集动作,并指定收集完成后转存文件的完整路径),取值范围(字符串),默认值(空)
        /// </summary>
        CommandAVRecorderDumpAudioStartWithString(CommandAVRecorderCategory.getIntValue() + 4),
        /// <summary>
        /// codingmarker:空类型,参数含义(结束音频收集动作),取值范围(),默认值()
        /// </summary>
        CommandAVRecorderDumpAudioFinishWithoutParam(CommandAVRecorderCategory.getIntValue() + 5),
        /// <summary>
        /// codingmarker:函数指针,参数含义(查询当前是否处于暂停状态),取值范围(bool),默认值()
        /// </summary>
        CommandAVRecorderQueryPauseStateWithFunc(CommandAVRecorderCategory.getIntValue() + 6),
        /// <summary>
        /// codingmarker:空类型,参数含义(删除最后一段录制文件),取值范围(),默认值()
        /// </summary>
        CommandAVRecorderDeleteLastRecordSectionWithoutParam(CommandAVRecorderCategory.getIntValue() + 7),
        /// <summary>
        /// codingmarker:功能模块,事件回调通知
        /// </summary>
        EventAVRecorderCategory(63000),
        /// <summary>
        /// codingmarker:字符串,参数含义(视频拼接命令的回调结果),取值范围(以逗号隔开的格式化字符串),默认值(空)
        /// </summary>
        EventAVRecorderTransferSplicingVideoMultipleFilePathname(EventAVRecorderCategory.getIntValue() + 1),
        /// <summary>
        /// codingmarker:最大范围。不可以分配成员。
        /// </summary>
        MaxValue(EventAVRecorderTransferSplicingVideoMultipleFilePathname.getIntValue() + 1),

        /// <summary>
        /// codingmarker:功能模块,参数设置命令
        /// </summary>
        ConfigAndroidPlatformCategory(71000),
        /// <summary>
        /// codingmarker:结构体类型,参数含义(屏幕直播初始化参数),默认值(空)
        /// </summary>
        ConfigAndroidPlatformScreenLiveInitParamWithStruct(ConfigAndroidPlatformCategory.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(屏幕直播的水印状态),取值范围(),默认值(false)
        /// </summary>
        ConfigAndroidPlatformScreenLiveWaterMarkFlagWithBoolean(ConfigAndroidPlatformCategory.getIntValue() + 2),

        /// <summary>
        /// codingmarker:功能模块,命令动作设置
        /// </summary>
        CommandAndroidPlatformCategory(72000),
        /// <summary>
        /// codingmarker:字符类型,参数含义(执行获取猜词Surface),取值范围(),默认值()
        /// </summary>
        CommandAndroidPlatformQueryGuessWordSurface(CommandAndroidPlatformCategory.getIntValue() + 1),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(查询当前是否开启手电筒),取值范围(ture开 false关闭),默认值()
        /// </summary>
        CommandAndroidPlatformQueryTorchModeWithFunc(CommandAndroidPlatformCategory.getIntValue() + 2),
        /// <summary>
        /// codingmarker:字符串类型,参数含义(合成录制的音频文件PCM->WAVE格式),取值范围(字符串),默认空字符串,格式路径,
        /// </summary>
        CommandAndroidPlatformSynthetizeAudioFile(CommandAndroidPlatformCategory.getIntValue() + 3),
        /// <summary>
        /// codingmarker:功能模块,事件回调通知
        /// </summary>
        EventAndroidPlatformCategory(73000),
        /// <summary>
        /// codingmarker:最大范围。不可以分配成员。
        /// </summary>
        AndroidPlatformMaxValue(EventAndroidPlatformCategory.getIntValue() + 1),

        /// <summary>
        /// codingmarker:空类型,参数含义(关闭默认麦克风),取值范围(),默认值()
        /// </summary>
        CommandAVRecorderCloseAudioInputDeviceWithoutParam(92000),
        /// <summary>
        /// codingmarker:布尔类型,参数含义(使用扬声器或听筒),取值范围(Bool),默认值(true)
        /// </summary>
        CommandCommonUseSpeakerFlagWithBoolean(CommandAVRecorderCloseAudioInputDeviceWithoutParam.getIntValue() + 1),
        /// <summary>
        /// codingmarker:函数指针,参数含义(查询音频录制Sid),取值范围(),默认值()
        /// </summary>
        CommandKronosQueryAudioRecordSidwithFunc(CommandCommonUseSpeakerFlagWithBoolean.getIntValue() + 1),
        /// <summary>
        /// codingmarker:空类型,参数含义(移除视频渲染窗口),取值范围(),默认值()
        /// </summary>
        CommandCommonRemoveVideoRenderWindowFromContainerWithoutParam(CommandKronosQueryAudioRecordSidwithFunc.getIntValue() + 1),
        /// <summary>
        /// codingmarker:空类型,参数含义(隐藏视频渲染窗口),取值范围(),默认值()
        /// </summary>
        CommandCommonHideVideoRenderWindowWithoutParam(CommandCommonRemoveVideoRenderWindowFromContainerWithoutParam.getIntValue() + 1),
        /// <summary>
        /// codingmarker:空类型,请求推流Surface,废弃的事件回调
        /// </summary>
        EventCommonRequireStreamSurface(93000),
        /// <summary>
        /// codingmarker:整型,Kronos登录成功
        /// </summary>
        EventCommonKronosLoginSucess(EventCommonRequireStreamSurface.getIntValue() + 1),
        /// <summary>
        /// codingmarker:整型,摄像机打开错误
        /// </summary>
        EventCommonCameraOpenError(EventCommonKronosLoginSucess.getIntValue() + 1),
        /// <summary>
        /// codingmarker:数组类型,音频音量大小
        /// </summary>
        EventAVRecorderAudioPowerWithArray(EventCommonCameraOpenError.getIntValue() + 1),

        /**
         * Works out to 93004: EventCommonRequireStreamSurface is the literal 93000 and the three
         * chained events after it take 93001 to 93003. Among the earlier bound members, MaxValue
         * evaluates to 63002 and AndroidPlatformMaxValue to 73001; each is one above the last code
         * declared before it. The digit in the thousands place marks the kind of a block: 1 for
         * config, 2 for commands and 3 for events, e.g. 41000, 42000 and 43000.
         */
        DeprecatedAPIMaxValue(EventAVRecorderAudioPowerWithArray.getIntValue() + 1);

        /**
         * Block codes differ from ordinal() for every member: ConfigCommonCategory has ordinal 0
         * but code 11000, and CommandCommonCategory code 12000. Java does not require these
         * numbers to be distinct, so a chained run that grew to 1000 entries would reach its next
         * block's base, 11000 plus 1000 being 12000, and two constants would then share one int.
         */
        public final int value;

        /**
         * Runs once per constant, top to bottom, during class initialisation; this is what makes
         * an earlier constant's value already set when a later constant's argument reads it
         * through getIntValue().
         */
        private LiveStreamSettingType(int value) {
            this.value = value;
        }

        /**
         * Returns the same number as the public value field. The chained constructor arguments
         * above call this method, so it has to remain a plain read of a field that is already
         * assigned.
         */
        public int getIntValue() {
            return this.value;
        }
    }

    /**
     * Single-method interface, so a host can supply it as a lambda or method reference;
     * configLiveStreamPipeline is the only method here that accepts one.
     */
    public interface Pipeline {
        /**
         * The runtime type of value varies with eventType as each code's comment records, for
         * instance a String of comma-separated paths for
         * EventAVRecorderTransferSplicingVideoMultipleFilePathname, so an implementation must
         * switch on eventType before casting. Passing the stream as self lets one callback object
         * tell apart several stream instances it is registered with.
         */
        MediaFoundationConfig.ResultCode onLiveStreamEvent(MediaFoundationLiveStream self, Object ProductLiveStreamUserData, LiveStreamSettingType eventType, Object value);
    }

    ;

    /**
     * Reports the MediaFoundationConfig.LiveStreamType of this instance;
     * ConfigCommonLiveStreamTypeWithEnumValue and CommandCommonSwitchLiveStreamTypeWithStruct are
     * the codes commented as changing the stream type.
     */
    MediaFoundationConfig.LiveStreamType liveStreamType();

    /**
     * The payload's expected type comes from the chosen code's comment, e.g. a String such as
     * MobileCameraCapture_720P ("720x1280") for ConfigCommonCameraCaptureResolutionWithString, or
     * a boolean for codes ending WithBoolean. The parameter accepts any LiveStreamSettingType,
     * including command and event codes, so choosing a config code is the caller's job.
     */
    MediaFoundationConfig.ResultCode configLiveStreamParam(LiveStreamSettingType commandType, Object param);

    /**
     * Both arguments are set in a single call; the user-data parameter is a bare Object, so
     * nothing in the signature constrains its type, and the callback's second parameter is
     * likewise typed Object.
     */
    MediaFoundationConfig.ResultCode configLiveStreamPipeline(Pipeline pipeline, Object Product_LiveStreamUserData);

    /**
     * Takes a command code, a second Object named as a command mask, and a payload. Codes ending
     * WithFunc are commented as queries; the background-music duration and position queries give a
     * range up to 0x7fffffffffffffffL, the largest long, so an int cannot hold every answer in
     * that range.
     */
    MediaFoundationConfig.ResultCode performLiveStreamCommand(LiveStreamSettingType commandType, Object LocalStreamCommandMaskEnumType, Object param);

    /**
     * Returns a ResultCode instead of throwing a checked exception, so callers learn whether
     * streaming began only by inspecting the result.
     */
    MediaFoundationConfig.ResultCode startLiveStream();

    /**
     * Paired with startLiveStream; nothing in these declarations enforces that a start precedes a
     * stop, and the outcome again comes back only as a ResultCode.
     */
    MediaFoundationConfig.ResultCode stopLiveStream();

}
