/*
 * Records camera and microphone to local MP4 files in segments, on top of the RTMP live stream
 * base class. startLiveStream picks a path (the configured output path or a timestamped file under
 * a cached per-app directory) and starts recording, or publishes instead when screen recording was
 * configured. The pause command closes the current file through stopRecording, which appends its
 * path to the segment list; the resume command starts a fresh file; another command deletes the
 * newest segment. stopLiveStream hands the segment array to the pipeline listener and then resets
 * the shared RecordingState.
 */
package app.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Environment;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamRtmpImp;
import com.quavatro.meelivevideo.AudioRecorder;
import com.quavatro.meelivevideo.H264Encoder;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.StreamParamsConfig;
import com.quavatro.meelivevideo.VideoEffect;
import com.quavatro.meelivevideo.VideoSender;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.mp4processor.Mp4Processor;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import support.util.MiscUtils;

import java.io.File;
import java.util.Arrays;

public class RecordingLiveStream extends MediaFoundationLiveStreamRtmpImp implements Mp4Processor.OnCloseMp4Listener {
    /**
     * Per-session recording bookkeeping shared by every method below: the cached directory, the
     * file being written, the finished segments, the cover picture path and the speed mode.
     */
    public class RecordingState {
        public String basePath;
        public String pendingPath;
        public String picPath;
        /**
         * Only the first segmentCount entries hold paths; the slots after them are null.
         */
        public String[] segmentPaths;
        public int segmentCount;
        public boolean hardcodeFlag;
        public boolean unsupportedFlag;
        public MediaFoundationLiveStream.LiveStreamAVRecorderSpeedMode speedMode;
        public RecordingState() {
            // Running reset here makes a new object match the state that stopLiveStream leaves
            // behind after each session.
            reset();
        }

        public void reset() {
            // This starts with room for 25 segments. stopRecording writes at index segmentCount and
            // grows the array when it is full.
            this.segmentPaths = new String[25];
            this.segmentCount = 0;
            // Clearing basePath makes the next newRecordingFilePath call rebuild the directory
            // path and create the directory again if needed.
            this.basePath = null;
            this.picPath = null;
            this.pendingPath = null;
            // The speed goes back to Normal, so a speed chosen in one session does not carry into
            // the next.
            this.speedMode = MediaFoundationLiveStream.LiveStreamAVRecorderSpeedMode.Normal;
        }
    }

    public RecordingState recordState = new RecordingState();

    /**
     * Turns the speed mode into a scale and pushes it to both senders; for example, ordinal 4
     * gives 2.0 and ordinal 1 gives 0.25. Ordinal 2 and any ordinal not listed give 1.0.
     */
    public final void applyRecordSpeed(MediaFoundationLiveStream.LiveStreamAVRecorderSpeedMode speedMode) {
        float speedScale = 1.0f;
        // The switch uses the enum's ordinal, so the mapping depends on the order of the
        // constants.
        switch (speedMode.ordinal()) {
            case 0:
                speedScale = 0.5f;
                break;
            case 1:
                speedScale = 0.25f;
                break;
            case 3:
                speedScale = 1.5f;
                break;
            case 4:
                speedScale = 2.0f;
                break;
            default:
                speedScale = 1.0f;
                break;
        }

        // Null senders are skipped, so a speed set before the senders exist takes effect only when
        // startRecording applies it again.
        if (mAudioConfig.audioSender != null) {
            mAudioConfig.audioSender.setAudioSpeed(speedScale);
        }
        if (mAudioConfig.videoSender != null) {
            mAudioConfig.videoSender.setVideoSpeed(speedScale);
        }
    }

