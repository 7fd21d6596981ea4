/*
 * Declares the contract shared by every class that takes part in playback. A player is configured
 * with configPlayerParam, driven with performPlayerCommand, startPlayback and stopPlayback, and
 * reports back through a Pipeline registered with configPlayerPipeline. All of these exchange data
 * through one key type, PlayerSettingType, with an untyped Object payload. The key codes are
 * segmented by number: the first digit picks the area (1 common, 2 IJK, 3 Zego, 4 Flutter, 9
 * Android) and the second picks config (1), command (2) or event (3). The remaining enums and
 * IntTriple are value types that travel inside those payloads, and each enum carries an explicit
 * int code beside its ordinal.
 */
package com.wellara.mediafoundation;

/**
 * MediaFoundationPlayer接口
 * 本接口约定了参与播放的所有类都需要遵循的接口约束
 *      * 接口之间通过 enum PlayerSettingType 进行信息传递，需要被传递的数据按照字段进行分类，具体分类
 *        请参照 PlayerSettingType 的注释
 *      * 本接口通过 PlayerSettingType 交互数据，以正交化各个设置字段
 * 使用MediaFoundation播放流媒体的过程包括若干个步骤：
 *      1.获取渲染窗口：   ConfigCommonVideoRenderWindowWithTextureView
 *      2.拉流地址请求：   EventCommonRequirePlayerPullURL
 *      3.配置拉流地址：   ConfigCommonPlayerPullURLWithString
 *      4.播放状态事件：   EventCommonPlayerStateXXX
 */
public interface MediaFoundationPlayer {


    /**
     * 播放器事件回调管线
     *
     */
    interface Pipeline {
        /**
         * Receives the emitting player, a caller object of the same Object type that
         * configPlayerPipeline takes, a PlayerSettingType code and a content payload. Because
         * content is typed Object, a handler must check the code before casting. The suffix on
         * each constant's name (WithString, WithBoolean, WithStruct, WithFunc, WithoutParam and so
         * on) is the only label of the payload kind this interface gives. The handler answers each
         * event with a MediaFoundationConfig.ResultCode.
         */
        MediaFoundationConfig.ResultCode onPlayerEvent(final MediaFoundationPlayer player,
                                 final Object caller,
                                 final MediaFoundationPlayer.PlayerSettingType codeType,
                                 final Object content
        );
    }

    /**
     * 用于正交化设置选项的类型，每个类型对应着一种可以设置、执行或通知的字段
     * 按数字区间分段：
     *      Config  = 配置
     *      Command = 命令
     *      Event   = 事件
     * common = 通用状态
     * ijk = IJK相关的状态
     * zego = zego相关的状态
     * flutter = flutter相关的状态
     * android = 安卓相关的状态
     */
    enum PlayerSettingType {

        // 配置拉流通用信息
        ConfigCommonCategory                                                  (11_000),
        // 配置视频渲染窗口（TextureView）
        ConfigCommonVideoRenderWindowWithTextureView                          (ConfigCommonCategory.getIntValue() + 1),
        // 配置MediaFoundation拉流地址
        ConfigCommonPlayerPullURLWithString                                   (ConfigCommonVideoRenderWindowWithTextureView.getIntValue() + 1),
        // 配置当前播放流的主播ID
        ConfigCommonPlayerCurrentStreamOwnerUserIDWithString                  (ConfigCommonPlayerPullURLWithString.getIntValue() + 1),
        // 配置MediaFoundation拉流器类型
        ConfigCommonPlayerTypeWithEnumValue                                   (ConfigCommonPlayerCurrentStreamOwnerUserIDWithString.getIntValue() + 1),
        // 配置视频渲染模式
        ConfigCommonVideoRenderModeWithEnumValue                              (ConfigCommonPlayerTypeWithEnumValue.getIntValue() + 1),
        //配置音频相关音量大小
        ConfigCommonPlaybackVolumeWithInteger                                 (ConfigCommonVideoRenderModeWithEnumValue.getIntValue() + 1),
        // 配置拉流静音
        ConfigCommonPlaybackMuteWithBoolean                                   (ConfigCommonPlaybackVolumeWithInteger.getIntValue() + 1),
        // 配置音频淡入时长
        ConfigCommonPlaybackAudioFadeInDurationWithInteger                    (ConfigCommonPlaybackMuteWithBoolean.getIntValue() + 1),
        // 配置视频解码器类型
        ConfigCommonPlayerVideoDecoderTypeWithEnumValue                       (ConfigCommonPlaybackAudioFadeInDurationWithInteger.getIntValue() + 1),
        // 配置自定义事件跟踪信息
        ConfigCommonPlayerCustomEventTrackingInfoWithStruct                   (ConfigCommonPlayerVideoDecoderTypeWithEnumValue.getIntValue() + 1),
        // 拉流时上报的qos数据
        ConfigCommonQosDebugViewInfoWithHashMap                               (ConfigCommonPlayerCustomEventTrackingInfoWithStruct.getIntValue() + 1),

