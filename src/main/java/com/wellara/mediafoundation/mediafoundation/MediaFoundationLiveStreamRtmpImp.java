/*
 * Drives an RTMP push through a small state machine, None to Running (preview open) to Sending,
 * with its mutable state split over nested holder objects. The host reaches it through
 * configLiveStreamParam and performLiveStreamCommand, and the legacy context is read through a
 * weak reference that every use re-checks. Sending runs startPublish, which stores the URL and
 * creates the senders via initSenders, and then startSendingStream, which opens the video link,
 * starts audio and any screen capturer, and begins a repeating alive notice on the main looper.
 * stopSend tears down in the reverse order: capture, then the senders, then the hardware encoder.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.graphics.Bitmap;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.quavatro.meelivevideo.AudioSender;
import com.quavatro.meelivevideo.H264Encoder;
import com.quavatro.meelivevideo.KronosLiveStreamInfoGet;
import com.quavatro.meelivevideo.KronosRoom;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.MediaCamera;
import com.quavatro.meelivevideo.ScreenCapturer;
import com.quavatro.meelivevideo.StreamParamsConfig;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.VideoSender;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;

import app.player.LegacyStreamAdapter;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The RTMP push engine: the camera preview (or a screen capturer) feeds the video sender, the
 * microphone the audio sender, and both send to the push URL. The Kronos room engine and the MP4
 * recorder build on it.
 */
public class MediaFoundationLiveStreamRtmpImp extends LegacyStreamAdapter {

    /** None: nothing open; Running: the preview is open; Sending: the stream is going out. */
    public enum State {
        StateNone,
        StateRunning,
        StateSending
    }

    /**
     * cacertPath is static, so it is shared by every instance and read each time the audio sender
     * starts.
     */
    public static class StreamSettings {
        /** CA certificates for a secure push link; none unless the app sets them. */
        public static String cacertPath;
    }

    /**
     * Of these fields, this class itself only clears connected, which it does in resetData.
     */
    public class KronosState {
        public final Object lock = new Object();
        public KronosRoom room;
        public KronosLiveStreamInfoGet infoGet;
        public String roomId;
        public int slot = -1;
        public int disSlot;
        public int roomType;
        public boolean fmRoom;
        public boolean connected;
        public String serverIp;
        public int serverPort;
        public long localSsrc;
        public long dstSsrc;
        public int fecLevel;
    }

    /**
     * url is written by startPublish or startRoomStream and reread by openPreview when a send was
     * waiting for the preview.
     */
    public class SessionState {
        public String url;
        public State currentState = State.StateNone;
        public boolean familyPkStarted;
        public int sendLink;
        public boolean speechEngineEnabled;
        public boolean resizeCancelled;
        public boolean fourVideo;
        public boolean audioOnly;
        public boolean drcEnabled;
        public boolean vadEnabled;
        public boolean musicMode;
        public boolean hardEncode;
        public boolean changeNet;
        public boolean recordMp4;
        public boolean mp4Open;
    }

    /**
     * Holds both senders and the send config as well as the audio settings; the senders stay null
     * until initSenders and go back to null in releaseSend.
     */
    public class AudioConfig {
        public AudioSender audioSender;
        public VideoSender videoSender;
        public StreamParamsConfig sendConfig;
        /**
         * These defaults, 44100 Hz, two channels and 64000 bps, go to the audio sender in
         * startSendingStream.
         */
        public int sampleRate = 44100;
        public int channels = 2;
        public int audioBitrate = 64000;
        public int audioSendConfig = 2;
        public int codecFormat;
        public int streamingMode;
        public int framesPerBuffer;
        public boolean sendPicture;
        public String picture;
        public String pictureOptions;
        public String musicPath;
        public String pendingMusicPath;
        public long musicPosition;
        public int musicState;
        public boolean audioMute;
    }

    public class VideoConfig {
        public boolean videoEnabled = true;
        public int width = 720;
        public int height = 1280;
        /**
         * 1200 * 1024 = 1,228,800 bps, used along with the size and fps only when a hardware
         * encoder is created.
         */
        public int bitrate = 1200 * 1024;
        public int fps = 15;
    }

    public class NoiseConfig {
        public boolean enabled;
        public float nsLevel;
        public float nsLevel1v1;
        public float vadNsLevel;
        public int vadContinuous;
    }

    /**
     * A width of 0 means no capture size has been configured, and openPreview then takes the
     * legacy's preview size.
     */
    public class CameraState {
        public MediaCamera camera = new MediaCamera();
        public int width;
        public int height;
        public int format;
        public boolean started;
        public boolean pendingStart;
    }

