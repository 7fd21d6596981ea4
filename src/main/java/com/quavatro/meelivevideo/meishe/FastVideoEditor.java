/*
 * Wraps one shared NvsStreamingContext to build, preview and export short edited videos. It keeps
 * a main timeline with one video track and two music tracks, and a separate audio-replacement
 * timeline with a voice track, a background music track and a video track. Clips, speeds and music
 * added before initWithLiveWindow are queued in the path lists and appended when that method
 * creates the main timeline; after that, most add and remove methods edit the tracks directly and
 * restart preview through play(). The trim range, cover start time and filter index are shared by
 * the play, seek, speed, compile and cover methods, and an out point of zero or less stands for
 * the whole timeline in play, complie and seekAndPlay. The instance registers itself for playback
 * and compile callbacks and forwards progress, completion and failure to optional listeners, while
 * cover images are grabbed frame by frame and encoded to WebP on a new thread.
 */
package com.quavatro.meelivevideo.meishe;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.quavatro.meelivevideo.VideoEffect;
import com.quavatro.meelivevideo.VideoEngine;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.meicam.sdk.NvsAVFileInfo;
import com.meicam.sdk.NvsAudioResolution;
import com.meicam.sdk.NvsAudioTrack;
import com.meicam.sdk.NvsClip;
import com.meicam.sdk.NvsFx;
import com.meicam.sdk.NvsLiveWindow;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsStreamingContext;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoFrameRetriever;
import com.meicam.sdk.NvsVideoFx;
import com.meicam.sdk.NvsVideoResolution;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVolume;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Implements both playback and both compile callback interfaces so it can register itself on the
 * shared context. initWithLiveWindow and createAudioTimeline each set all the callbacks again, so
 * the instance that made the last such call receives the events.
 */
public class FastVideoEditor implements NvsStreamingContext.StreamingEngineCallback, NvsStreamingContext.PlaybackCallback, NvsStreamingContext.PlaybackCallback2, NvsStreamingContext.CompileCallback, NvsStreamingContext.CompileCallback2 {
    static {
        // Native libraries are loaded once, when the class is initialized, before any constructor
        // or static method can reach the SDK.
        VideoEngine.loadLibraries();
    }

    public static String TAG = "mxq";
    /**
     * Process-wide flag shared by all instances. It is set once the context is initialized and
     * cleared by closeContext, and the constructor checks it to choose between init and
     * getInstance.
     */
    public static boolean mInitContext = false;
    /**
     * License passed to NvsStreamingContext.init by the constructor. initContext replaces it only
     * when given a non-null value.
     */
    public static String mMeicamLic = null;
    public static Object instanceSyn = new Object();
    public static FastVideoEditor instanceObj = null;
    /**
     * Output paths recorded by complieAudioTimeline and read back in onCompileFinished, which
     * extracts the audio of the finished video into mAudioOutputPath.
     */
    public String mVideoOutputPath;
    public String mAudioOutputPath;
    /**
     * Each builder receives the asset package id installed from the path at the same index of
     * m_filter_fx_package_path. initFilter then copies that id into the package filter entry.
     */
    public StringBuilder[] m_filter_fx_ids = {new StringBuilder(), new StringBuilder(), new StringBuilder(),
            new StringBuilder(), new StringBuilder(), new StringBuilder(),
            new StringBuilder(), new StringBuilder(), new StringBuilder(),
            new StringBuilder(), new StringBuilder(), new StringBuilder(),
            new StringBuilder()};
    public String[] m_filter_fx_package_path = {
            "assets:/C6273A8F-C899-4765-8BFC-E683EE37AA84.videofx",
            "assets:/6B7BE12C-9FA1-4ED0-8E81-E107632FFBC8.videofx",
            "assets:/A8A4344D-45DA-460F-A18F-C0E2355FE864.videofx",
            "assets:/1CEE3777-A813-4378-AD52-7B264BD0CC4D.videofx",
            "assets:/C02204D0-F3C3-495E-B65C-9F2C79E68573.videofx",
            "assets:/707EB4BC-2FD0-46FA-B607-ABA3F6CE7250.videofx",
            "assets:/0785C0D9-12E7-4A3D-9496-6199F9FDDD2C.videofx",
            "assets:/327D2618-74B5-4F44-B76B-5E2E62A5870C.videofx",
            "assets:/34897DAA-8F41-4862-84CD-5573F8D6787B.videofx",
            "assets:/0D572D28-AB90-4707-98FF-C9BA84BB8422.videofx"
    };
    /**
     * Output settings are plain mutable fields. Frame rate and size are read when a timeline is
     * created, and the frame rates are read again for cover frame spacing and the cover preview
     * window.
     */
    public int OUTPUT_VIDEO_FPS = 24;
    public int OUTPUT_GIF_FPS = 10;
    public int OUTPUT_VIDEO_WIDTH = 720;
    public int OUTPUT_VIDEO_HEIGHT = 1280;
    /**
     * Fixed square frame size used for the audio-replacement timeline built by
     * createAudioTimeline.
     */
    public int OUTPUT_FC_VIDEO_WIDTH = 320;
    public int OUTPUT_FC_VIDEO_HEIGHT = 320;
    public int OUTPUT_AUDIO_SAMPLERATE = 44100;
    public int OUTPUT_AUDIO_CHANNEL = 2;
    /**
     * Filter list indexed by the type argument of setFilter: entry 0 is the no-filter item,
     * followed by builtin and packaged items in the order initFilter added them.
     */
    public ArrayList<FilterItem> mFilterItemArrayList = new ArrayList<>();

    public NvsStreamingContext mStreamingContext = null;
    /**
     * Main editing timeline created by initWithLiveWindow; mVideoTrack, mAudioTrack1 and
     * mAudioTrack2 are appended to it.
     */
    public NvsTimeline mTimeLine = null;
    /**
     * Timeline created by createAudioTimeline. mAudioTrack, mAudioTrack_music and mFicVideoTrack
     * live on it and are nulled together in removeAudioTimeline.
     */
    public NvsTimeline mAudioTimeLine = null;
    public NvsVideoTrack mVideoTrack = null;
    public NvsVideoTrack mFicVideoTrack = null;
    /**
     * Pending clips and their speeds, kept as parallel lists. initWithLiveWindow appends and
     * clears both, and removeClip removes the same index from each.
     */
    public ArrayList<String> mVideoPaths = new ArrayList<>();
    public ArrayList<Float> mVideoSpeeds = new ArrayList<>();
    public NvsAudioTrack mAudioTrack = null;
    public NvsAudioTrack mAudioTrack_music = null;
    public NvsAudioTrack mAudioTrack1 = null;
    public NvsAudioTrack mAudioTrack2 = null;
    /**
     * Pending music for the two music tracks, with trim-in points at matching indexes, filled by
     * addMusicAndTrimIn while the tracks do not exist yet.
     */
    public ArrayList<String> mAudioPaths1 = new ArrayList<>();
    public ArrayList<String> mAudioPaths2 = new ArrayList<>();
    public ArrayList<Long> mAudioTrimIn1 = new ArrayList<>();
    public ArrayList<Long> mAudioTrimIn2 = new ArrayList<>();
    /**
     * Preview and export range on the main timeline. An out point of zero or less is replaced by
     * the timeline duration in play, complie and seekAndPlay.
     */
    public long mTimeLineIn = 0;
    public long mTimeLineOut = 0;
    /**
     * When true, onPlaybackEOF restarts preview through play().
     */
    public boolean mLoopPlay = true;
    /**
     * A negative value means normal preview; zero or more makes play loop a nine-frame window from
     * that position, as set by previewVideoCover.
     */
    public long mCoverStartTime = -1;

