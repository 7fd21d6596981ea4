/*
 * Owns at most one AudioSender at a time and drives its lifecycle. openAudioRecorder and
 * startRecordAudio each tear down any existing sender, build a fresh one on VideoEngine.getInst(),
 * attach the stored spectrum listener, set the audio parameters and start sending. Every other
 * method acts on the current sender and does nothing when none exists. Wave and M4A file output
 * are switched on by passing a path and a length, and off by passing null and 0. The listener must
 * be stored before opening, since only senders created afterwards receive it.
 */
package com.quavatro.meelivevideo;

import android.text.TextUtils;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import support.util.MiscUtils;

public class RecordAudioManager {
    /**
     * Null whenever no session is open; each method checks it before use.
     */
    public AudioSender mAudioSender;
    public SpectrumListenr mLister;
    /**
     * Refreshed from the device adaptation config on every open or start; it is true only when
     * that config returns 1, and it reaches startSend as 1 or 0.
     */
    public boolean useAecRec = false;

    /**
     * Callback for power readings with their timestamps; it is handed to each newly created
     * AudioSender.
     */
    public interface SpectrumListenr {
        void AudioPower(int power, long timestamp);
    }

    /**
     * Stops sending, detaches the wave file, releases the sender and drops the reference, so later
     * calls become no-ops.
     */
    public void stopRecordAudio() {
        if (this.mAudioSender != null) {
            this.mAudioSender.stopSend();
            this.mAudioSender.setWaveFilePath((String)null, 0);
            this.mAudioSender.release();
            this.mAudioSender = null;
        }

    }

    /**
     * A null path with length 0 turns M4A output off while the sender keeps running.
     */
    public void stopM4aRecorder() {
        if (this.mAudioSender != null) {
            this.mAudioSender.setM4aFilePath((String)null, 0);
        }

    }

    /**
     * Turns only wave output off; the sender stays alive.
     */
    public void stopAudioRecorder() {
        if (this.mAudioSender != null) {
            this.mAudioSender.setWaveFilePath((String)null, 0);
        }

    }

    public void closeAudioRecorder() {
        if (this.mAudioSender != null) {
            this.mAudioSender.stopSend();
            this.mAudioSender.setWaveFilePath((String)null, 0);
            this.mAudioSender.release();
            this.mAudioSender = null;
        }

    }

    public void openAudioRecorder() {
        // Closing first means repeated opens never leave an earlier sender running.
        closeAudioRecorder();

        this.mAudioSender = new AudioSender(VideoEngine.getInst());
        if (this.mLister != null) {
            this.mAudioSender.setSpectrumLister(this.mLister);
        }

        this.useAecRec = AdaptConfigMgr.getInstance().getDeviceUseJavaRecord() == 1;
        MiscUtils.appendBoolean(MiscUtils.newBuilder(""), this.useAecRec, "");
        this.mAudioSender.setAudioParams(16, 44100, 2);
        // Starts with mode 4 and no wave path, where startRecordAudio uses mode 2 with a wave
        // path.
        this.mAudioSender.startSend(4, this.useAecRec ? 1 : 0, 32000);
    }

    public void startRecordAudio(String wavFilePath, int length) {
        SDKToolkit.INKELOGE("", "WavPath:" + wavFilePath);
        closeAudioRecorder();
        this.mAudioSender = new AudioSender(VideoEngine.getInst());
        if (this.mLister != null) {
            this.mAudioSender.setSpectrumLister(this.mLister);
        }

        this.useAecRec = AdaptConfigMgr.getInstance().getDeviceUseJavaRecord() == 1;
        MiscUtils.appendBoolean(MiscUtils.newBuilder(""), this.useAecRec, "");
        this.mAudioSender.setAudioParams(16, 44100, 2);
        // The wave path is attached before startSend, so it is in place when sending begins.
        this.mAudioSender.setWaveFilePath(wavFilePath, length);
        this.mAudioSender.startSend(2, this.useAecRec ? 1 : 0, 32000);
    }

    public void pauseRecordAudio(boolean pause) {
        if(this.mAudioSender != null) {
            this.mAudioSender.pauseRecordWaveFile(pause);
        }

    }

    public void startAudioRecorder(String wavFilePath, int length) {
        if(!TextUtils.isDigitsOnly(wavFilePath) && length > 0 && this.mAudioSender != null) {
            this.mAudioSender.setWaveFilePath(wavFilePath, length);
        }

    }

    public void startM4aRecorder(String m4aFilePath, int length) {
        if(!TextUtils.isDigitsOnly(m4aFilePath) && length > 0 && this.mAudioSender != null) {
            this.mAudioSender.setM4aFilePath(m4aFilePath, length);
        }

    }

    public void setVoiceEnvironment(int environment, String pcmPath) {
        if(this.mAudioSender == null) {
            return;
        }

        String strParams;
        // Environments 0 to 5 keep denoise, MicBass and bright fixed and differ mainly in reverb.
        // For example, 3 gives reverb=3 with reverbvalue=50, while 5 also lowers reverbvalue to 1.
        // pcmPath is appended at the end as given.
        switch(environment) {
            case 0:
                strParams = "denoise=true&reverb=6&reverbvalue=50&MicBass=1&bright=45&pcmpath="+pcmPath;
                SDKToolkit.INKELOGE("=====", "");
                break;
            case 1:
                strParams = "denoise=true&reverb=0&reverbvalue=50&MicBass=1&bright=45&pcmpath="+pcmPath;
                SDKToolkit.INKELOGE("=====", "");
                break;
            case 2:
                strParams = "denoise=true&reverb=1&reverbvalue=50&MicBass=1&bright=45&pcmpath="+pcmPath;
                SDKToolkit.INKELOGE("=====", "");
                break;
            case 3:
                strParams = "denoise=true&reverb=3&reverbvalue=50&MicBass=1&bright=45&pcmpath="+pcmPath;
                SDKToolkit.INKELOGE("=====", "");
                break;
            case 4:
                strParams = "denoise=true&reverb=5&reverbvalue=50&MicBass=1&bright=45&pcmpath="+pcmPath;
                SDKToolkit.INKELOGE("=====", "");
                break;
            case 5:
                strParams = "denoise=true&reverb=1&reverbvalue=1&MicBass=1&bright=45&pcmpath="+pcmPath;
                SDKToolkit.INKELOGE("=====", "");
                break;
            default:
                // Unknown environments leave the effect parameters unchanged
                return;
        }

        this.mAudioSender.setAudioEffectParams(strParams);
    }

    /**
     * A sender that is already running keeps its old listener; the new one applies from the next
     * open or start.
     */
    public void setSpectrumLister(SpectrumListenr lister) {
        this.mLister = lister;
    }
}
