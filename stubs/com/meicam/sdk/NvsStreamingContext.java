/*
 * Stand-in for the Meishe video SDK's entry (closed, not served). Its licence can't be checked
 * here, so init never succeeds: it answers null and the app runs without the Meishe effects. The
 * rest has only the members the app calls, answering empty values, since nothing runs past init.
 */
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class NvsStreamingContext {

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean cancelled);
    }

    public static NvsStreamingContext init(Context context, String licensePath, int flags) {
        return null;
    }

    public static NvsStreamingContext getInstance() {
        return null;
    }

    public static void close() {
    }

    public static void setSaveDebugMessagesToFile(boolean save) {
    }

    public List<String> getAllBuiltinCaptureVideoFxNames() {
        return new ArrayList<>();
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return new NvsAssetPackageManager();
    }

    public NvsAVFileInfo getAVFileInfo(String path) {
        return null;
    }

    /**
     * Always null in this stub, whereas the Meishe SDK's createTimeline builds and returns a new
     * timeline with the given video, frame-rate and audio settings.
     */
    public NvsTimeline createTimeline(NvsVideoResolution video, NvsRational fps, NvsAudioResolution audio) {
        return null;
    }

    public boolean connectTimelineWithLiveWindow(NvsTimeline timeline, NvsLiveWindow window) {
        return false;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
    }

    public void setCompileCallback(CompileCallback callback) {
    }

    public void setCompileCallback2(CompileCallback2 callback) {
    }

    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
    }

    public void clearCachedResources(boolean asynchronous) {
    }

    public void stop() {
    }

    public boolean compileTimeline(NvsTimeline timeline, long start, long end, String path, int resolution, int bitrate, int flags) {
        return false;
    }

    public long getTimelineCurrentPosition(NvsTimeline timeline) {
        return 0;
    }

    public boolean playbackTimeline(NvsTimeline timeline, long start, long end, int proxyScale, boolean preload, int flags) {
        return false;
    }

    public boolean seekTimeline(NvsTimeline timeline, long position, int proxyScale, int flags) {
        return false;
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        return false;
    }

    /**
     * Always null in this stub; the Meishe SDK renders the timeline frame at the given position
     * and returns it as a Bitmap.
     */
    public Bitmap grabImageFromTimeline(NvsTimeline timeline, long position, NvsRational proxyScale) {
        return null;
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String path) {
        return null;
    }
}