    /**
     * Index into mFilterItemArrayList of the applied filter, 0 for none. setFilter compares
     * against it to choose between adjusting intensity and replacing effects.
     */
    public float mFilterType = 0;
    /**
     * Selects OUTPUT_GIF_FPS instead of OUTPUT_VIDEO_FPS as the frame rate, read only when
     * initWithLiveWindow creates the timeline.
     */
    public boolean mIsGif = false;
    /**
     * Set by onPlaybackEOF in audio-editor mode so that the next playAudio call starts from
     * position 0.
     */
    public boolean mAudioPlayEnd = false;
    public boolean mAudioEditor = false;
    /**
     * Gains saved by previewVideoCover before muting. They are non-null only while a cover preview
     * is active, and are restored and cleared when it ends.
     */
    public NvsVolume audioTrackVolum1 = null;
    public NvsVolume audioTrackVolum2 = null;
    public NvsVolume videoTrackVolum = null;

    public PlayBackListener mPlayBackListener = null;
    public CompileListener mCompileProgressListener = null;
    public CompileWebpListener mCompileWebpListener = null;
    public VideoSizeListener mVideoSizeListener = null;

    /**
     * Receives compile progress and results. Completion is reported only if the optional audio
     * extraction in onCompileFinished also succeeds.
     */
    public interface CompileListener {
        void onCompileFailed();

        void onCompileProgress(int progress);

        void onCompileFinished();
    }

    /**
     * Called from the background thread started by compileVideoCover; the outcome is judged by
     * whether the output file exists.
     */
    public interface CompileWebpListener {
        void onCompileWebpFinished();

        void onCompileWebpFailed();
    }

    /**
     * Called with the rounded frame size each time initWithLiveWindow or createAudioTimeline sets
     * up a timeline.
     */
    public interface VideoSizeListener {
        void onVideoSize(int width, int height);
    }

    public interface PlayBackListener {
        void onPlayBackProcess(long cur);    //播放中的实时进度

        void onPlayBackFinished();    //播放完成
    }

    /**
     * Copies the bitmap pixels into a new array, swapping the first and third byte of every 4-byte
     * pixel and keeping the second and fourth. For example, bytes 10,20,30,40 become 30,20,10,40.
     * The length comes from getByteCount, and the loop treats the buffer as 4 bytes per pixel.
     */
    public static byte[] bitmap2ARGB(Bitmap bitmap) {
        ByteBuffer buf = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(buf);
        byte[] bb = buf.array();
        byte[] bb_new = new byte[bb.length];
        int offset = 4;
        int len = bb.length / offset;
        for (int i = 0; i < len; ++i) {
            bb_new[i * offset + 0] = bb[i * offset + 2];
            bb_new[i * offset + 1] = bb[i * offset + 1];
            bb_new[i * offset + 2] = bb[i * offset + 0];
            bb_new[i * offset + 3] = bb[i * offset + 3];
        }
        return bb_new;
    }

    /**
     * The first construction in the process initializes the shared context with the stored
     * license; later ones reuse it through getInstance.
     */
    public FastVideoEditor(Activity mActivity) {
        if (mInitContext) {
            mStreamingContext = NvsStreamingContext.getInstance();
        } else {
            mStreamingContext = NvsStreamingContext.init(mActivity.getApplicationContext(), mMeicamLic, 0);
            mInitContext = true;
        }
        NvsStreamingContext.setSaveDebugMessagesToFile(true);
    }

    /**
     * Closes the shared context and clears the flag, so the next constructor calls init again.
     */
    public static void closeContext() {
        if (mInitContext) {
            NvsStreamingContext.close();
            mInitContext = false;
        }
    }

    /**
     * Initializes the shared context only if it is not yet initialized and the device adaptation
     * config reports camera-effect support. The returned flag tells whether a context is
     * available.
     */
    public static boolean initContext(Activity mActivity, String mMeicamLic) {
        if (mMeicamLic != null) {
            FastVideoEditor.mMeicamLic = mMeicamLic;
        }
        if (!mInitContext && AdaptConfigMgr.getInstance().getSupportCameraEffect()) {
            mInitContext = (NvsStreamingContext.init(mActivity.getApplicationContext(), mMeicamLic, 0) != null);
        }
        return mInitContext;
    }

    /**
     * Rebuilds the filter list from scratch: a no-filter entry, then one entry per builtin capture
     * effect name, then one per bundled asset package. The returned value is the status of the
     * last package install only.
     */
    private int initFilter() {
        FilterItem fci = null;
        int result = 0;
        mFilterItemArrayList.clear();
        fci = new FilterItem();    //无
        fci.setFilterName("无");
        mFilterItemArrayList.add(fci);

        List<String> filterList = mStreamingContext.getAllBuiltinCaptureVideoFxNames();
        for (int i = 0; i < filterList.size(); ++i) {
            String filterName = filterList.get(i);
            fci = new FilterItem();
            fci.setFilterName(filterName);
            fci.setFilterMode(FilterItem.FILTERMODE_BUILTIN);
            mFilterItemArrayList.add(fci);
        }

        for (int i = 0; i < m_filter_fx_package_path.length; i++) {
            // installAssetPackage writes the package id into the builder given as its last
            // argument. The entry is added whatever status comes back.
            result = mStreamingContext.getAssetPackageManager().installAssetPackage(m_filter_fx_package_path[i], null, 0, true, m_filter_fx_ids[i]);
            fci = new FilterItem();
            fci.setFilterMode(FilterItem.FILTERMODE_PACKAGE);
            fci.setPackageId(m_filter_fx_ids[i].toString());
            mFilterItemArrayList.add(fci);
        }

        return result;
    }

