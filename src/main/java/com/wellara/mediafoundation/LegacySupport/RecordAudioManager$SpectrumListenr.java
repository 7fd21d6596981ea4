/*
 * Callback interface that receives an audio power value together with its time point.
 */
package com.wellara.mediafoundation.LegacySupport;

public interface RecordAudioManager$SpectrumListenr {
    /**
     * 音振频率消息
     *
     * @param currentTime  时间点
     */
    public void AudioPower(int value, long currentTime);
}