        // 执行拉流通用命令
        CommandCommonCategory                                                 (12_000),
        // 刷新全局设置
        CommandCommonRefreshGlobalSettingWithEnumValue                        (CommandCommonCategory.getIntValue() + 1),
        // 通用自定义事件命令
        CommandCommonCustomActionWithHashMap                                  (CommandCommonRefreshGlobalSettingWithEnumValue.getIntValue() + 1),
        // 隐藏视频渲染窗口
        CommandCommonHideVideoRenderWindowWithoutParam                        (CommandCommonCustomActionWithHashMap.getIntValue() + 1),
        // 把视频渲染窗口从Container中移除掉
        CommandCommonRemoveVideoRenderWindowFromContainerWithoutParam         (CommandCommonHideVideoRenderWindowWithoutParam.getIntValue() + 1),
        // 刷新视频渲染窗口的布局
        CommandCommonRefreshVideoRenderWindowLayoutWithoutParam               (CommandCommonRemoveVideoRenderWindowFromContainerWithoutParam.getIntValue() + 1),
        // 切换是否正在PK的状态
        CommandCommonChangePKStateWithBoolean                                 (CommandCommonRefreshVideoRenderWindowLayoutWithoutParam.getIntValue() + 1),

        // 切换拉流器类型
        CommandCommonSwitchPlayerTypeWithStruct                               (CommandCommonChangePKStateWithBoolean.getIntValue() + 1),
        // 查询播放器相关参数
        CommandCommonQueryPlayerParametersWithFunc                            (CommandCommonSwitchPlayerTypeWithStruct.getIntValue() + 1),
        // 查询播放器状态
        CommandCommonQueryPlayerWorkingStateWithFunc                          (CommandCommonQueryPlayerParametersWithFunc.getIntValue() + 1),
        // 查询播放器码率
        CommandCommonQueryBitrateWithFunc                           (CommandCommonQueryPlayerWorkingStateWithFunc.getIntValue() + 1),
        // 查询播放器的音量大小
        CommandCommonQueryPlayerVoicePowerLevelWithFunc                         (CommandCommonQueryBitrateWithFunc.getIntValue() + 1),

        // 查询QOS调试信息
        CommandCommonQosQueryDebugViewInfoWithFunc                         (CommandCommonQueryPlayerVoicePowerLevelWithFunc.getIntValue() + 1),
        // 处理禁言禁麦的消息体
        CommandCommonForbidInfoUpdateWithStruct                            (CommandCommonQosQueryDebugViewInfoWithFunc.getIntValue() + 1),