    /**
     * Builds the main timeline sized from the first pending clip, binds it to the live window and
     * registers callbacks. It then creates one video and two music tracks, appends all pending
     * clips and music, and starts preview. With no pending clip it returns before creating
     * anything, so addVideoAndSeepd must be called first.
     */
    public void initWithLiveWindow(NvsLiveWindow liveWindow) {
        if (mStreamingContext == null || liveWindow == null) {
            return;
        }
        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        if (mVideoPaths.size() == 0) {
            return;
        }
        // Size comes from the first clip only; if it cannot be read, OUTPUT_VIDEO_WIDTH and
        // OUTPUT_VIDEO_HEIGHT are used instead.
        int width_v = VideoEffect.getVideoWidth(mVideoPaths.get(0));
        int height_v = VideoEffect.getVideoHeight(mVideoPaths.get(0));
        if (width_v > 0 && height_v > 0) {
            // Frames over 921600 pixels are shrunk by the square root of the area ratio, and that
            // ratio is computed in integer arithmetic first. For 1920x1080, 2073600/921600 gives
            // 2, whose root is about 1.414, and the compound division then yields 1357x763.
            if ((width_v * height_v) > 921600) {
                double temp = width_v * height_v / 921600;
                temp = Math.sqrt(temp);
                width_v /= temp;
                height_v /= temp;
            }
        } else {
            width_v = OUTPUT_VIDEO_WIDTH;
            height_v = OUTPUT_VIDEO_HEIGHT;
        }
        NvsAVFileInfo fileInfo = mStreamingContext.getAVFileInfo(mVideoPaths.get(0));
        if (fileInfo != null && fileInfo.getVideoStreamCount() > 0) {
            // Rotation code of the first video stream in the file.
            int v_rem = fileInfo.getVideoStreamRotation(0);
            // rotated by 90 or 270 degrees: swap width and height
            if (v_rem == 1 || v_rem == 3) {
                // Swaps the two values without a temporary: 1280 and 720 give a sum of 2000, then
                // height becomes 1280 and width 720.
                width_v += height_v;
                height_v = width_v - height_v;
                width_v = width_v - height_v;
            }
        }
        // Width is rounded down to a multiple of 4 and height to a multiple of 2, so 1357x763
        // becomes 1356x762. The listener receives exactly these values.
        videoEditRes.imageWidth = width_v / 4 * 4;
        videoEditRes.imageHeight = height_v / 2 * 2;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        if (mVideoSizeListener != null) {
            mVideoSizeListener.onVideoSize(videoEditRes.imageWidth, videoEditRes.imageHeight);
        }
        // The frame rate is fixed when the timeline is created, so setGifEditor affects only
        // timelines created afterwards.
        NvsRational videoFps = null;
        if (mIsGif) {
            videoFps = new NvsRational(OUTPUT_GIF_FPS, 1);
        } else {
            videoFps = new NvsRational(OUTPUT_VIDEO_FPS, 1);
        }
        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = OUTPUT_AUDIO_SAMPLERATE;
        audioEditRes.channelCount = OUTPUT_AUDIO_CHANNEL;
        mTimeLine = mStreamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (mTimeLine == null) {
            return;
        }
        //Make the newly created timeline "stick" on liveWindow
        liveWindow.setFillMode(1);
        mStreamingContext.connectTimelineWithLiveWindow(mTimeLine, liveWindow);
        mStreamingContext.setStreamingEngineCallback(this);
        mStreamingContext.setCompileCallback(this);
        mStreamingContext.setCompileCallback2(this);
        mStreamingContext.setPlaybackCallback(this);
        mStreamingContext.setPlaybackCallback2(this);
        //Add a video track
        mVideoTrack = mTimeLine.appendVideoTrack();
        if (mVideoTrack == null) {
            return;
        }
        //Add two audio tracks
        mAudioTrack1 = mTimeLine.appendAudioTrack();
        if (mAudioTrack1 == null) {
            return;
        }
        mAudioTrack2 = mTimeLine.appendAudioTrack();
        if (mAudioTrack2 == null) {
            return;
        }

        // Every pending path needs a speed at the same index, which addVideoAndSeepd guarantees by
        // adding both together. From the second clip on, both the builtin and the packaged
        // transition before the clip just appended are set to null.
        for (int i = 0; i < mVideoPaths.size(); i++) {
            NvsVideoClip videoClip = mVideoTrack.appendClip(mVideoPaths.get(i));
            if (videoClip != null) {
                videoClip.setPanAndScan(0, 1.0f);
                videoClip.changeSpeed(mVideoSpeeds.get(i));
                if (i >= 1) {
                    mVideoTrack.setBuiltinTransition(i - 1, null);
                    mVideoTrack.setPackagedTransition(i - 1, null);
                }
            }
        }
        // Queues are cleared after being applied, together with mVideoSpeeds, so paths and speeds
        // stay in step.
        mVideoPaths.clear();
        mVideoSpeeds.clear();

        // Each pending music path is paired with the trim-in at the same index of its trim list.
        for (int i = 0; i < mAudioPaths1.size(); i++) {
            NvsClip audioClip = mAudioTrack1.appendClip(mAudioPaths1.get(i));
            if (audioClip != null) {
                audioClip.changeTrimInPoint(mAudioTrimIn1.get(i), true);
            }
        }
        mAudioPaths1.clear();

        for (int i = 0; i < mAudioPaths2.size(); i++) {
            NvsClip audioClip = mAudioTrack2.appendClip(mAudioPaths2.get(i));
            if (audioClip != null) {
                audioClip.changeTrimInPoint(mAudioTrimIn2.get(i), true);
            }
        }
        mAudioPaths2.clear();

        // A fresh timeline previews from its start to its full duration.
        mTimeLineIn = 0;
        mTimeLineOut = getDurtion();
        play();
    }

    /**
     * Appends clips straight to an existing video track without queuing, so it does nothing before
     * initWithLiveWindow. speedArray may be shorter than pathArray. Non-positive entries are
     * overwritten with 1 in the caller's own array.
     */
    public void addClips(String[] pathArray, float[] speedArray) {
        if (mVideoTrack == null) {
            return;
        }
        for (int i = 0; i < pathArray.length; i++) {
            NvsClip videoClip = mVideoTrack.appendClip(pathArray[i]);
            if (videoClip != null) {
                // missing or non-positive speeds default to 1
                float speed = 1;
                if (i < speedArray.length) {
                    if (speedArray[i] <= 0) {
                        speedArray[i] = 1;
                    }
                    speed = speedArray[i];
                }
                videoClip.changeSpeed(speed);
                if (i >= 1) {
                    mVideoTrack.setBuiltinTransition(i - 1, null);
                    mVideoTrack.setPackagedTransition(i - 1, null);
                }
            }
        }
        // The out point is reset to the new full duration, dropping any earlier trim.
        mTimeLineOut = getDurtion();
    }

    /**
     * Always records the clip in the pending lists; before the track exists that is all it does,
     * and initWithLiveWindow appends the clip later. Once the track exists it also appends the
     * clip, applies the speed, resets the out point to the full duration and restarts preview.
     */
    public void addVideoAndSeepd(String path, float speed) {
        mVideoPaths.add(path);
        mVideoSpeeds.add(speed);
        if (mVideoTrack == null) {
            return;
        }
        NvsClip videoClip = mVideoTrack.appendClip(path);
        if (videoClip == null) {
            return;
        }

        videoClip.changeSpeed(speed);
        mTimeLineOut = getDurtion();
        play();
    }

    /**
     * Add background music to one of the two music tracks
     * 添加背景音乐，最多允许两首
     *
     * @param track:     0 for the first music track, otherwise the second
     * @param path:      Path of audio clip
     *                   音频路径
     * @param trimIn:    Trim in point of audio clip
     *                   音频裁切入点
     */
    public void addMusicAndTrimIn(int track, String path, long trimIn) {
        NvsAudioTrack audioTrack = null;
        ArrayList<String> audioPaths = null;
        ArrayList<Long> audioTrimIn = null;
        if (track == 0) {
            audioTrack = mAudioTrack1;
            audioPaths = mAudioPaths1;
            audioTrimIn = mAudioTrimIn1;
        } else {
            audioTrack = mAudioTrack2;
            audioPaths = mAudioPaths2;
            audioTrimIn = mAudioTrimIn2;
        }
        // Before initWithLiveWindow creates the tracks the music is only queued; afterwards it is
        // appended at once, trimmed, and preview restarts.
        if (audioTrack == null) {
            audioPaths.add(path);
            audioTrimIn.add(trimIn);
        } else {
            NvsClip audioClip = audioTrack.appendClip(path);
            if (audioClip == null) {
                return;
            }
            audioClip.changeTrimInPoint(trimIn, true);
            play();
        }
    }

    /**
     * Clears every clip from music track 0, or from the second track for any other value, and
     * frees cached resources. Preview is not restarted.
     */
    public void removeMusic(int track) {
        NvsAudioTrack audioTrack = null;
        if (track == 0) {
            audioTrack = mAudioTrack1;
        } else {
            audioTrack = mAudioTrack2;
        }
        if (audioTrack == null)
            return;
        audioTrack.getClipCount();
        audioTrack.removeAllClips();
        if (mStreamingContext != null) {
            mStreamingContext.clearCachedResources(false);
        }
    }

