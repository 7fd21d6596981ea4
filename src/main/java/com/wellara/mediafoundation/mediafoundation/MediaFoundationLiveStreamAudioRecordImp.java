/*
 * Records microphone audio to a WAV or M4A file through an AudioSender and forwards the sender's
 * power readings to the stream pipeline. A caller first sends command ordinal 97 to create and
 * start the sender. startLiveStream then reads the source URL from the owner's core info, picks
 * the container from its suffix and hands the path to the sender. Pause, resume, the paused-state
 * query and close arrive as further commands, and stopLiveStream detaches the file while keeping
 * the sender open. Recorder state lives in audioState, which a reopen resets.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.text.TextUtils;

import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig.ResultCode;
import com.wellara.mediafoundation.MediaFoundationLiveStream.LiveStreamHumanVoiceReverbType;
import com.wellara.mediafoundation.MediaFoundationLiveStream.LiveStreamSettingType;
import com.quavatro.meelivevideo.AudioSender;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.RecordAudioManager;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;

import app.player.LegacyStreamAdapter;
import support.util.MiscUtils;

public class MediaFoundationLiveStreamAudioRecordImp
        extends LegacyStreamAdapter
        implements RecordAudioManager.SpectrumListenr {

    /**
     * Container chosen from the file suffix; MAX marks an unset or unsupported type, and
     * getAudioPackage never returns MP3.
     */
    public enum AudioPackage
    {
        WAV,
        M4A,
        MP3,
        MAX,
    }
    /**
     * Mutable recorder state read and written by every method here; reset restores the values used
     * before a recorder is opened.
     */
    public class AudioRecordState
    {
        public AudioSender audioSender;
        public boolean opened;
        public AudioPackage packageType;
        public boolean useAec;
        /**
         * Passed with the file path to the sender; startLiveStream rejects zero or negative
         * values, and the default 20 passes that check.
         */
        public int specTrumSecondPoint;
        /**
         * Last level reported through AudioPower and read back by getVoicePower; it is 0 after a
         * reset.
         */
        public int voicePower;
        /**
         * Mirrors the last request to setRecordingPaused, even when the package type has no
         * matching pause call.
         */
        public boolean paused;
        public String filePath;

        public AudioRecordState()
        {
            reset();
        }

        /**
         * Does not release an existing sender, it only drops the reference, so callers close the
         * recorder before calling it, as command 97 does.
         */
        public void reset()
        {
            opened = false;
            packageType = AudioPackage.MAX;
            audioSender = null;
            useAec = false;
            specTrumSecondPoint = 20;
            filePath = null;
            paused = false;
            voicePower = 0;
        }

    }

    public AudioRecordState audioState = new AudioRecordState();

    /**
     * The sender registered in command 97 calls this. It stores the level, then, while the legacy
     * owner is still reachable, posts it to the pipeline as a two-element Object array: index 0 is
     * the power and index 1 the timestamp.
     */
    @Override
    public void AudioPower(int AudioPower, long specTrumSecondPointTimeStamp) {
        audioState.voicePower = AudioPower;
        if(legacyRef != null)
        {
            MediaFoundationLiveStreamLegacy legacy = legacyRef.get();
            if(legacy !=null)
            {
                legacy.liveStreamCore.pipeline
                            .onLiveStreamEvent(
                                    this,
                                    legacyRef.get().liveStreamCore.renderTarget,
                                    LiveStreamSettingType.EventAVRecorderAudioPowerWithArray,
                                    new Object[]{AudioPower, specTrumSecondPointTimeStamp}
                            );
            }
        }
    }

    /**
     * Sets the paused flag and forwards it to the sender call for the current package type; with
     * MAX only the flag changes. Returns GenericError and leaves the flag untouched when no sender
     * is open.
     */
    public final ResultCode setRecordingPaused(boolean pause) {
        ResultCode result = ResultCode.OK;
        Log.e("pauseAudioRecorder");
        if (audioState.audioSender == null) {
            Log.e("stopAudioRecorder audioSender is null");
            return ResultCode.GenericError;
        }
        audioState.paused = pause;
        switch (audioState.packageType) {
            case M4A:
                audioState.audioSender.pauseRecordM4aFile(pause);
                break;

            case WAV:
                audioState.audioSender.pauseRecordWaveFile(pause);
                break;

            default:
                break;
        }
        return result;
    }

    /**
     * Stops sending, clears the file path by type, releases the sender and drops it. Any type
     * other than WAV goes through the M4A setter. opened becomes false even when no sender
     * existed, so a second call only clears the flag.
     */
    public final void closeRecorder()
    {
        Log.e("closeAudioRecorder");

        if (audioState.audioSender != null) {
            audioState.audioSender.stopSend();

            if(audioState.packageType == AudioPackage.WAV)
                audioState.audioSender.setWaveFilePath(null, 0);
            else
                audioState.audioSender.setM4aFilePath(null, 0);

            audioState.audioSender.release();
            audioState.audioSender = null;
        }
        audioState.opened = false;
    }

    /**
     * Handles only setting ordinal 15: it builds an effect string for the reverb type and passes
     * it to the sender. The reverb ordinal picks a base string that differs only in reverb and
     * reverbvalue, and the music path is appended. For example, ordinal 5 with musicPath /a/b.pcm
     * gives denoise=true&reverb=1&reverbvalue=50&MicBass=1&bright=45&pcmpath=/a/b.pcm. Returns OK
     * in every case, including when the owner is gone or no sender is open.
     */
    @Override
    public ResultCode configLiveStreamParam(LiveStreamSettingType eParam, Object value) {
        switch (eParam.ordinal()) {
            // human voice reverb type setting
            case 15:
                // Runs before the owner check, so it still runs when the update is then skipped.
                copyReverbResources();
                LiveStreamHumanVoiceReverbType revType = (LiveStreamHumanVoiceReverbType) value;
                if(legacyRef.get() == null)
                    break;
                MediaFoundationLiveStreamLegacy legacy = legacyRef.get();
                Log.e("setAudioEffectParams reverbType:" + revType+ ",reverbSourcePath="+ legacy.liveStreamCore.musicPath);
                String params;
                switch (revType.ordinal()) {
                    case 4:
                        params = MiscUtils.newBuilder(
                                        "denoise=true&reverb=0&reverbvalue=50&MicBass=1&bright=45&pcmpath=")
                                .append(legacy.liveStreamCore.musicPath)
                                .toString();
                        break;
                    case 5:
                        params = MiscUtils.newBuilder(
                                        "denoise=true&reverb=1&reverbvalue=50&MicBass=1&bright=45&pcmpath=")
                                .append(legacy.liveStreamCore.musicPath)
                                .toString();
                        break;
                    case 6:
                        params = MiscUtils.newBuilder(
                                        "denoise=true&reverb=3&reverbvalue=50&MicBass=1&bright=45&pcmpath=")
                                .append(legacy.liveStreamCore.musicPath).toString();
                        break;
                    case 7:
                        params = MiscUtils.newBuilder(
                                        "denoise=true&reverb=5&reverbvalue=50&MicBass=1&bright=45&pcmpath=")
                                .append(legacy.liveStreamCore.musicPath)
                                .toString();
                        break;
                    case 8:
                        params = MiscUtils.newBuilder(
                                        "denoise=true&reverb=1&reverbvalue=1&MicBass=1&bright=45&pcmpath=")
                                .append(legacy.liveStreamCore.musicPath)
                                .toString();
                        break;
                    // Every other reverb ordinal, including 0 to 3, falls here.
                    default:
                        params = MiscUtils.newBuilder(
                                "denoise=true&reverb=6&reverbvalue=50&MicBass=1&bright=45&pcmpath=")
                                .append(legacy.liveStreamCore.musicPath).toString();
                        break;
                }

                // Without an open sender the string is built but not applied, and nothing keeps it
                // for a later open.
                if (audioState.audioSender != null) {
                    audioState.audioSender.setAudioEffectParams(params);
                }
                break;

            default:
                break;
        }
        return ResultCode.OK;
    }

    /**
     * Detaches the output file by passing a null path and 0. The sender keeps running and opened
     * stays true, so startLiveStream can attach a new file without reopening.
     */
    public final void stopRecorder() {
        Log.e("stopAudioRecorder");
        if (audioState.audioSender == null) {
            Log.e("stopAudioRecorder audioSender is null");
            return;
        }

        switch (audioState.packageType)
        {
            case M4A:
                audioState.audioSender.setM4aFilePath(null, 0);
                break;

            case WAV:
                audioState.audioSender.setWaveFilePath(null, 0);
                break;

            default:
                break;
        }

    }

    @Override
    public int getVoicePower(){
        return audioState.voicePower;
    }

    /**
     * Unknown ordinals fall to the default and return OK without effect.
     */
    @Override
    public ResultCode performLiveStreamCommand(LiveStreamSettingType type, Object param, Object param2) {
        ResultCode result = ResultCode.OK;

        // commands are matched by LiveStreamSettingType ordinal
        switch (type.ordinal())
        {
            // Requires a Boolean parameter but pauses whatever its value is.
            case 98:
                if(!(param instanceof Boolean))
                {
                    result = ResultCode.CommandTypeMismatch;
                    Log.e("CommandTypeMismatch");
                    break;
                }
                setRecordingPaused(true);
                break;
            // Resumes without any parameter check.
            case 99:
                setRecordingPaused(false);
                break;
            case 100:
            case 101:
            case 103:
                Log.e("Android not Support");
                break;

            // Accepts param only when it matches the named BiFunction signature. It then calls
            // param with the current paused flag and param2, so the caller learns the recorder
            // state.
            case 102:
                if (!implementsInterface(param,
                        "<java.lang.Boolean, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>"))
                {
                    result = ResultCode.ParameterTypeMismatch;
                    MiscUtils.logLiveStreamSetting("checkAttachmentTypes ParameterTypeMismatch:", type);
                } else {
                    MediaFoundationBiFunction closure =
                            (MediaFoundationBiFunction) param;
                    closure.apply(audioState.paused, param2);
                    result = ResultCode.OK;
                }
                break;
            // Closes without calling stopRecorder first; closeRecorder clears the file path
            // itself.
            case 116:
                closeRecorder();
                break;
            // An existing sender is stopped and closed, and the state is reset, before a new one
            // is created. The reset also clears packageType and filePath, so startLiveStream must
            // follow every open.
            case 97:
                {
                    Log.e("openAudioRecorder");
                    if (audioState.audioSender != null) {
                        stopRecorder();
                        closeRecorder();
                        audioState.reset();
                    }
                    audioState.audioSender = new AudioSender(VideoEngine.getInst());
                    audioState.audioSender.setSpectrumLister(this);
                    // Only a device setting of exactly 1 enables echo cancellation, and startSend
                    // receives it as 1 or 0.
                    audioState.useAec = (AdaptConfigMgr.getInstance().getDeviceUseJavaRecord() == 1);
                    int useAec = (audioState.useAec ? 1 : 0);
                    Log.e("ljc", MiscUtils.newBuilder("useAec:").append(audioState.useAec).toString());
                    audioState.audioSender.setAudioParams(16, 44100, 2);
                    audioState.audioSender.startSend(4, useAec, 32000);
                    audioState.opened = true;
                    result = ResultCode.OK;
                }

                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Picks the container by case-sensitive suffix: record.wav gives WAV and clip.m4a gives M4A,
     * while song.mp3 or REC.WAV give MAX.
     */
    private AudioPackage getAudioPackage(String url)
    {
        if(TextUtils.isEmpty(url)){
            Log.e("getAudioPackage url is null");
            return AudioPackage.MAX;
        }

        if(url.endsWith("wav"))
            return AudioPackage.WAV;
        else if(url.endsWith("m4a"))
            return  AudioPackage.M4A;
        else
            return AudioPackage.MAX;
    }

    /**
     * Needs a prior open. packageType and filePath are set from the URL before the open check, so
     * a call that fails still leaves them updated.
     */
    @Override
    public ResultCode startLiveStream() {
        audioState.filePath = legacyRef.get().liveStreamCore.sourceUrl;
        audioState.packageType = getAudioPackage(audioState.filePath);

        if(audioState.packageType == AudioPackage.MAX)
        {
            MiscUtils.appendAndLog(MiscUtils.newBuilder("not Support this audio Package:"),
                    audioState.filePath);
            return ResultCode.ParameterInvalid;
        }
        ResultCode result = ResultCode.OK;
        String path = audioState.filePath;
        int specTrumSecondPoint = audioState.specTrumSecondPoint;
        Log.e("startAudioRecorder path:" + path + ",specTrumSecondPoint:" + specTrumSecondPoint);
        if (audioState.opened == false) {
            Log.e("startAudioRecorder not open");
            result = ResultCode.GenericError;
            return result;
        }

        // A path made only of digits, or a non-positive second point, is rejected with
        // ParameterInvalid and no file is attached.
        if (TextUtils.isDigitsOnly(path) || specTrumSecondPoint <= 0) {
            Log.e("startAudioRecorder ParameterInvalid path=" + path + ",specTrumSecondPoint=" + specTrumSecondPoint);
            result = ResultCode.ParameterInvalid;
        } else {
            if (audioState.audioSender == null) {
                Log.e("stopAudioRecorder audioSender is null");
                result = ResultCode.GenericError;
                return result;
            }

            switch (audioState.packageType)
            {
                case M4A:
                    audioState.audioSender.setM4aFilePath(path, specTrumSecondPoint);
                    break;
                case WAV:
                    audioState.audioSender.setWaveFilePath(path, specTrumSecondPoint);
                    break;
                default:
                    break;

            }
        }

        return result;
    }

    /**
     * Only detaches the file; the sender stays open until command 116 or a reopen.
     */
    @Override
    public ResultCode stopLiveStream() {
        stopRecorder();
        return ResultCode.OK;
    }

    /**
     * Callback shape taking a power level and a timestamp; the class itself implements
     * RecordAudioManager.SpectrumListenr instead.
     */
    public interface SpectrumListenr {
        void AudioPower(int power, long timestamp);
    }
}