        // 拉流通用事件
        EventCommonCategory                                                   (13_000),
        // 通用视频渲染容器请求
        EventCommonRequireRenderVideoWindow                                   (EventCommonCategory.getIntValue() + 1),
        // 通用拉流地址请求
        EventCommonRequirePlayerPullURL                                       (EventCommonRequireRenderVideoWindow.getIntValue() + 1),
        // 底层SDK通知播放器开始播放了
        EventCommonPlayerStateStartPlaying                                    (EventCommonRequirePlayerPullURL.getIntValue() + 1),
        // 底层SDK通知播放器存活
        EventCommonPlayerStateAliveNotify                                     (EventCommonPlayerStateStartPlaying.getIntValue() + 1),
        // 底层SDK通知播放器收到错误了
        EventCommonPlayerStateDataIOError                                     (EventCommonPlayerStateAliveNotify.getIntValue() + 1),
        // 底层SDK通知播放器缓冲中
        EventCommonPlayerStateBuffering                                       (EventCommonPlayerStateDataIOError.getIntValue() + 1),
        // 底层SDK通知播放器重新播放
        EventCommonPlayerStateReplaying                                       (EventCommonPlayerStateBuffering.getIntValue() + 1),
        // 底层SDK通知播放器播放完成了
        EventCommonPlayerStateFinish                                          (EventCommonPlayerStateReplaying.getIntValue() + 1),
        // 底层SDK通知播放器各种信息数据
        EventCommonPlayerDataTrackingInfo                                     (EventCommonPlayerStateFinish.getIntValue() + 1),
        // 底层SDK通知Bugly消息
        EventCommonPlayerBuglyMessage                                         (EventCommonPlayerDataTrackingInfo.getIntValue() + 1),

        // 传递播放器的音量大小
        EventCommonPlayerTransferVoicePowerLevel                               (EventCommonPlayerBuglyMessage.getIntValue() + 1),
        //禁言禁麦通知弹窗
        EventCommonForbidToastWithStruct                                      (EventCommonPlayerTransferVoicePowerLevel.getIntValue() + 1),

        // 配置IJK拉流信息
        ConfigIJKPlayerCategory                                               (21_000),
        // 配置播放器流同步数据结构
        ConfigIJKPlayerStreamSyncInfoWithStruct                               (ConfigIJKPlayerCategory.getIntValue() + 1),
        // 配置循环播放模式
        ConfigIJKDiskVODPlaybackLoopFlagWithBoolean                           (ConfigIJKPlayerStreamSyncInfoWithStruct.getIntValue() + 1),
        // 配置初始播放位置
        ConfigIJKDiskVODPlaybackStartPositionWithInteger                      (ConfigIJKDiskVODPlaybackLoopFlagWithBoolean.getIntValue() + 1),
        // 配置播放速度
        ConfigIJKDiskVODPlaybackRateWithFloat                                 (ConfigIJKDiskVODPlaybackStartPositionWithInteger.getIntValue() + 1),
        // 配置音频淡出时长
        ConfigIJKDiskVODPlaybackAudioFadeOutDurationWithInteger               (ConfigIJKDiskVODPlaybackRateWithFloat.getIntValue() + 1),
        // 配置内存播放器媒体数据
        ConfigIJKMemoryPlayerMeidaDataWithStruct                                (ConfigIJKDiskVODPlaybackAudioFadeOutDurationWithInteger.getIntValue() + 1),
        // 配置只进行缓存下载的开关
        ConfigIJKShortVideoDownloadOnlyFlagWithBoolean                        (ConfigIJKMemoryPlayerMeidaDataWithStruct.getIntValue() + 1),