    /**
     * Applies filter entry type to every clip with intensity substance. Type 0 strips effects.
     * Choosing the current type again only changes the intensity of the effects already there, and
     * any other type strips effects before appending the builtin or packaged one. Types past the
     * end of the list are ignored.
     */
    public void setFilter(int type, float substance) {
        if (type >= mFilterItemArrayList.size()) {
            return;
        }
        if (mVideoTrack == null) {
            return;
        }
        int clipCnt = mVideoTrack.getClipCount();
        for (int i = 0; i < clipCnt; i++) {
            NvsVideoClip videoClip = mVideoTrack.getClipByIndex(i);
            if (videoClip == null) {
                continue;
            }
            if (type == 0) {
                removeAllVideoFx(videoClip);
                mFilterType = 0;
            } else {
                // Every clip in one call is compared against the same stored type, because
                // mFilterType changes only after the last clip.
                if (mFilterType == type) {
                    int fxc = videoClip.getFxCount();
                    for (int fxLen = 0; fxLen < fxc; ++fxLen) {
                        // Intensity is set on every effect of the clip, including the ones
                        // removeAllVideoFx keeps.
                        videoClip.getFxByIndex(fxLen).setFilterIntensity(substance);
                    }
                } else {
                    removeAllVideoFx(videoClip);
                    FilterItem fi = mFilterItemArrayList.get(type);
                    if (fi.getFilterMode() == FilterItem.FILTERMODE_BUILTIN) {
                        String filterName = fi.getFilterName();
                        if (!TextUtils.isEmpty(filterName)) {
                            NvsFx filterFx = videoClip.appendBuiltinFx(filterName);
                            if (filterFx != null) {
                                filterFx.setFilterIntensity(substance);
                            }
                        }
                    } else {
                        String packageId = fi.getPackageId();
                        if (!TextUtils.isEmpty(packageId)) {
                            NvsFx filterFx = videoClip.appendPackagedFx(packageId);
                            if (filterFx != null) {
                                filterFx.setFilterIntensity(substance);
                            }
                        }
                    }
                }
                // Recording the type after the last clip keeps the comparison above stable through
                // the loop; with no clips, the type is not recorded.
                if (i >= clipCnt - 1) {
                    mFilterType = type;
                }
            }
        }
    }

    /**
     * Removes clip effects except those whose builtin name is Color Property or Transform 2D.
     * Returns false only for a null clip.
     */
    public static boolean removeAllVideoFx(NvsVideoClip clip) {
        if (clip == null) {
            return false;
        }
        int fxCnt = clip.getFxCount();
        for (int j = 0; j < fxCnt; j++) {
            NvsVideoFx fx = clip.getFxByIndex(j);
            if (fx == null) {
                continue;
            }
            String fxName = fx.getBuiltinVideoFxName();
            if (fxName.equals("Color Property") || fxName.equals("Transform 2D"))
                continue;
            clip.removeFx(j);
            // Removing an effect shifts later ones down one index, so j steps back to examine the
            // same slot again.
            j--;
        }
        return true;
    }

    /**
     * Index -1 removes every clip and empties both pending lists. Any other index removes that
     * clip plus the matching pending entries if they exist. When the track ends up empty, the
     * cache is cleared and the range and filter are reset; otherwise the out point is clamped, so
     * an out point of 8s on a timeline now 6s long becomes 6s.
     */
    public boolean removeClip(int index) {
        if (mStreamingContext == null || mVideoTrack == null) {
            return false;
        }

        boolean isTrue = false;
        if (index == -1) {
            mVideoPaths.clear();
            mVideoSpeeds.clear();
            isTrue = mVideoTrack.removeAllClips();
            if (isTrue) {
                mStreamingContext.clearCachedResources(false);
                mTimeLineIn = 0;
                mTimeLineOut = 0;
                mFilterType = 0;
            }
        } else {
            if (index >= 0 && index < mVideoPaths.size() && mVideoPaths.get(index) != null)
                mVideoPaths.remove(index);
            if (index >= 0 && index < mVideoSpeeds.size() && mVideoSpeeds.get(index) != null)
                mVideoSpeeds.remove(index);

            isTrue = mVideoTrack.removeClip(index, false);
            if (isTrue && mVideoTrack.getClipCount() == 0) {
                mStreamingContext.clearCachedResources(false);
                mTimeLineIn = 0;
                mTimeLineOut = 0;
                mFilterType = 0;
            }
            if (mTimeLineOut > getDurtion()) {
                mTimeLineOut = getDurtion();
            }
        }
        return isTrue;
    }

    /**
     * Appends background music to the music track of the audio-replacement timeline; nothing
     * happens before createAudioTimeline has created that track.
     */
    public void addBGM(String path, long trimIn) {
        if (mAudioTrack_music == null)
            return;
        NvsClip audioClip = mAudioTrack_music.appendClip(path);
        if (audioClip == null)
            return;
        audioClip.changeTrimInPoint(trimIn, true);
    }

    public void removeBGM() {
        if (mAudioTrack_music == null)
            return;

        mAudioTrack_music.removeAllClips();
        if (mStreamingContext != null) {
            mStreamingContext.clearCachedResources(false);
        }
    }

    /**
     * Set the trim in point and trim out point of timeline and play
     * 设置时间线的裁切入点和裁切出点并播放
     *
     * @param trimIn:    Trim in point of timeline
     *                   时间线裁切入点
     * @param trimOut:   Trim out point of timeline
     *                   时间线裁切出点
     */
    public void setInAndOut(long trimIn, long trimOut) {
        mTimeLineIn = trimIn;
        mTimeLineOut = trimOut;
        play();
    }