    /**
     * Returns basePath plus a millisecond timestamp plus ".mp4"; with base
     * "/d/mediasdk/RecordingFile" at time 12345 this gives "/d/mediasdk/RecordingFile/12345.mp4".
     * The base is computed only once and then cached. A null return makes startLiveStream and the
     * resume command report GenericError.
     */
    public final String newRecordingFilePath(Context appContext) {
        if (appContext == null) {
            Log.e("context is null");
            return null;
        }
        if (recordState.basePath == null) {
            // The external files directory is used only when storage is mounted and
            // getExternalFilesDir gives a directory; in every other case the app's internal files
            // directory is used. Each base ends in mediasdk/RecordingFile.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                File cacheFile = appContext.getExternalFilesDir(null);
                if (cacheFile != null) {
                    StringBuilder newPath = new StringBuilder();
                    newPath.append(cacheFile.getAbsolutePath());
                    newPath.append(File.separator);
                    newPath.append("mediasdk");
                    recordState.basePath = MiscUtils.appendTwoStrings(newPath, File.separator, "RecordingFile");
                } else {
                    StringBuilder newPath = new StringBuilder();
                    MiscUtils.appendFilesDir(appContext, newPath);
                    newPath.append(File.separator);
                    newPath.append("mediasdk");
                    recordState.basePath = MiscUtils.appendTwoStrings(newPath, File.separator, "RecordingFile");
                }
            } else {
                StringBuilder newPath = new StringBuilder();
                MiscUtils.appendFilesDir(appContext, newPath);
                newPath.append(File.separator);
                newPath.append("mediasdk");
                recordState.basePath = MiscUtils.appendTwoStrings(newPath, File.separator, "RecordingFile");
            }

            File dir = new File(recordState.basePath);
            if (!dir.exists()) {
                // The directory is created only when basePath is first computed; later calls use
                // the cached path without checking the directory again.
                dir.mkdirs();
            }
        }

        if (recordState.basePath == null) {
            Log.e("basePath is null");
            return null;
        }