        // 执行IJK拉流命令
        CommandIJKPlayerCategory                                              (22_000),
        // 跳转到播放的位置
        CommandIJKDiskVODPlaybackSeekToPositionWithInteger                    (CommandIJKPlayerCategory.getIntValue() + 1),
        // 查询总播放长度
        CommandIJKDiskVODQueryTotalDurationWithFunc                           (CommandIJKDiskVODPlaybackSeekToPositionWithInteger.getIntValue() + 1),
        // 查询当前播放位置
        CommandIJKDiskVODQueryCurrentPlaybackPositionWithFunc                 (CommandIJKDiskVODQueryTotalDurationWithFunc.getIntValue() + 1),
        // 暂停播放
        CommandIJKDiskVODPausePlaybackWithoutParam                            (CommandIJKDiskVODQueryCurrentPlaybackPositionWithFunc.getIntValue() + 1),
        // 恢复播放
        CommandIJKDiskVODResumePlaybackWithoutParam                           (CommandIJKDiskVODPausePlaybackWithoutParam.getIntValue() + 1),
        // 开始导出音频数据
        CommandIJKShortVideoDumpAudioStartWithString                          (CommandIJKDiskVODResumePlaybackWithoutParam.getIntValue() + 1),
        // 结束导出音频数据
        CommandIJKShortVideoDumpAudioFinishWithoutParam                       (CommandIJKShortVideoDumpAudioStartWithString.getIntValue() + 1),
        // 查询下载信息
        CommandIJKShortVideoQueryDownloadInfoWithFunc                         (CommandIJKShortVideoDumpAudioFinishWithoutParam.getIntValue() + 1),
        // 查询是否命中缓存
        CommandIJKShortVideoQueryHitCacheStorageWithFunc                      (CommandIJKShortVideoQueryDownloadInfoWithFunc.getIntValue() + 1),

        // IJK事件
        EventIJKPlayerCategory                                                (23_000),

        // 配置ZEGO信息
        ConfigZegoCategory                                                    (31_000),
        // 配置ZEGO的APPID，数据是Long
        ConfigZegoAppIdWithLong                                          (ConfigZegoCategory.getIntValue() + 1),
        // 配置ZEGO的AppSecret，数据是String
        ConfigZegoAppSecretWithString                                    (ConfigZegoAppIdWithLong.getIntValue() + 1),
        // 配置ZEGO PersistenceRoomID，数据是String
        ConfigZegoPersistenceRoomIDWithString                            (ConfigZegoAppSecretWithString.getIntValue() + 1),
        // 执行ZEGO命令
        CommandZegoCategory                                                   (32_000),
        // ZEGO事件
        EventZegoCategory                                                     (33_000),
        // ZEGO使用缺省的APPID和AppSecret
        EventZegoUseDefaultAppIdSecret                                        (EventZegoCategory.getIntValue() + 1),
        // ZEGO请求获取APPID
        EventZegoRequireAppId                                                 (EventZegoUseDefaultAppIdSecret.getIntValue() + 1),
        // ZEGO请求获取APPSecret
        EventZegoRequireAppSecret                                             (EventZegoRequireAppId.getIntValue() + 1),

        // ZEGO设置使用生产环境
        EventZegoUseProductEnvironment                                         (EventZegoRequireAppSecret.getIntValue() + 1),

        // 配置Flutter信息
        ConfigFlutterCategory                                                 (41_000),

        // 配置Flutter播放模式
        ConfigFlutterPlayerModeWithBoolean                                    (ConfigFlutterCategory.getIntValue() + 1),

        // 执行Flutter命令
        CommandFlutterCategory                                                (42_000),
        // Flutter事件
        EventFlutterCategory                                                  (43_000),
        // 传递视频渲染的图像数据
        EventFlutterTransferVideoRenderImageBuffer                             (EventFlutterCategory.getIntValue() + 1),
        /**
         * EventFlutterCategory is 43_000 and EventFlutterTransferVideoRenderImageBuffer chains to
         * 43_001, so MaxValue is 43_002. The Android keys declared after it start at 91_000, so
         * their codes are larger than MaxValue's.
         */
        MaxValue                                                               (EventFlutterTransferVideoRenderImageBuffer.getIntValue() + 1),

        // 安卓配置信息
        ConfigAndroidCategory                                                 (91_000),

        // 安卓事件响应
        EventAndroidCategory                                                  (93_000),

        // 安卓渲染首帧回调
        EventAndroidVideoFirstRender                                          (EventAndroidCategory.getIntValue() + 1),

