/*
 * Declares the contract a live-stream implementation fulfils on top of the stream and beauty
 * interfaces, plus plain holder classes for its state. CaptureConfig gathers camera and beauty
 * settings, CaptureFrameInfo carries one captured frame, and LiveStreamCoreInfo groups the
 * pipeline, render target, URLs and feature flags of a stream. initLegacyContext attaches an
 * implementation to its legacy owner, and the remaining methods cover audio, statistics, stickers,
 * camera and configuration.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.content.Context;
import android.hardware.Camera.CameraInfo;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;

import beauty.engine.BeautyEngine;
import torviNor.beauty.BeautyManager;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.quavatro.meelivevideo.StreamParser;

import java.util.HashMap;

public interface MediaFoundationLiveStreamBase
        extends MediaFoundationLiveStream, BeautyEngine {
    /**
     * Count sits last, so its ordinal, nine, equals the number of levels before it.
     */
    enum InkeOptimalLevel {
        InkeOptimalLevel_BanOptimal,
        InkeOptimalLevel_None,
        InkeOptimalLevel_LocalDNS,
        InkeOptimalLevel_Domain,
        InkeOptimalLevel_Stream,
        InkeOptimalLevel_LocalDNS_With_Ping,
        InkeOptimalLevel_Domain_With_Ping,
        InkeOptimalLevel_Stream_With_Ping,
        InkeOptimalLevel_LocalDNS_Best_With_Ping,
        InkeOptimalLevel_Count
    }

    /**
     * Describes one captured frame; valid stays false and timestamp stays -1 until something fills
     * the frame in.
     */
    class CaptureFrameInfo {
        public String path;
        public byte[] data =null;
        public boolean valid = false;
        public long timestamp = -1;
    }

    /**
     * beautyEffectFlags has one slot per int value below LiveStreamBeautyEffectType.MaxValue, so
     * the array size follows that value. width and height stay -1 until configured.
     */
    class CaptureConfig {
        public boolean[] beautyEffectFlags = new boolean[LiveStreamBeautyEffectType.MaxValue.getIntValue()];
        public HashMap<LiveStreamBeautyFaceBeautyType, Double> beautyFaceParams = new HashMap<>();
        public HashMap<LiveStreamBeautyFaceReshapeType, Double> beautyReshapeParams = new HashMap<>();

        public String filterName;
        public Surface surface = null;
        public ViewGroup container = null;
        public TextureView textureView = null;
        public int width = -1;
        public int height = -1;
        public int frameRate = 15;
        public String assetPath = "";
        public String modelPath = "";
        public BeautyManager beautyManager = null;
        public int cameraFacing = CameraInfo.CAMERA_FACING_FRONT;
        public LiveStreamPreviewRenderMode previewRenderMode = LiveStreamPreviewRenderMode.AspectFill;
        public boolean torchOn = false;
        public boolean mirrored = false;

        public CaptureConfig() {
            beautyFaceParams.clear();
            beautyReshapeParams.clear();
        }
    }

    /**
     * Mutable per-stream record. Reference fields start null, liveStreamType starts at the
     * MaxValue constant, and every boolean flag starts false.
     */
    class LiveStreamCoreInfo {
        public Pipeline pipeline = null;
        public Object renderTarget = null;
        public Context context = null;
        public String sourceUrl = null;
        public MediaFoundationConfig.LiveStreamType liveStreamType = MediaFoundationConfig.LiveStreamType.MaxValue;
        public String pushUrl = null;
        public boolean mirrorEnabled = false;
        public LiveStreamHumanVoiceReverbType reverbType;
        public LiveStreamCameraCaptureMirrorMode mirrorMode = LiveStreamCameraCaptureMirrorMode.PreviewLiveStreamBothOn;

        public boolean flag = false;
        public boolean optionFlag = false;
        public String configA = null;
        /**
         * Boxed, so null can be told apart from 0.
         */
        public Long configB = null;
        public String configC = null;
        public long startTime = 0;
        public int bitrate = 100;
        public String musicPath = null;
        public StreamParser streamParser;

        public boolean videoEnabled = false;
        public boolean hardwareEncode = false;
        public boolean adaptiveBitrate = false;
        public boolean debugMode = false;
        public boolean audioEnabled = false;
        public boolean autoFocus = false;
        public boolean forceReconnect = false;
        public boolean enableAec = false;

        public String reverbPath = null;
        public boolean urlChanged = false;
        public boolean recordingEnabled = false;
        public boolean audioMuted = false;
        public boolean customActionMatched = false;
        public boolean familyPk = false;
        public boolean pendingFlag = false;
        public boolean previewSuppressed = false;
        public boolean sendPicture = false;
        public String streamPicture = null;
        public String profilePicture = null;
        public String outputPath = null;
        public boolean screenRecording = false;
        public boolean audioLive = false;
        public boolean longRoom = false;
        public boolean room2Enabled = false;
    }


    MediaFoundationConfig.ResultCode initLegacyContext(MediaFoundationLiveStreamLegacy legacy);

    @Override
    void setParamBeauty(int type, float param);
    @Override
    void setParamFaceReshape(int type, float param);
    void updateSurface(Surface surface);

    // Audio Operations
    void setAudioMute(boolean mute);
    void setUseSpeaker(boolean useSpeaker);
    boolean isPlayingMusic();
    long getCurrentMusicPos();
    long getMusicDuration();

    // Streaming statics
    boolean isSending();
    void updateSurfaceWH(int weight, int height);
    int getNetWorkLevel();
    /**
     * The audio recorder implementation returns the last level its sender reported, or 0 after a
     * reset.
     */
    int getVoicePower();

    // Stickers
    void setSticker(String paster);
    void enableSticker(boolean enable);
    void enableBeauty(boolean enable);
    void enableFaceSticker(boolean enable);

    // Camera operation
    void enableTorch(boolean enable);

    // Configuration
    void refreshGlobalSetting(MediaFoundationSettings.SettingsType key);
    void loadResourcePath(int key, String value);
    MediaFoundationLiveStream.EmptyMarker getCaptureParameters();
}