    /**
     * Set the trim in point and trim out point of timeline
     * 设置时间线的裁切入点和裁切出点
     *
     * @param trimIn:    Trim in point of timeline
     *                   时间线裁切入点
     * @param trimOut:   Trim out point of timeline
     *                   时间线裁切出点
     */
    public boolean seTimelineInOut(long trimIn, long trimOut) {
        // Accepts only pairs where trimIn is before trimOut. Negative values are skipped
        // individually, so one bound can change while the other keeps its old value.
        if (trimIn < trimOut && trimOut <= getDurtion()) {
            if (trimIn >= 0)
                mTimeLineIn = trimIn;
            if (trimOut >= 0)
                mTimeLineOut = trimOut;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Stop playback
     * 停止预览
     */
    public void stop() {
        if (mStreamingContext == null)
            return;

        mStreamingContext.stop();
    }

    /**
     * Complie timeline
     * 合成时间线
     *
     * @param outputFilePath:The path of output VideoClip
     *                           输出文件路径
     */
    public void complie(String outputFilePath, int bit_rate, boolean isKey) {
        // Sets the bitrate, plus a gopsize of 1 when isKey is true, then exports mTimeLineIn to
        // mTimeLineOut. onCompileFinished resets these configurations to null, while
        // onCompileFailed leaves them set.
        if (mStreamingContext != null && mTimeLine != null) {
            Hashtable<String, Object> hashtable = new Hashtable<>();
            if (isKey) {
                hashtable.put("gopsize", 1);
            }
            hashtable.put("bitrate", bit_rate);
            mStreamingContext.setCompileConfigurations(hashtable);
            // An out point of zero or less exports up to the end of the timeline.
            if (mTimeLineOut <= 0) {
                mTimeLineOut = mTimeLine.getDuration();
            }
            mStreamingContext.compileTimeline(mTimeLine, mTimeLineIn, mTimeLineOut, outputFilePath, 256, 1, 0);
        }
    }

    /**
     * Passes the table straight to the context, so a context must exist. onCompileFinished clears
     * it after the next successful compile.
     */
    public void setCompileConfigurations(Hashtable<String, Object> hashtable) {
        mStreamingContext.setCompileConfigurations(hashtable);
    }

    /**
     * Resumes the audio-replacement timeline from its current position.
     */
    public void playAudio() {
        long curTime = mStreamingContext.getTimelineCurrentPosition(mAudioTimeLine);
        playAudio(curTime);
    }

    /**
     * Plays the audio-replacement timeline from start to its end. Returns false when the timeline
     * is empty or start is past the end. If the previous playback ended in audio-editor mode, the
     * flag is consumed and playback restarts from 0.
     */
    public boolean playAudio(long start) {
        if (mStreamingContext == null || mAudioTimeLine == null)
            return false;

        long dur = getAudioDurtion();
        if (dur <= 0 || dur < start) {
            return false;
        }
        if (mAudioPlayEnd) {
            mAudioPlayEnd = false;
            start = 0;
        }
        return mStreamingContext.playbackTimeline(mAudioTimeLine, start, dur, 0, true, 0);
    }

    /**
     * Calls the same context stop as stop(), so it also halts main timeline preview.
     */
    public void pauseAudio() {
        if (mStreamingContext == null) {
            return;
        }
        mStreamingContext.stop();
    }

    /**
     * @Description 获取当前编辑进度
     */
    public long getCurrentPlayPos() {
        long playPos = 0;
        if (mStreamingContext != null && mTimeLine != null) {
            playPos = mStreamingContext.getTimelineCurrentPosition(mTimeLine);
        }
        return playPos;
    }

    public long getCurrentAudioPosition() {
        long playPos = 0;
        if (mStreamingContext != null && mAudioTimeLine != null) {
            playPos = mStreamingContext.getTimelineCurrentPosition(mAudioTimeLine);
        }
        return playPos;
    }

    /**
     * Preview timeline
     * 预览时间线
     */
    public void play() {
        // Does nothing until initWithLiveWindow has created the main timeline.
        if (mStreamingContext != null && mTimeLine != null) {
            if (mTimeLineOut <= 0) {
                mTimeLineOut = getDurtion();
            }
            // The cover window ends 9000000 / OUTPUT_VIDEO_FPS after its start, which is nine
            // frame intervals of 1000000 / fps; at 24 fps that is 375000.
            if (mCoverStartTime >= 0)
                mStreamingContext.playbackTimeline(mTimeLine, mCoverStartTime, mCoverStartTime + 9000000 / OUTPUT_VIDEO_FPS, 1, true, 0);//播放9帧
            else
                mStreamingContext.playbackTimeline(mTimeLine, mTimeLineIn, mTimeLineOut, 1, true, 0);
        }
    }

    /**
     * Return the duration of timeline
     * 返回时间线时长
     */
    public long getDurtion() {
        if (mTimeLine == null) {
            return 0;
        }
        return mTimeLine.getDuration();
    }

    public long getAudioDurtion() {
        if (mAudioTimeLine == null) {
            return 0;
        }
        return mAudioTimeLine.getDuration();
    }

    /**
     * Returns the left-channel gain of the first clip on the voice track of the audio-replacement
     * timeline, or 0 when the track or clip is missing.
     */
    public float getAudioVolume() {
        if (mAudioTrack == null) {
            return 0;
        }
        NvsClip clip = mAudioTrack.getClipByIndex(0);
        if (clip == null)
            return 0;
        NvsVolume vol = clip.getVolumeGain();
        return vol.leftVolume;
    }

    /**
     * Sets both channels of every clip on the voice track; does nothing without an
     * audio-replacement timeline.
     */
    public void setAudioVolume(float volume) {
        if (mAudioTimeLine == null) {
            return;
        }

        //设置音频轨道的音量
        if (mAudioTrack != null) {
            int clipNums = mAudioTrack.getClipCount();
            for (int i = 0; i < clipNums; i++) {
                NvsClip clip = mAudioTrack.getClipByIndex(i);
                if (clip == null)
                    continue;
                clip.setVolumeGain(volume, volume);
            }
        }
    }

    /**
     * Same as setAudioVolume but for the background music track.
     */
    public void setBGVolume(float volume) {
        if (mAudioTimeLine == null) {
            return;
        }

        //设置背景音乐轨道的音量
        if (mAudioTrack_music != null) {
            int clipNums = mAudioTrack_music.getClipCount();
            for (int i = 0; i < clipNums; i++) {
                NvsClip clip = mAudioTrack_music.getClipByIndex(i);
                if (clip == null)
                    continue;
                clip.setVolumeGain(volume, volume);
            }
        }
    }

    /**
     * @Description 获取视频配乐的音量
     */
    public NvsVolume getMusicVolume(int index) {
        NvsAudioTrack audioTrack = null;
        if (index == 0) {
            audioTrack = mAudioTrack1;
        } else {
            audioTrack = mAudioTrack2;
        }
        if (audioTrack == null) {
            return null;
        }
        NvsClip clip = audioTrack.getClipByIndex(0);
        if (clip == null) {
            return null;
        }
        return clip.getVolumeGain();
    }

    /**
     * @Description 获取视频的音量
     */
    public NvsVolume getVideoVolume() {
        // The first video clip's gain is used as the volume of the whole track.
        if (mVideoTrack == null)
            return null;

        NvsClip clip = mVideoTrack.getClipByIndex(0);
        if (clip == null) {
            return null;
        }
        return clip.getVolumeGain();
    }

    /**
     * Left-channel gain of the first background music clip, or 0 when there is none.
     */
    public float getBGVolume() {
        if (mAudioTrack_music == null) {
            return 0;
        }
        NvsClip clip = mAudioTrack_music.getClipByIndex(0);
        if (clip == null) {
            return 0;
        }
        NvsVolume vol = clip.getVolumeGain();
        return vol.leftVolume;
    }

    /**
     * @param index  0: first music track
     *               otherwise: second music track
     * @param volume volume of both channels,0～1.0
     */
    public void setMusicVolume(int index, float volume) {
        NvsAudioTrack audioTrack = null;
        if (index == 0) {
            audioTrack = mAudioTrack1;
        } else {
            audioTrack = mAudioTrack2;
        }
        if (audioTrack == null) {
            return;
        }
        // Applies the gain to clips in order and stops at the first missing clip.
        int cout = audioTrack.getClipCount();
        for (int j = 0; j < cout; j++) {
            NvsClip clip = audioTrack.getClipByIndex(j);
            if (clip == null)
                return;

            clip.setVolumeGain(volume, volume);
        }
    }

    /**
     * @param volume: volume of both channels
     *                左右声道音量
     */
    public void setVideoVolume(float volume) {
        if (mVideoTrack == null) {
            return;
        }

        //设置视频轨道的音量
        int clipNums = mVideoTrack.getClipCount();
        for (int i = 0; i < clipNums; i++) {
            NvsClip clip = mVideoTrack.getClipByIndex(i);
            if (clip == null)
                continue;

            clip.setVolumeGain(volume, volume);
        }
    }

    /**
     * @Description 设置视频的播放速度
     * @param speed
     */
    public void setSpeed(float speed) {
        // Rebuilds the video track so every clip plays at one new speed. Paths and gains are
        // collected, all clips removed, and each path re-appended with pan-and-scan, the speed and
        // its old gain. Any other clip settings, including effects, are not carried over.
        if (mStreamingContext == null || mVideoTrack == null) {
            return;
        }

        //设置视频速度
        int clipNums = mVideoTrack.getClipCount();
        ArrayList<String> paths = new ArrayList<String>();
        ArrayList<NvsVolume> volum = new ArrayList<NvsVolume>();
        // The old duration and playhead are read before the clips are removed, because the
        // rescaling below needs the values from before the change.
        long oDuration = getDurtion();
        long currentDuration = mStreamingContext.getTimelineCurrentPosition(mTimeLine);
        for (int i = 0; i < clipNums; i++) {
            NvsClip clip = mVideoTrack.getClipByIndex(i);
            if (clip == null)
                continue;
            paths.add(clip.getFilePath());
            volum.add(clip.getVolumeGain());
        }
        mVideoTrack.removeAllClips();
        for (int i = 0; i < paths.size(); i++) {
            NvsVideoClip videoClip = mVideoTrack.appendClip(paths.get(i));
            if (videoClip == null) {
                continue;
            }
            videoClip.setPanAndScan(0, 1.0f);
            videoClip.changeSpeed(speed);
            videoClip.setVolumeGain(volum.get(i).leftVolume, volum.get(i).rightVolume);
        }

        //重新预览视频
        long newDuration = getDurtion();
        if (mTimeLineOut <= 0) {
            mTimeLineOut = getDurtion();
        }
        // Rescales the trim range and the playhead by the ratio of new to old duration. For
        // example, in=2s, out=8s on a 10s timeline at double speed become 1s and 4s. An old
        // duration of 0 leaves nothing to rescale.
        if (oDuration <= 0) {
            return;
        }
        mTimeLineIn = mTimeLineIn * newDuration / oDuration;
        mTimeLineOut = mTimeLineOut * newDuration / oDuration;
        // Preview restarts from the rescaled playhead and runs to the rescaled out point.
        mStreamingContext.playbackTimeline(mTimeLine, currentDuration * newDuration / oDuration, mTimeLineOut, 1, true, 0);
    }

    /**
     * @Description 获取动图编辑状态
     */
    public boolean getGifEditor() {
        return mIsGif;
    }

    /**
     * @Description 设置动图编辑，动图编辑时预览使用动图帧率
     */
    public void setGifEditor(boolean gif) {
        mIsGif = gif;
    }

    /**
     * @Description 设置动图输出帧率
     * @param fps
     */
    public void setGifFps(int fps) {
        // Non-positive rates are ignored, which keeps compileVideoCover(int) from dividing by
        // zero.
        if (fps <= 0) {
            return;
        }
        OUTPUT_GIF_FPS = fps;
    }

    /**
     * @Description 获取替换音频编辑状态
     */
    public boolean getAudioEditor() {
        return mAudioEditor;
    }

    /**
     * @Description 替换音频模式
     * @param audioEditor
     */
    public void setAudioEditor(boolean audioEditor) {
        mAudioEditor = audioEditor;
    }

    /**
     * @Description 合成替换音频的视频
     * @param outPath
     * @param audioPath
     */
    public void complieAudioTimeline(String outPath, String audioPath) {
        // Exports the whole audio-replacement timeline at a fixed bitrate of 10000000 and records
        // both paths. When the compile finishes, onCompileFinished extracts the audio of outPath
        // into audioPath and reports failure if that extraction fails.
        if (mStreamingContext == null || mAudioTimeLine == null || TextUtils.isEmpty(outPath) || TextUtils.isEmpty(audioPath)) {
            return;
        }

        mVideoOutputPath = outPath;
        mAudioOutputPath = audioPath;

        Hashtable<String, Object> hashtable = new Hashtable<>();
        hashtable.put("bitrate", 10000000);
        mStreamingContext.setCompileConfigurations(hashtable);
        mStreamingContext.compileTimeline(mAudioTimeLine, 0, mAudioTimeLine.getDuration(), outPath, 256, 1, 0);
    }

    /**
     * @Description 抽取视频中的音频
     * @param videoPath
     * @param audioPath
     * @return
     */
    public boolean extractAudioTrack(String videoPath, String audioPath) {
        if (videoPath == null || audioPath == null)
            return false;
        // A return code of 0 from the native extractor counts as success.
        return VideoEffect.extractAudioTrack(videoPath, audioPath) == 0;
    }

    /**
     * @Description 创建替换音频的时间线
     * @param mSurfaceView
     * @param videoPath
     * @param audioPaths
     * @return
     */
    public boolean createAudioTimeline(NvsLiveWindow mSurfaceView, String videoPath, String[] audioPaths) {
        // Removes any previous audio-replacement timeline first; with null audioPaths it returns
        // true and builds no new one. Otherwise it creates a 320 by 320 timeline at the GIF frame
        // rate, binds it to the view and adds the voice, background music and video tracks. It
        // appends every audio path, then the video trimmed to the voice track's length. A failed
        // step returns false and leaves the partly built timeline in place.
        if (mStreamingContext == null || mSurfaceView == null || videoPath == null)
            return false;

        if (mAudioTimeLine != null) {
            removeAudioTimeline();
        }

        if (audioPaths == null)
            return true;

        NvsVideoResolution videoEditRes = new NvsVideoResolution();
        videoEditRes.imageWidth = OUTPUT_FC_VIDEO_WIDTH;
        videoEditRes.imageHeight = OUTPUT_FC_VIDEO_HEIGHT;
        videoEditRes.imagePAR = new NvsRational(1, 1);
        if (mVideoSizeListener != null) {
            mVideoSizeListener.onVideoSize(videoEditRes.imageWidth, videoEditRes.imageHeight);
        }

        NvsRational videoFps = null;
        videoFps = new NvsRational(OUTPUT_GIF_FPS, 1);

        NvsAudioResolution audioEditRes = new NvsAudioResolution();
        audioEditRes.sampleRate = OUTPUT_AUDIO_SAMPLERATE;
        audioEditRes.channelCount = OUTPUT_AUDIO_CHANNEL;
        mAudioTimeLine = mStreamingContext.createTimeline(videoEditRes, videoFps, audioEditRes);
        if (mAudioTimeLine == null) {
            return false;
        }
        //Make the newly created timeline "stick" on liveWindow
        mSurfaceView.setFillMode(1);
        mStreamingContext.connectTimelineWithLiveWindow(mAudioTimeLine, mSurfaceView);

        //Add a audio track
        mAudioTrack = mAudioTimeLine.appendAudioTrack();
        if (mAudioTrack == null) {
            return false;
        }
        //Add a background music track
        mAudioTrack_music = mAudioTimeLine.appendAudioTrack();
        if (mAudioTrack_music == null) {
            return false;
        }
        //add a video track.
        mFicVideoTrack = mAudioTimeLine.appendVideoTrack();
        if (mFicVideoTrack == null) {
            return false;
        }

        mStreamingContext.setStreamingEngineCallback(this);
        mStreamingContext.setCompileCallback(this);
        mStreamingContext.setCompileCallback2(this);
        mStreamingContext.setPlaybackCallback(this);
        mStreamingContext.setPlaybackCallback2(this);
        //Add audios
        for (int i = 0; i < audioPaths.length; i++) {
            NvsClip audioClip = mAudioTrack.appendClip(audioPaths[i]);
            if (audioClip == null) {
                return false;
            }
        }

        NvsClip videoClip = mFicVideoTrack.appendClip(videoPath);
        if (videoClip == null) {
            return false;
        }
        // Trimming the video's out point to the voice track duration makes both end together; a
        // 30s video over 12s of audio keeps its first 12s.
        videoClip.changeTrimInPoint(0, true);
        videoClip.changeTrimOutPoint(mAudioTrack.getDuration(), true);
        return true;
    }

    /**
     * @Description 设置播放进度监听
     * @param listener
     */
    public void setPlayBackListener(PlayBackListener listener) {
        mPlayBackListener = listener;
    }

    /**
     * @Description 设置合成进度监听
     * @param listener
     */
    public void setCompileProgressListener(CompileListener listener) {
        mCompileProgressListener = listener;
    }

    /**
     * @Description 设置gif图合成监听
     * @param listener
     */
    public void setCompileWebpListener(CompileWebpListener listener) {
        mCompileWebpListener = listener;
    }

    /**
     * @Description 设置预览Texture尺寸监听
     * @param listener
     */
    public void setVideoSizeListener(VideoSizeListener listener) {
        mVideoSizeListener = listener;
    }

    /**
     * @Description 获取时间线指定位置的图像
     * @param startTime 时间线位置
     * @param isAcc     true: 从时间线抓取处理后的图像
     *                  false: 从原视频文件取帧
     * @return
     * Bitmap       该位置的图像，失败时为null
     */
    public Bitmap getImageAtTime(long startTime, boolean isAcc) {
        Bitmap bitmap = null;
        // Returns null when there is no context, timeline or video track, or when no frame could
        // be read.
        if (mStreamingContext == null || mTimeLine == null || mVideoTrack == null) {
            return bitmap;
        }
        if (isAcc) {
            bitmap = mStreamingContext.grabImageFromTimeline(mTimeLine, startTime, null);
        } else {
            NvsVideoClip clip = mVideoTrack.getClipByTimelinePosition(startTime);
            if (clip != null) {
                long inPoint = clip.getInPoint();
                long trimIn = clip.getTrimIn();
                // Maps the timeline position into the clip's source file. A clip placed at 5000000
                // with trim-in 1000000, asked for 7000000, is read at file time 3000000.
                long stepTime = startTime - inPoint + trimIn;
                String path = clip.getFilePath();
                NvsVideoFrameRetriever frameRetriever = mStreamingContext.createVideoFrameRetriever(path);
                if (frameRetriever != null) {
                    bitmap = frameRetriever.getFrameAtTime(stepTime, 0);
                    // A retriever is created for each call and released right after its single
                    // frame.
                    frameRetriever.release();
                }
            }
        }
        return bitmap;
    }

    /**
     * @param startTime:generate a 9-frame webp image starting at this timeline position
     *                                              从该位置开始生成9帧webp图片
     */
    public void compileVideoCover(long startTime, final String dest) {
        // Grabs nine rendered frames one frame interval apart, packs them into one buffer and
        // encodes a WebP on a new thread. A negative start is clamped to 0.
        if (startTime < 0)
            startTime = 0;

        byte[] imageData = null;
        Bitmap bitmap = null;
        int imageW = 0;
        int imageH = 0;
        for (int i = 0; i < 9; i++) {
            // Frame i is taken at startTime plus 1000000 * i / OUTPUT_VIDEO_FPS, so frames are
            // 41666 apart at 24 fps.
            bitmap = getImageAtTime((1000000 * i / OUTPUT_VIDEO_FPS + startTime), true);
            if (bitmap == null)
                continue;
            // Width and height come from the first frame grabbed. The buffer holds nine frames of
            // that size at 4 bytes per pixel; 720x1280 gives 3686400 bytes per frame and 33177600
            // in total.
            if (imageW == 0)
                imageW = bitmap.getWidth();
            if (imageH == 0)
                imageH = bitmap.getHeight();

            if (imageData == null && imageW > 0 && imageH > 0) {
                imageData = new byte[imageW * imageH * 4 * 9];
            }

            byte[] bArray = bitmap2ARGB(bitmap);
            // Frame i goes at offset imageW * imageH * 4 * i, so slots follow the loop index and a
            // frame that failed to grab leaves its slot zeroed.
            System.arraycopy(bArray, 0, imageData, imageW * imageH * 4 * i, bArray.length);
        }
        final byte[] imageArray = imageData;
        final int width = imageW;
        final int height = imageH;
        // Encoding runs off the calling thread, with a null array and length 0 if no frame was
        // grabbed. Success is judged only by whether the destination file exists afterwards, and
        // the listener is called on this new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoEffect.compileWebp(imageArray, imageArray == null ? 0 : imageArray.length, width, height, dest);
                boolean isSuccess = false;
                try {
                    File file = new File(dest);
                    isSuccess = file.exists();
                } catch (Exception e) {
                }
                if (mCompileWebpListener != null) {
                    if (isSuccess) {
                        mCompileWebpListener.onCompileWebpFinished();
                    } else {
                        mCompileWebpListener.onCompileWebpFailed();
                    }
                }
            }
        }).start();
    }

    /**
     * @param coverSize:generate webp image number of frames
     *                                              生成webp图片帧数
     */
    public void compileVideoCover(final int coverSize, final String dest) {
        // Packs frames the same way as the overload above, but takes coverSize frames from
        // position 0 spaced by OUTPUT_GIF_FPS, so 10 fps gives 0, 100000, 200000 and so on.
        if (coverSize <= 0 || dest == null)
            return;

        byte[] imageData = null;
        Bitmap bitmap = null;
        int imageW = 0;
        int imageH = 0;
        for (int i = 0; i < coverSize; i++) {
            bitmap = getImageAtTime((1000000 * i / OUTPUT_GIF_FPS), true);
            if (bitmap == null)
                continue;
            if (imageW == 0)
                imageW = bitmap.getWidth();
            if (imageH == 0)
                imageH = bitmap.getHeight();

            if (imageData == null && imageW > 0 && imageH > 0) {
                imageData = new byte[imageW * imageH * 4 * coverSize];
            }

            byte[] bArray = bitmap2ARGB(bitmap);
            System.arraycopy(bArray, 0, imageData, imageW * imageH * 4 * i, bArray.length);
        }
        final byte[] imageArray = imageData;
        final int width = imageW;
        final int height = imageH;
        new Thread(new Runnable() {
            @Override
            public void run() {
                VideoEffect.compileWebp(imageArray, imageArray == null ? 0 : imageArray.length, width, height, dest);
                boolean isSuccess = false;
                try {
                    File file = new File(dest);
                    isSuccess = file.exists();
                } catch (Exception e) {
                }
                if (mCompileWebpListener != null) {
                    if (isSuccess) {
                        mCompileWebpListener.onCompileWebpFinished();
                    } else {
                        mCompileWebpListener.onCompileWebpFailed();
                    }
                }
            }
        }).start();
    }

    /**
     * @Description 从该时间点开始循环预览封面（9帧）并静音，start < 0 时恢复正常预览和音量
     * @param start
     */
    public void previewVideoCover(long start) {
        // A start of zero or more saves the current music and video gains once and mutes all
        // three. The all-null check stops a repeated call with a new start from saving values that
        // are already muted. A negative start restores the saved left-channel gain to both
        // channels and clears the saved values, then play() chooses the mode from mCoverStartTime.
        mCoverStartTime = start;
        if (mCoverStartTime < 0) {
            if (audioTrackVolum1 != null) {
                setMusicVolume(0, audioTrackVolum1.leftVolume);
            }
            if (audioTrackVolum2 != null) {
                setMusicVolume(1, audioTrackVolum2.leftVolume);
            }
            if (videoTrackVolum != null) {
                setVideoVolume(videoTrackVolum.leftVolume);
            }
            audioTrackVolum1 = null;
            audioTrackVolum2 = null;
            videoTrackVolum = null;
        } else if (audioTrackVolum1 == null && audioTrackVolum2 == null && videoTrackVolum == null) {
            audioTrackVolum1 = getMusicVolume(0);
            audioTrackVolum2 = getMusicVolume(1);
            videoTrackVolum = getVideoVolume();
            setMusicVolume(0, 0);
            setMusicVolume(1, 0);
            setVideoVolume(0);
        }
        play();
    }

    /**
     * Moves the main timeline to another live window. Playback stops before the reconnect, then
     * preview restarts.
     */
    public void resetLiveWindow(NvsLiveWindow liveWindow) {
        if (mStreamingContext == null || mTimeLine == null) {
            return;
        }
        mStreamingContext.stop();
        if (mStreamingContext != null) {
            mStreamingContext.connectTimelineWithLiveWindow(mTimeLine, liveWindow);
        }
        play();
    }

    /**
     * Stops playback before removing the timeline. The track fields are nulled so that methods
     * such as addBGM and removeBGM return early afterwards.
     */
    public void removeAudioTimeline() {
        if (mStreamingContext == null || mAudioTimeLine == null) {
            return;
        }

        mStreamingContext.stop();
        mStreamingContext.removeTimeline(mAudioTimeLine);
        mStreamingContext.clearCachedResources(false);
        mAudioTimeLine = null;
        mAudioTrack = null;
        mAudioTrack_music = null;
        mFicVideoTrack = null;
    }

    /**
     * Positions past the end are ignored; other values are passed to the context unchanged.
     */
    public void seekAudio(long seek) {
        if (mStreamingContext == null || mAudioTimeLine == null) {
            return;
        }
        long dur = getAudioDurtion();
        if (seek > dur) {
            return;
        }
        mStreamingContext.seekTimeline(mAudioTimeLine, seek, 1, 0);
    }

    /**
     * @Description 拖拽滑动条时seek预览该界面
     * @param seek
     * @param play
     */
    public void seekAndPlay(long seek, boolean play) {
        // Always seeks so the live window shows the frame at seek; when play is true, preview then
        // continues from there to the out point.
        if (mStreamingContext == null || mTimeLine == null) {
            return;
        }
        mStreamingContext.seekTimeline(mTimeLine, seek, 1, 0);
        if (play) {
            if (mTimeLineOut <= 0) {
                mTimeLineOut = getDurtion();
            }
            mStreamingContext.playbackTimeline(mTimeLine, seek, mTimeLineOut, 1, true, 0);
        }
    }

    /**
     * @Description 调用此方法后，上次添加的时间线会被删除，部分数据会清零
     */
    public void release() {
        // Stops and removes both timelines, empties and then nulls the pending lists, resets the
        // editing state and drops the context reference. The list fields and mStreamingContext are
        // null afterwards, so the instance must not be used for further editing. The shared
        // context stays initialized; only closeContext closes it.
        if (mStreamingContext != null) {
            if (mTimeLine != null) {
                mStreamingContext.stop();
                mStreamingContext.removeTimeline(mTimeLine);
            }
            if (mAudioTimeLine != null) {
                mStreamingContext.stop();
                mStreamingContext.removeTimeline(mAudioTimeLine);
            }
        }
        if (mVideoPaths != null) {
            mVideoPaths.clear();
        }
        if (mAudioPaths1 != null) {
            mAudioPaths1.clear();
        }
        if (mAudioPaths2 != null) {
            mAudioPaths2.clear();
        }
        mTimeLine = null;
        mAudioTimeLine = null;
        mVideoTrack = null;
        mAudioTrack_music = null;
        mAudioTrack1 = null;
        mAudioTrack2 = null;
        mVideoPaths = null;
        mAudioPaths1 = null;
        mAudioPaths2 = null;
        mTimeLineIn = 0;
        mTimeLineOut = 0;
        mIsGif = false;
        mAudioPlayEnd = false;
        mAudioEditor = false;
        mFilterType = 0;

        if (mStreamingContext != null) {
            mStreamingContext.clearCachedResources(false);
        }
        mStreamingContext = null;
    }

    /**
     * Rebuilds the track like setSpeed, but keeps each clip's own speed and gain and sets every
     * re-appended clip to play in reverse. The flag is only ever set to true, so a second call
     * leaves the clips reversed.
     */
    public void reverseVideo() {
        if (mVideoTrack == null)
            return;

        ArrayList<String> videoPaths = new ArrayList<>();
        ArrayList<Double> videoSpeeds = new ArrayList<>();
        ArrayList<NvsVolume> videoVolum = new ArrayList<NvsVolume>();
        int tempClipCout = mVideoTrack.getClipCount();
        for (int q = 0; q < tempClipCout; q++) {
            NvsVideoClip tempClip = mVideoTrack.getClipByIndex(q);
            if (tempClip != null) {
                videoPaths.add(tempClip.getFilePath());
                videoSpeeds.add(tempClip.getSpeed());
                videoVolum.add(tempClip.getVolumeGain());
            }
        }
        mVideoTrack.removeAllClips();
        for (int i = 0; i < videoPaths.size(); i++) {
            NvsVideoClip videoClip = mVideoTrack.appendClip(videoPaths.get(i));
            if (videoClip != null) {
                videoClip.setPanAndScan(0, 1.0f);
                videoClip.changeSpeed(videoSpeeds.get(i));
                videoClip.setVolumeGain(videoVolum.get(i).leftVolume, videoVolum.get(i).rightVolume);
                if (!videoClip.getPlayInReverse()) {
                    videoClip.setPlayInReverse(true);
                }
            }
        }
        play();
    }

    @Override
    public void onPlaybackTimelinePosition(NvsTimeline nvsTimeline, long l) {
        if (mPlayBackListener != null) {
            mPlayBackListener.onPlayBackProcess(l);
        }
    }

    @Override
    public void onPlaybackEOF(NvsTimeline nvsTimeline) {
        // Looping restarts the main timeline through play() whichever timeline reached its end. In
        // audio-editor mode the end is also flagged so playAudio restarts from 0.
        if (mLoopPlay) {
            play();
        }
        if (mAudioEditor) {
            mAudioPlayEnd = true;
        }
        if (mPlayBackListener != null) {
            mPlayBackListener.onPlayBackFinished();
        }
    }

    /**
     * Empty handlers required by the implemented callback interfaces.
     */
    @Override
    public void onFirstVideoFramePresented(NvsTimeline nvsTimeline) {
    }

    @Override
    public void onPlaybackStopped(NvsTimeline nvsTimeline) {
    }

    @Override
    public void onStreamingEngineStateChanged(int i) {
    }

    @Override
    public void onPlaybackPreloadingCompletion(NvsTimeline nvsTimeline) {
    }

    @Override
    public void onCompileProgress(NvsTimeline nvsTimeline, int i) {
        if (mCompileProgressListener != null) {
            mCompileProgressListener.onCompileProgress(i);
        }
    }

    @Override
    public void onCompileFinished(NvsTimeline nvsTimeline) {
        // Configurations are cleared first so that this compile's bitrate and gopsize do not carry
        // into the next one.
        if (mStreamingContext != null) {
            mStreamingContext.setCompileConfigurations(null);
        }
        if (mCompileProgressListener != null) {
            boolean isExtractAudio = true;
            // Audio is extracted only when a listener is set, an audio-replacement timeline exists
            // and complieAudioTimeline has recorded both paths. Those paths are never cleared, so
            // a later main-timeline compile that finishes while that timeline exists extracts
            // again.
            if (mAudioTimeLine != null && mVideoOutputPath != null && mAudioOutputPath != null) {
                isExtractAudio = VideoEffect.extractAudioTrack(mVideoOutputPath, mAudioOutputPath) == 0;
            }
            if (isExtractAudio) {
                mCompileProgressListener.onCompileFinished();
            } else {
                mCompileProgressListener.onCompileFailed();
            }
        }
    }

    @Override
    public void onCompileFailed(NvsTimeline nvsTimeline) {
        if (mCompileProgressListener != null) {
            mCompileProgressListener.onCompileFailed();
        }
    }

    @Override
    public void onCompileCompleted(NvsTimeline nvsTimeline, boolean b) {
    }

    /**
     * Builds a list from a no-filter entry, one builtin entry taken from index 1 of the builtin
     * capture effect names, and one entry per given package path. At least two builtin names must
     * therefore exist. Each entry's id is read from the builder after its install, and the result
     * is the status of the last install.
     */
    public int initFilter(String[] packagePath) {
        int result = 0;
        FilterItem fci = null;
        mFilterItemArrayList.clear();
        fci = new FilterItem();    //无
        fci.setFilterName("无");
        mFilterItemArrayList.add(fci);

        List<String> tmpFilterList = mStreamingContext.getAllBuiltinCaptureVideoFxNames();
        String filterName = tmpFilterList.get(1);
        fci = new FilterItem();
        fci.setFilterName(filterName);
        fci.setFilterMode(FilterItem.FILTERMODE_BUILTIN);
        mFilterItemArrayList.add(fci);

        StringBuilder str_id = new StringBuilder();
        for (int i = 0; i < packagePath.length; i++) {
            result = mStreamingContext.getAssetPackageManager().installAssetPackage(packagePath[i], null, 0, true, str_id);
            fci = new FilterItem();
            fci.setFilterMode(FilterItem.FILTERMODE_PACKAGE);
            fci.setPackageId(str_id.toString());
            mFilterItemArrayList.add(fci);
        }

        return result;
    }
}