        // 缓存下载错误
        EventAndroidCacheDownloadError                                          (EventAndroidVideoFirstRender.getIntValue() + 1),
        // 缓存下载进度
        EventAndroidCacheDownloadPro                                            (EventAndroidCacheDownloadError.getIntValue() + 1),
        // 播放器SEI信息
        EventAndroidPlayerSeiInfo                                              (EventAndroidCacheDownloadPro.getIntValue() + 1),
        // 回调安卓渲染的rotate degree角度
        EventAndroidVideoRotationChange                                        (EventAndroidPlayerSeiInfo.getIntValue() + 1),
        // 回调安卓渲染的视频尺寸变化
        EventAndroidVideoSizeChange                                            (EventAndroidVideoRotationChange.getIntValue() + 1),

        /**
         * Chained from EventAndroidVideoFirstRender rather than from the constant just above it,
         * so its code is 93_001 + 1 = 93_002.
         */
        DeprecatedAPIMaxValue                                                 (EventAndroidVideoFirstRender.getIntValue() + 1);


        /**
         * Returns the explicit segment code, not ordinal(). For example, CommandCommonCategory has
         * ordinal 12 but code 12_000. Later constants call this on earlier ones while the enum is
         * still initializing. That works because constants are built in declaration order, so a
         * constant's argument may only refer to a constant declared above it.
         */
        public int getIntValue() {
            return value;
        }

        /**
         * Stores the code from each constant's argument without checking uniqueness or order.
         * Codes inside a segment chain as previous + 1. If a constant is inserted mid-segment, the
         * argument of the constant after it must be rechained to the new one. Otherwise the two
         * share a code: inserting X after ConfigCommonPlaybackMuteWithBoolean (11_007) would give
         * both X and ConfigCommonPlaybackAudioFadeInDurationWithInteger 11_008.
         */
        private PlayerSettingType(int value) {
            this.value = value;
        }

        /**
         * Public and final, so callers may read it directly instead of calling getIntValue. It is
         * set once per constant during class initialization and never changes.
         */
        public final int value;


    }

    /**
     * 播放器流同步的客户端类型信息描述
     */
    enum PlayerStreamSyncClientType {
        // 主端
        Master                                                      ( 10_000),
        // 从端
        Slave                                                       ( 20_000),

        /**
         * Master is 10_000 and Slave 20_000, so MaxValue chains to 20_001. The codes are spread
         * out rather than contiguous, so they differ from the ordinals (0, 1, 2) and cannot serve
         * as array indexes.
         */
        MaxValue                                                    ( Slave.getIntValue() + 1);

        /**
         * Returns the spread-out code, for example 20_000 for Slave, whose ordinal is 1.
         */
        public int getIntValue() {
            return value;
        }

        /**
         * As in the other enums here, the argument is stored unchecked. A new client type placed
         * between Master and Slave would need its own code distinct from both.
         */
        private PlayerStreamSyncClientType(int value) {
            this.value = value;
        }

        public final int value;
    }

    /**
     * 视频渲染模式的划分
     */
    enum PlayerVideoRenderMode {
        // 渲染时将画面铺满目标Size，并且保证画面的长宽比
        AspectFill                                                  ( 0),
        // 渲染时将画面铺满目标Size，锚定左上角为锚点，并且保证画面的长宽比
        AspectFillAnchorTopLeft                                     ( AspectFill.getIntValue() + 1),
        // 渲染时将画面全部置入目标Size，并且保证画面的长宽比
        AspectFit                                                   ( AspectFillAnchorTopLeft.getIntValue() + 1),
        // 渲染时将画面拉伸到目标Size，长宽比可能发生变化
        Fill                                                        ( AspectFit.getIntValue() + 1),