        StringBuilder newFile = MiscUtils.newBuilder(recordState.basePath).append(File.separator).append(System.currentTimeMillis()).append(".mp4");
        return newFile.toString();
    }

    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType paramType, Object param) {
        // The base class handles the setting first, and its result is returned unless a case below
        // replaces it with a mismatch or support code.
        MediaFoundationConfig.ResultCode r = super.configLiveStreamParam(paramType, param);

        switch (paramType.ordinal()) {
            case 95:
                if (!(param instanceof Boolean)) {
                    r = MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                    MiscUtils.logLiveStreamSetting("ConfigTypeMismatch paramType:", paramType);
                    break;
                }
                this.recordState.hardcodeFlag = (Boolean) param;
                break;
            case 94:
                if (!(param instanceof Boolean)) {
                    r = MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                    MiscUtils.logLiveStreamSetting("ConfigTypeMismatch paramType:", paramType);
                    break;
                }
                this.recordState.unsupportedFlag = (Boolean) param;
                // The value is stored anyway; only the log line marks it as not supported on this
                // platform.
                Log.e("Android not Support");
                break;
            case 93:
                if (!(param instanceof MediaFoundationLiveStream.LiveStreamAVRecorderSpeedMode)) {
                    r = MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                    break;
                }
                // The mode is stored for startRecording to apply again and is also pushed to the
                // senders at once.
                this.recordState.speedMode = (MediaFoundationLiveStream.LiveStreamAVRecorderSpeedMode) param;
                applyRecordSpeed(this.recordState.speedMode);
                break;
            // Expects exactly 12 elements in fixed order: projection, int, StreamParamsConfig,
            // four floats, String, Bitmap, two floats, long. Each element is cast directly, so a
            // wrong element type throws ClassCastException, and a null primitive throws
            // NullPointerException on unboxing.
            case 108: {
                if (!(param instanceof Object[])) {
                    MiscUtils.logLiveStreamSetting("ConfigTypeMismatch paramType:", paramType);
                    // Unlike the other mismatch branches, this one returns at once and drops the
                    // base class's result.
                    return MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                } else {
                    Object[] array = (Object[]) param;
                    if (array.length != 12) {
                        r = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        MiscUtils.appendAndLogInt(MiscUtils.newBuilder("ConfigTypeMismatch:"), array.length);
                    } else {
                        // MediaProjection exists only from API 21, so older devices get
                        // FeatureNotSupported.
                        if (Build.VERSION.SDK_INT >= 21) {
                            startScreenRecording((MediaProjection) array[0], (int) array[1], (StreamParamsConfig) array[2], (float) array[3], (float) array[4], (float) array[5], (float) array[6], (String) array[7], (Bitmap) array[8], (float) array[9], (float) array[10], (long) array[11]);
                            // This flag sends later startLiveStream and stopLiveStream calls down
                            // the screen publishing path instead of the file recording path.
                            mLegacyRef.get().liveStreamCore.screenRecording = true;
                        }else {
                            r = MediaFoundationConfig.ResultCode.FeatureNotSupported;
                        }
                    }
                }
                break;
            }
            // Needs a 6-element array, but only index 5 is read: the picture path that
            // startRecording later passes to the camera.
            case 18: {
                if (!(param instanceof Object[])) {
                    r = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    MiscUtils.logLiveStreamSetting("CommandTypeMismatch:", paramType);
                } else {
                    Object[] array = (Object[]) param;
                    if (array.length != 6) {
                        r = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        MiscUtils.appendAndLogInt(MiscUtils.newBuilder("CommandTypeMismatch:"), array.length);
                    } else {
                        this.recordState.picPath = (String) array[5];
                        MiscUtils.appendAndLog(MiscUtils.newBuilder("picPath:"), this.recordState.picPath);
                    }
                }
                break;
            }
        }
        return r;
    }

    @Override
    public void startSendingStream() {
        // Senders are set up first, then the video sender starts, then capture begins, and only
        // then is the audio sender configured and started.
        initSenders();
        this.mAudioConfig.videoSender.startSend(this.mAudioConfig.sendConfig);
        mCaptureState.capturer.startCapture();
        H264Encoder hwEncoder = (H264Encoder) this.mAudioConfig.videoSender.getHWEncoder();
        Log.e("hwEncoder 1.:" + hwEncoder);
        // The hardware encoder can be null, so it is switched into MP4 recording only when
        // present.
        if (hwEncoder != null) {
            hwEncoder.setRecordMP4(true);
        }

        this.mAudioConfig.audioSender.setSendMP4();
        this.mAudioConfig.audioSender.setAudioParams(16, this.mAudioConfig.sampleRate, this.mAudioConfig.channels);
        this.mAudioConfig.audioSender.setCacertPath(StreamSettings.cacertPath);
        this.mAudioConfig.audioSender.setEnableDrc(mSessionState.drcEnabled);
        this.mAudioConfig.audioSender.startSend(2, this.mAudioConfig.streamingMode, this.mAudioConfig.audioSendConfig);
        this.mAudioConfig.audioSender.setKrnsKnFmMode(SDKToolkit.getIntValue(1000));
        this.mAudioConfig.audioSender.setAgcMode(AdaptConfigMgr.getInstance().getAgcMode());
        mSessionState.currentState = State.StateSending;
    }

    @Override
    public void onMp4Close() {
        // Called when the MP4 processor closes a file; the flag is cleared so session state no
        // longer treats a file as open.
        mSessionState.mp4Open = false;
    }

    /**
     * Ends the current segment: stops sending, releases the recorder, submits quality info, and
     * moves pendingPath into the segment list. If videoSender is null it returns OK right away and
     * pendingPath is not moved.
     */
    public final MediaFoundationConfig.ResultCode stopRecording() {
        if (this.mAudioConfig.videoSender == null) {
            Log.e("videoSender is null");
            return MediaFoundationConfig.ResultCode.OK;
        }

        stopSending();
        System.currentTimeMillis();

        AudioRecorder.finalRelease();
        VideoSender.submitQualityInfo(true);

        // pendingPath can be null here if no recording was started, and then no segment is counted.
        if (this.recordState.pendingPath != null) {
            // Doubles the capacity when full; with 25 entries filled, the array grows to 50 before
            // the 26th path goes in at index 25.
            if (this.recordState.segmentCount >= this.recordState.segmentPaths.length) {
                this.recordState.segmentPaths = Arrays.copyOf(this.recordState.segmentPaths, this.recordState.segmentPaths.length * 2);
            }
            this.recordState.segmentPaths[this.recordState.segmentCount] = this.recordState.pendingPath;
            this.recordState.segmentCount += 1;
        }
        // Because pendingPath is cleared, a second stopRecording with no new recording adds
        // nothing, so pausing twice never stores the same path twice.
        this.recordState.pendingPath = null;
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public MediaFoundationConfig.ResultCode performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType paramType, Object param, Object context) {
        MediaFoundationConfig.ResultCode r = super.performLiveStreamCommand(paramType, param, context);
        switch (paramType.ordinal()) {
            // The pause command ends the current file through stopRecording; r keeps the base
            // class's result.
            case 98: {
                com.quavatro.meelivevideo.Log.e("CommandAVRecorderPauseRecordeWithBoolean");
                stopRecording();
            }
            break;
            case 99: {
                com.quavatro.meelivevideo.Log.e("CommandAVRecorderResumeRecordeWithoutParam");
                String strNewRecordPath;

                // The resume command writes to a new timestamped file in the same directory and
                // reuses the stored picture path. Without a live legacy reference it returns
                // GenericError at once.
                if (mLegacyRef != null && mLegacyRef.get() != null) {

                    strNewRecordPath = newRecordingFilePath(mLegacyRef.get().liveStreamCore.context);
                    if (strNewRecordPath == null) {
                        r = MediaFoundationConfig.ResultCode.GenericError;
                    } else {
                        // startRecording always returns OK, so r stays as the base class's result.
                        startRecording(strNewRecordPath, this.recordState.picPath);
                    }
                } else {
                    com.quavatro.meelivevideo.Log.e("CommandAVRecorderResumeRecordeWithoutParam mLegacyContext is null");
                    return MediaFoundationConfig.ResultCode.GenericError;
                }
            }
            break;
            case 113: {
                if (!(param instanceof Object[])) {
                    r = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                    MiscUtils.logLiveStreamSetting("CommandTypeMismatch paramType:", paramType);
                } else {
                    Object[] array = (Object[]) param;
                    if (array.length != 3) {
                        r = MediaFoundationConfig.ResultCode.CommandTypeMismatch;
                        MiscUtils.appendAndLogInt(MiscUtils.newBuilder("CommandTypeMismatch:"), array.length);
                    } else {
                        // Merges three file paths given in array order; a native return of 0 maps
                        // to OK and any other value maps to GenericError.
                        int ret = VideoEffect.synthetizeAudioVideoFile((String) array[0], (String) array[1], (String) array[2]);
                        r = ret == 0 ? MediaFoundationConfig.ResultCode.OK : MediaFoundationConfig.ResultCode.GenericError;
                    }
                }
            }
            break;
            case 103: {
                // remove the most recently recorded segment
                int recordedCount = this.recordState.segmentCount;
                if (recordedCount <= 0) {
                    MiscUtils.appendAndLogInt(MiscUtils.newBuilder("rm file fail recordedCount="), this.recordState.segmentCount);
                } else {
                    String willRemovedPath = this.recordState.segmentPaths[recordedCount - 1];
                    Log.e("rm " + willRemovedPath);
                    File file = new File(willRemovedPath);
                    // The segment is dropped only if its file exists. For example, with count 3,
                    // index 2 is deleted, the count becomes 2 and slot 2 is set to null. If the
                    // file is missing, the list stays unchanged.
                    if (file.exists()) {
                        file.delete();
                        this.recordState.segmentCount -= 1;
                        this.recordState.segmentPaths[this.recordState.segmentCount] = null;
                        Log.e("rm " + willRemovedPath + "OK");
                    }
                }
            }
            break;
        }
        return r;
    }

    @Override
    public MediaFoundationConfig.ResultCode startLiveStream() {

        if (mLegacyRef != null && mLegacyRef.get() != null) {
            MediaFoundationConfig.ResultCode r = MediaFoundationConfig.ResultCode.OK;
            // The frame rate is forced to 30 before every start, overriding any earlier preview
            // setting.
            mLegacyRef.get().previewState.frameRate = 30;

            String tempPath;
            // A configured output path takes precedence; otherwise a new timestamped file is
            // generated.
            if (mLegacyRef.get().liveStreamCore.outputPath == null) {
                tempPath = newRecordingFilePath(mLegacyRef.get().liveStreamCore.context);
            } else {
                tempPath = mLegacyRef.get().liveStreamCore.outputPath;
            }
            if (tempPath == null) {
                return MediaFoundationConfig.ResultCode.GenericError;
            }
            MiscUtils.logErrorConcat("start recording ", tempPath);

            // Normal mode records to tempPath. Screen mode publishes to the configured outputPath
            // instead, and r stays OK.
            if (!mLegacyRef.get().liveStreamCore.screenRecording) {
                r = startRecording(tempPath, this.recordState.picPath);
            } else {
                int sdkVersion = Build.VERSION.SDK_INT;
                boolean supportHardcode = AdaptConfigMgr.getInstance().SupportHardcode();
                startPublish(mLegacyRef.get().liveStreamCore.outputPath, supportHardcode, false);
            }
            return r;
        } else {
            return MediaFoundationConfig.ResultCode.GenericError;
        }
    }

    @Override
    public MediaFoundationConfig.ResultCode stopLiveStream() {
        MediaFoundationConfig.ResultCode r = MediaFoundationConfig.ResultCode.OK;

        if (mLegacyRef != null && mLegacyRef.get() != null) {
            if (!mLegacyRef.get().liveStreamCore.screenRecording) {
                // Capture stops before stopRecording so the final segment is closed and stored
                // before the listener sees the list.
                stopCapture();
                r = stopRecording();
                if (mLegacyRef.get().liveStreamCore.pipeline != null) {
                    // The listener receives the whole array. Only the first segmentCount
                    // entries are filled.
                    mLegacyRef.get().liveStreamCore.pipeline.onLiveStreamEvent(this, mLegacyRef.get().liveStreamCore.renderTarget, MediaFoundationLiveStream.LiveStreamSettingType.EventAVRecorderTransferSplicingVideoMultipleFilePathname, this.recordState.segmentPaths);
                }
            } else {
                // Screen mode sends no segment event; clearing the flag returns the next start to
                // file recording.
                stopScreenRecording();
                mLegacyRef.get().liveStreamCore.screenRecording = false;
            }
            // reset allocates a new array instead of clearing the old one, so the array already
            // handed to the listener keeps its paths.
            this.recordState.reset();

            return r;
        } else {
            return MediaFoundationConfig.ResultCode.GenericError;
        }
    }

    @Override
    public synchronized void startPublish(String hostUrl, boolean recordNormalStatus, boolean isChangeNet) {
        // After the base class publishes, this starts quality tracking, picks a fast server for
        // hostUrl, records hostUrl as the last stream URL, stores the network-change flag, and
        // finally starts sending.
        super.startPublish(hostUrl, recordNormalStatus, isChangeNet);
        VideoSender.beginQualityAssurance();
        // mLegacyRef is read without a null check here, so publishing requires a live legacy
        // context.
        FastServerSelector.getInstance().initFastServer(mLegacyRef.get().liveStreamCore.context);
        FastServerSelector.getInstance().findServer(hostUrl, true);
        FastServerSelector.lastStreamURL = hostUrl;
        this.mSessionState.changeNet = isChangeNet;

        long l = System.currentTimeMillis();
        this.startSendingStream();
    }

    /**
     * Starts a segment at path. pendingPath is set first so that stopRecording can later add it to
     * the list. Audio is configured only when audioSender exists, and the method always returns
     * OK.
     */
    public final MediaFoundationConfig.ResultCode startRecording(String path, String pic) {
        MiscUtils.logErrorConcat("mp4Path:", path);
        this.recordState.pendingPath = path;
        prepareRecording();
        mSessionState.changeNet = false;
        mCameraState.camera.setPicPath(pic);

        long l = System.currentTimeMillis();
        // MP4 mode selects streaming mode 1; otherwise it is 0. The audio sender's startSend call
        // below receives this value.
        this.mAudioConfig.streamingMode = (mSessionState.recordMp4) ? 1 : 0;
        createRecordFile(path);
        if (this.mAudioConfig.audioSender != null) {
            // Applies the stored speed again, since configLiveStreamParam could not push it if the
            // senders were null then.
            this.applyRecordSpeed(this.recordState.speedMode);
            this.mAudioConfig.audioSender.setSendMP4();
            this.mAudioConfig.audioSender.setAudioParams(16, this.mAudioConfig.sampleRate, this.mAudioConfig.channels);
            this.mAudioConfig.audioSender.setCacertPath(StreamSettings.cacertPath);
            this.mAudioConfig.audioSender.setEnableSpeechEngine(mSessionState.speechEngineEnabled);
            this.mAudioConfig.audioSender.setEnableDrc(mSessionState.drcEnabled);

            this.mAudioConfig.audioSender.startSend(2, this.mAudioConfig.streamingMode, this.mAudioConfig.audioSendConfig);
            Log.e("abc-CCC-getAgcMode" + AdaptConfigMgr.getInstance().getAgcMode());
            this.mAudioConfig.audioSender.setKrnsKnFmMode(SDKToolkit.getIntValue(1000));
            this.mAudioConfig.audioSender.setAgcMode(AdaptConfigMgr.getInstance().getAgcMode());
            // Pending music wins and is played from musicPosition; afterwards both the pending and
            // the current music fields are cleared. Otherwise the current music resumes when its
            // position is not negative.
            if (this.mAudioConfig.pendingMusicPath != null) {
                this.mAudioConfig.musicState = 0;
                this.mAudioConfig.audioSender.playMusic(this.mAudioConfig.pendingMusicPath, this.mAudioConfig.musicPosition);
                this.mAudioConfig.pendingMusicPath = null;
                this.mAudioConfig.musicPath = null;
                this.mAudioConfig.musicPosition = 0L;
            } else if (this.mAudioConfig.musicPath != null && 0 <= this.mAudioConfig.musicPosition) {
                this.mAudioConfig.audioSender.playMusic(this.mAudioConfig.musicPath, this.mAudioConfig.musicPosition);
                this.mAudioConfig.musicPath = null;
                this.mAudioConfig.musicPosition = 0L;
            }
            // The state becomes sending only inside this branch, so without an audio sender it
            // stays as it was.
            mSessionState.currentState = State.StateSending;
        }



        return MediaFoundationConfig.ResultCode.OK;
    }
}