    public class CaptureState {
        public ScreenCapturer capturer;
        public boolean prepared;
    }

    /**
     * Held weakly, so each method fetches the legacy and treats a cleared reference as absent.
     */
    public WeakReference<MediaFoundationLiveStreamLegacy> mLegacyRef;
    public final KronosState mKronosState = new KronosState();
    public final SessionState mSessionState = new SessionState();
    public final AudioConfig mAudioConfig = new AudioConfig();
    public final VideoConfig mVideoConfig = new VideoConfig();
    public final NoiseConfig mNoiseConfig = new NoiseConfig();
    public final CameraState mCameraState = new CameraState();
    public final CaptureState mCaptureState = new CaptureState();
    public int mTargetHeight;
    /**
     * Created at most once per session in initSenders and released in releaseSend.
     */
    public H264Encoder hwEncoder;
    /** While sending, the host hears every ALIVE_INTERVAL_MS that the stream is alive. */
    public static final long ALIVE_INTERVAL_MS = 30_000;
    /**
     * On the main looper, so alive notices always reach the pipeline on the UI thread.
     */
    public final Handler aliveHandler = new Handler(Looper.getMainLooper());
    public final Runnable aliveNotify = new Runnable() {
        @Override
        public void run() {
            MediaFoundationLiveStreamLegacy legacy = mLegacyRef == null ? null : mLegacyRef.get();
            // The loop ends itself once sending stops, the legacy is collected or the pipeline is
            // gone, so nothing else has to cancel it.
            if (!isSending() || legacy == null || legacy.liveStreamCore.pipeline == null) {
                return;
            }
            legacy.liveStreamCore.pipeline.onLiveStreamEvent(MediaFoundationLiveStreamRtmpImp.this, legacy.liveStreamCore.renderTarget,
                    MediaFoundationLiveStream.LiveStreamSettingType.EventCommonLiveStreamAliveNotify, null);
            // Re-posting gives notices at 0 s, 30 s, 60 s and so on after a send starts.
            aliveHandler.postDelayed(this, ALIVE_INTERVAL_MS);
        }
    };

    @Override
    public MediaFoundationConfig.ResultCode initLegacyContext(MediaFoundationLiveStreamLegacy legacy) {
        MediaFoundationConfig.ResultCode rc = super.initLegacyContext(legacy);
        // Copies the inherited legacyRef after super.initLegacyContext has run; every other method
        // here reads the legacy through this copy.
        mLegacyRef = legacyRef;
        return rc;
    }