        // 全屏渲染时将画面铺满目标Size，并且保证画面的长宽比
        FullScreenAspectFill                                        ( Fill.getIntValue() + 1),
        // 全屏渲染时将画面铺满目标Size，锚定左上角为锚点，并且保证画面的长宽比
        FullScreenAspectFillAnchorTopLeft                           ( FullScreenAspectFill.getIntValue() + 1),
        // 全屏渲染时将画面全部置入目标Size，并且保证画面的长宽比
        FullScreenAspectFit                                         ( FullScreenAspectFillAnchorTopLeft.getIntValue() + 1),
        // 全屏渲染时将画面拉伸到目标Size，长宽比可能发生变化
        FullScreenFill                                              ( FullScreenAspectFit.getIntValue() + 1),

        // 渲染尺寸由调用方自行控制
        InvokerCustomControl                                        (FullScreenFill.getIntValue() + 1),

        /**
         * The chain starts at 0 and steps by one. AspectFill through Fill are 0 to 3, and the
         * full-screen variants are 4 to 7, each equal to its windowed counterpart plus 4.
         * InvokerCustomControl is 8 and MaxValue is 9, one past the last real mode.
         */
        MaxValue                                                    (InvokerCustomControl.getIntValue() + 1);

        /**
         * Because the chain starts at 0 with no gaps, this value equals ordinal() for every
         * constant here. That equality holds only while constants keep being appended in order
         * with + 1.
         */
        public int getIntValue() {
            return value;
        }

        /**
         * Stores the code. Reordering constants changes their ordinals but not their codes unless
         * the chain arguments are edited too.
         */
        private PlayerVideoRenderMode(int value) {
            this.value = value;
        }

        /**
         * Read directly or through getIntValue; both give the same number, fixed at class
         * initialization.
         */
        public final int value;
    }

    /**
     * 视频解码器类型的划分
     */
    enum PlayerVideoDecoderType {
        // 默认解码器
        Default                                                     ( 0),
        // 软解
        Software                                                    ( Default.getIntValue() + 1),
        // 硬解
        Hardware                                                    ( Software.getIntValue() + 1),

        /**
         * Default is 0, Software 1 and Hardware 2, so MaxValue is 3. Any valid decoder code is
         * therefore in the range 0 to 2.
         */
        MaxValue                                                    ( Hardware.getIntValue() + 1);

        /**
         * Returns 0, 1 or 2 for the real decoder types and 3 for MaxValue; these match the
         * ordinals here.
         */
        public int getIntValue() {
            return value;
        }

        /**
         * Stores the code chained from the previous constant, starting at Default's 0.
         */
        private PlayerVideoDecoderType(int value) {
            this.value = value;
        }

        /**
         * Public and final; the same number getIntValue returns.
         */
        public final int value;
    }


    /**
     * 用于交换三个int数据的结构
     */
    class IntTriple {
        /**
         * A plain mutable holder with no constructor logic. All three fields start at 0 and are
         * read and written directly by whoever holds the instance.
         */
        public int first;
        /**
         * Like first, defaults to 0 until assigned; nothing constrains its range.
         */
        public int second;
        /**
         * Like the other two fields, an unchecked int that starts at 0.
         */
        public int third;
    }


    /**
     * 配置拉流器参数
     */
    MediaFoundationConfig.ResultCode configPlayerParam(final PlayerSettingType key,
                                 final Object content);

    /**
     * 设置播放管线
     */
    MediaFoundationConfig.ResultCode configPlayerPipeline(final Pipeline pipeline,
                                    final Object caller);

    /**
     * 开始拉流
     */
    MediaFoundationConfig.ResultCode startPlayback();

    /**
     * 停止拉流
     */
    MediaFoundationConfig.ResultCode stopPlayback();

    /**
     * 执行拉流器命令
     */
    MediaFoundationConfig.ResultCode performPlayerCommand(final PlayerSettingType key,
                                    final Object inContent,
                                    final Object outContent);

    /**
     * 返回拉流器类型
     */
    MediaFoundationConfig.PlayerType playerType();
}
