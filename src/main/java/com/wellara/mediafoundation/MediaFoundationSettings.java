/*
 * Declares the single entry point for global settings: a SettingsType key plus an untyped Object
 * value, answered with a MediaFoundationConfig.ResultCode. The keys are segmented by the kind of
 * value they carry: 10_000 for booleans, 20_000 for ints, 30_000 for longs, 40_000 for strings and
 * 50_000 for a custom action. A key's code therefore shows which type its content argument should
 * hold.
 */
package com.wellara.mediafoundation;

/**
 * MediaFoundation全局设置接口
 */
public interface MediaFoundationSettings {

    /**
     * 全局设置项的类型，按数据类型分段
     */
    enum SettingsType {

        // Bool配置类型值
        BoolCategory                                   ( 10_000),
        // 配置音频播放默认使用扬声器
        UserLoudspeaker                                            ( BoolCategory.getIntValue() + 1),
        // 配置音频设备独占模式的标记
        AudioDeviceExclusiveModeFlagWithBoolean                    ( UserLoudspeaker.getIntValue() + 1),
        // 配置开启AAC硬件编码的标记
        CodecAudioAACEncoderHWAccelFlagWithBoolean                 ( AudioDeviceExclusiveModeFlagWithBoolean.getIntValue() + 1),
        // 配置开启视频解码硬件加速的标记
        CodecVideoDecoderHWAccelFlagWithBoolean                    ( CodecAudioAACEncoderHWAccelFlagWithBoolean.getIntValue() + 1),
        // 配置开启视频编码硬件加速的标记
        CodecVideoEncoderHWAccelFlagWithBoolean                    (CodecVideoDecoderHWAccelFlagWithBoolean.getIntValue() + 1),
        // 配置执行域名探测的功能
        DiagnoseBuildinDomainSetProbePingFlagWithBoolean           (CodecVideoEncoderHWAccelFlagWithBoolean.getIntValue() + 1),
        // 配置库中是否执行日志保存到文件中的功能
        EnableLog                                                  (DiagnoseBuildinDomainSetProbePingFlagWithBoolean.getIntValue() + 1),
        // 配置是否进行音频降噪功能
        ELENoiseSuppressionFlagWithBoolean                         (EnableLog.getIntValue() + 1),
        // 配置是否回调推流事件
        EnableLiveStreamCallback                                   (ELENoiseSuppressionFlagWithBoolean.getIntValue() + 1),


        // INT整数类型值
        IntCategory                                                 (20_000),
        // 设置拉流的全局播放音量
        PlayerGlobalPlaybackVolumeWithInteger                       (IntCategory.getIntValue() + 1),
        // 设置短视频缓存的最大文件数
        ShortVideoCacheMaxItemsWithInteger                          (PlayerGlobalPlaybackVolumeWithInteger.getIntValue() + 1),

        // LONG整数类型值
        LongCategory                                                (30_000),
        // 设置短视频缓存文件的大小
        ShortVideoCacheFileDataSizeWithLong                         (LongCategory.getIntValue() + 1),

        // 字符串值
        StringCategory                                              (40_000),
        // 设置缓存拉流下载到的本地地址
        ShortVideoCacheStorageDirectoryWithString                   (StringCategory.getIntValue() + 1),
        // 配置美摄证书文件
        NvsLicencePath                                              (ShortVideoCacheStorageDirectoryWithString.getIntValue() + 1),


        // 自定义执行逻辑
        CustomActionSettingWithHashMap                              ( 50_000),

        /**
         * Chained from CustomActionSettingWithHashMap (50_000), so MaxValue is 50_001, above the
         * code of every other key in this enum.
         */
        MaxValue                                                    (CustomActionSettingWithHashMap.getIntValue() + 1);

        /**
         * Returns the category-based value, for example 10_001 for
         * UserLoudspeaker. This is not the ordinal.
         */
        public int getIntValue() {
            return value;
        }

        /**
         * Each constant passes its code here, chained from the previous one. For example,
         * EnableLog is the seventh after BoolCategory, giving 10_000 + 7 = 10_007. Inserting a key
         * mid-segment means rechaining the next key's argument, or two keys end up with one code.
         */
        private SettingsType(int value) {
            this.value = value;
        }

        /**
         * Public and final, and always equal to what getIntValue returns.
         */
        public final int value;
    }

    /**
     * 配置MediaFoundation全局设置
     */
    MediaFoundationConfig.ResultCode config(final SettingsType key,
                      final Object content);
}