    @Override
    public MediaFoundationConfig.LiveStreamType liveStreamType() {
        MediaFoundationLiveStreamLegacy legacy = mLegacyRef == null ? null : mLegacyRef.get();
        return legacy == null ? null : legacy.liveStreamCore.liveStreamType;
    }

    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType type, Object value) {
        switch (type) {
            // Splits on "x" or "*": "720x1280" gives 720 and 1280, "720" gives one part and "axb"
            // fails to parse, and both of those return ConfigTypeMismatch. The chained assignments
            // set the capture size and the sent size together.
            case ConfigCommonCameraCaptureResolutionWithString: {
                // "720x1280" (or "720*1280"): the capture size, which is also the size sent.
                String[] size = String.valueOf(value).split("[x*]");
                if (size.length != 2) {
                    return MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                }
                try {
                    mCameraState.width = mVideoConfig.width = Integer.parseInt(size[0].trim());
                    mCameraState.height = mVideoConfig.height = Integer.parseInt(size[1].trim());
                } catch (NumberFormatException e) {
                    return MediaFoundationConfig.ResultCode.ConfigTypeMismatch;
                }
                break;
            }
            case ConfigCommonMockVideoSourceUsePictureWithStruct: {
                // Expects an Object[] of {Boolean send flag, String picture, String options},
                // which is stored and then passed to the camera.
                Object[] picture = (Object[]) value;
                mAudioConfig.sendPicture = (Boolean) picture[0];
                mAudioConfig.picture = (String) picture[1];
                mAudioConfig.pictureOptions = (String) picture[2];
                mCameraState.camera.setSendPicture(mAudioConfig.sendPicture, mAudioConfig.picture, mAudioConfig.pictureOptions);
                break;
            }
            case ConfigCommonAudioCaptureMuteFlagWithBoolean:
                // Goes through setAudioMute so the flag is kept even before an audio sender
                // exists.
                setAudioMute((Boolean) value);
                break;
            // Any other setting is accepted without effect and still returns OK.
            default:
                break;
        }
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public MediaFoundationConfig.ResultCode performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType type, Object value, Object extra) {
        MediaFoundationLiveStreamLegacy legacy = mLegacyRef == null ? null : mLegacyRef.get();
        switch (type) {
            case CommandCommonOpenCameraPreviewWithoutParam:
                // Without a legacy or a surface to draw on, the preview cannot open and
                // GenericError is returned.
                if (legacy == null || legacy.previewState.surface == null) {
                    return MediaFoundationConfig.ResultCode.GenericError;
                }
                openPreview(legacy);
                break;
            case CommandCommonCloseCameraPreviewWithoutParam:
                mCameraState.camera.stopPreview();
                mCameraState.started = false;
                // Only Running drops to None, so closing the preview does not leave the Sending
                // state.
                if (mSessionState.currentState == State.StateRunning) {
                    mSessionState.currentState = State.StateNone;
                }
                break;
            case CommandCommonSwitchCameraWithoutParam:
                if (legacy != null) {
                    // 1 - facing swaps 0 and 1; if the preview is closed, the new facing is only
                    // stored for the next open.
                    legacy.previewState.cameraFacing = 1 - legacy.previewState.cameraFacing;
                    if (mCameraState.started) {
                        openPreview(legacy);
                    }
                }
                break;
            default:
                break;
        }
        return MediaFoundationConfig.ResultCode.OK;
    }

    /** Opens the camera preview on the legacy's surface; a send that waited for it starts now. */
    public void openPreview(MediaFoundationLiveStreamLegacy legacy) {
        if (mCameraState.width == 0) {
            mCameraState.width = legacy.previewState.width;
            mCameraState.height = legacy.previewState.height;
        }
        mCameraState.camera.startPreview(legacy.previewState.surface, mCameraState.width, mCameraState.height,
                legacy.previewState.cameraFacing);
        mCameraState.started = true;
        // A Sending state is kept, since opening the preview never lowers it.
        if (mSessionState.currentState == State.StateNone) {
            mSessionState.currentState = State.StateRunning;
        }
        // A waiting send starts only if a URL is known, and the flag is cleared first so the send
        // starts once.
        if (mCameraState.pendingStart && mSessionState.url != null) {
            mCameraState.pendingStart = false;
            startSendWithUrl(mSessionState.url);
        }
    }

    @Override
    public MediaFoundationConfig.ResultCode startLiveStream() {
        MediaFoundationLiveStreamLegacy legacy = mLegacyRef == null ? null : mLegacyRef.get();
        if (legacy == null) {
            return MediaFoundationConfig.ResultCode.GenericError;
        }
        // A null or empty push URL is reported as NoLiveStreamPushURL before anything is created.
        if (legacy.liveStreamCore.sourceUrl == null || legacy.liveStreamCore.sourceUrl.isEmpty()) {
            return MediaFoundationConfig.ResultCode.NoLiveStreamPushURL;
        }
        startSendWithUrl(legacy.liveStreamCore.sourceUrl);
        // OK only when startSendingStream reached Sending, which requires the video sender's link
        // to have started.
        return isSending() ? MediaFoundationConfig.ResultCode.OK : MediaFoundationConfig.ResultCode.GenericError;
    }

    @Override
    public MediaFoundationConfig.ResultCode stopLiveStream() {
        stopSend();
        // Clearing pendingStart keeps a later openPreview from starting the send again.
        mCameraState.pendingStart = false;
        return MediaFoundationConfig.ResultCode.OK;
    }

    public void startSendWithUrl(String url) {
        // Hardware encoding follows the device adapt config, and changeNet is always false on this
        // path.
        startPublish(url, AdaptConfigMgr.getInstance().SupportHardcode(), false);
        startSendingStream();
    }

    /** Takes the push URL and gets the senders ready; startSendingStream then sends. */
    public synchronized void startPublish(String url, boolean hardEncode, boolean isChangeNet) {
        mSessionState.url = url;
        mSessionState.hardEncode = hardEncode;
        mSessionState.changeNet = isChangeNet;
        prepareSend();
    }

    /**
     * Same as startPublish except that changeNet keeps its earlier value; sending starts later
     * through startKronosSend.
     */
    public synchronized void startRoomStream(String url, boolean hardEncode, boolean isFfmpeg) {
        mSessionState.url = url;
        mSessionState.hardEncode = hardEncode;
        prepareSend();
    }

    public void startKronosSend() {
        startSendingStream();
    }

    public void prepareSend() {
        initSenders();
    }

    /** Creates the senders for the current URL (the hardware encoder when asked for and possible). */
    public void initSenders() {
        // The default config applies only when none is set, so one given by startScreenCapture is
        // kept.
        if (mAudioConfig.sendConfig == null) {
            mAudioConfig.sendConfig = new StreamParamsConfig(StreamParamsConfig.LIVE_LEVEL.HIGH, "", "",
                    StreamParamsConfig.ORIENTATION.PORTRAIT);
        }
        // An existing sender is reused as is, so a new URL takes effect only after releaseSend has
        // set videoSender to null.
        if (mAudioConfig.videoSender == null) {
            // If the encoder cannot be built, hwEncoder stays null and the VideoSender is created
            // with null.
            if (mSessionState.hardEncode && hwEncoder == null) {
                try {
                    hwEncoder = new H264Encoder(mVideoConfig.width, mVideoConfig.height, mVideoConfig.bitrate, mVideoConfig.fps);
                } catch (IOException | RuntimeException e) {
                    Log.e("no hardware encoder: " + e);
                    hwEncoder = null;
                }
            }
            mAudioConfig.videoSender = new VideoSender(mSessionState.url, hwEncoder);
        }
        if (mAudioConfig.audioSender == null) {
            mAudioConfig.audioSender = new AudioSender(VideoEngine.getInst());
            // Applies a mute that was set before the sender existed.
            mAudioConfig.audioSender.setAudioMute(mAudioConfig.audioMute);
        }
    }

    /** Starts both senders and the capture; the state is Sending once the link is up. */
    public void startSendingStream() {
        initSenders();
        // If the link fails, this returns before audio or capture starts and leaves the state
        // unchanged.
        if (!mAudioConfig.videoSender.startSend(mAudioConfig.sendConfig)) {
            Log.e("push link failed: " + mSessionState.url);
            return;
        }
        // 16 is the bits per sample, with the stored rate and channel count.
        mAudioConfig.audioSender.setAudioParams(16, mAudioConfig.sampleRate, mAudioConfig.channels);
        mAudioConfig.audioSender.setCacertPath(StreamSettings.cacertPath);
        mAudioConfig.audioSender.setEnableDrc(mSessionState.drcEnabled);
        mAudioConfig.audioSender.startSend(mAudioConfig.audioBitrate, mAudioConfig.sampleRate, mAudioConfig.channels);
        // A capturer exists only after startScreenCapture, so the camera path skips this.
        if (mCaptureState.capturer != null) {
            mCaptureState.capturer.setVideoSender(mAudioConfig.videoSender);
            mCaptureState.capturer.startCapture();
        }
        mSessionState.currentState = State.StateSending;
        // Removing before posting keeps a single alive loop even when sending is started twice.
        aliveHandler.removeCallbacks(aliveNotify);
        aliveHandler.post(aliveNotify);
    }

    public void stopSending() {
        aliveHandler.removeCallbacks(aliveNotify);
        if (mAudioConfig.videoSender != null) {
            mAudioConfig.videoSender.stopSend();
        }
        if (mAudioConfig.audioSender != null) {
            mAudioConfig.audioSender.stopSend();
        }
        // The senders are stopped but kept, and the state falls back to Running if the preview is
        // still open.
        mSessionState.currentState = mCameraState.started ? State.StateRunning : State.StateNone;
    }

    /**
     * Full teardown: stopCapture, then releaseSend, which stops sending, releases the audio sender
     * and encoder, and drops both senders so the next initSenders builds new ones for the current
     * URL.
     */
    public synchronized void stopSend() {
        stopCapture();
        releaseSend();
    }

    public void releaseSend() {
        stopSending();
        if (mAudioConfig.audioSender != null) {
            mAudioConfig.audioSender.release();
            mAudioConfig.audioSender = null;
        }
        mAudioConfig.videoSender = null;
        if (hwEncoder != null) {
            hwEncoder.release();
            hwEncoder = null;
        }
    }

    public void stopCapture() {
        if (mCaptureState.capturer != null) {
            mCaptureState.capturer.stopCapture();
        }
    }

    /** Takes the camera's beauty effects off. */
    public void releaseEffect() {
        mCameraState.camera.setBeautyParam(0, 0f, 0f, 0);
        mCameraState.camera.setSTBeautyParam(0f, 0f, 0f);
    }

    /** Waits up to timeoutMs for a send that is still going to end. */
    public void waitSelf(int pollMs, int timeoutMs) {
        // Returns at once if not sending; for example pollMs 0 still sleeps 10 ms per check, and
        // an interrupt restores the flag and returns early.
        long end = System.currentTimeMillis() + timeoutMs;
        while (isSending() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(Math.max(pollMs, 10));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** Clears what one stream session left behind. */
    public void resetData() {
        // Leaves currentState, the senders and the URL untouched.
        mSessionState.familyPkStarted = false;
        mSessionState.resizeCancelled = false;
        mCameraState.pendingStart = false;
        mKronosState.connected = false;
    }

    /** Reopens the capture at captureWidth x captureHeight and sends outWidth x outHeight. */
    public void changeCaptureSize(int captureWidth, int captureHeight, int outHeight, int outWidth) {
        mCameraState.width = captureWidth;
        mCameraState.height = captureHeight;
        mVideoConfig.width = outWidth;
        mVideoConfig.height = outHeight;
        MediaFoundationLiveStreamLegacy legacy = mLegacyRef == null ? null : mLegacyRef.get();
        // With no surface, the new capture size waits for the next openPreview.
        if (legacy != null && legacy.previewState.surface != null) {
            openPreview(legacy);
        }
    }

    /** Captures the screen (with its watermark) instead of the camera. */
    public void startScreenCapture(MediaProjection projection, int fps, StreamParamsConfig config, float backX, float backY,
                                   float mixX, float mixY, String watermarkPath, Bitmap watermark, float watermarkX,
                                   float watermarkY, long startTime) {
        // Replaces sendConfig, and an fps of 0 or less keeps the capturer's default. The capturer
        // only starts later, in startSendingStream.
        mAudioConfig.sendConfig = config;
        ScreenCapturer capturer = new ScreenCapturer();
        capturer.fps = fps > 0 ? fps : capturer.fps;
        capturer.initScreenCapturer(projection, config.getVideoWidth(), config.getVideoHeight(), watermarkPath, watermark,
                watermarkX, watermarkY, backX, backY, mixX, mixY);
        mCaptureState.capturer = capturer;
        mCaptureState.prepared = true;
    }

    public void startScreenRecording(MediaProjection projection, int fps, StreamParamsConfig config, float backX, float backY,
                                     float mixX, float mixY, String watermarkPath, Bitmap watermark, float watermarkX,
                                     float watermarkY, long startTime) {
        mSessionState.recordMp4 = true;
        startScreenCapture(projection, fps, config, backX, backY, mixX, mixY, watermarkPath, watermark, watermarkX,
                watermarkY, startTime);
    }

    public void stopScreenRecording() {
        // Dropping the capturer afterwards means a later startSendingStream starts no screen
        // capture.
        stopSend();
        mCaptureState.capturer = null;
        mCaptureState.prepared = false;
        mSessionState.recordMp4 = false;
    }

    /** The senders for a recording: they write to a file instead of a push link. */
    public void prepareRecording() {
        mSessionState.recordMp4 = true;
        initSenders();
    }

    /** Points the video sender at the MP4 file, creating its folder. */
    public void createRecordFile(String path) {
        // Does not change currentState, so isSending reads the same during a file recording.
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        initSenders();
        // The URL is overwritten on the existing or new sender before startSend opens the file.
        mAudioConfig.videoSender.url = path;
        mAudioConfig.videoSender.startSend(mAudioConfig.sendConfig);
        mSessionState.mp4Open = true;
    }

    @Override
    public boolean isSending() {
        return mSessionState.currentState == State.StateSending;
    }

    @Override
    public void setAudioMute(boolean mute) {
        // Stored even with no audio sender, so initSenders applies it to the next one.
        mAudioConfig.audioMute = mute;
        if (mAudioConfig.audioSender != null) {
            mAudioConfig.audioSender.setAudioMute(mute);
        }
    }

    @Override
    public int getVoicePower() {
        // These getters return 0 or false while no audio sender exists.
        return mAudioConfig.audioSender == null ? 0 : mAudioConfig.audioSender.getVoicePower();
    }

    @Override
    public boolean isPlayingMusic() {
        return mAudioConfig.audioSender != null && mAudioConfig.audioSender.isPlayingMusic();
    }

    @Override
    public long getCurrentMusicPos() {
        return mAudioConfig.audioSender == null ? 0 : mAudioConfig.audioSender.getMusicPos();
    }

    @Override
    public long getMusicDuration() {
        return mAudioConfig.audioSender == null ? 0 : mAudioConfig.audioSender.getMusicTime();
    }

    @Override
    public void updateSurface(Surface surface) {
        MediaFoundationLiveStreamLegacy legacy = mLegacyRef == null ? null : mLegacyRef.get();
        // The surface argument is only checked for null; the preview reopens on
        // legacy.previewState.surface, and only if it was already started.
        if (legacy != null && mCameraState.started && surface != null) {
            openPreview(legacy);
        }
    }
}
