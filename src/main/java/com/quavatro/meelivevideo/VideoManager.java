package com.quavatro.meelivevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The media engine's file jobs: converting a video to mp4 through the engine, and taking a frame
 * of a video as a JPEG.
 */
public class VideoManager {

    public final Context context;
    public MediaMetadataRetriever retriever;

    public VideoManager(Context context) {
        this.context = context;
    }

    /**
     * True when the engine answered success and wrote the output; false when its libraries are
     * missing or it refused.
     */
    public boolean convertVideoMp4(String in, String out, int width, int height, int bitrate, int fps, int audio) {
        try {
            VideoEngine.loadLibraries();
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
        int longSide = Math.max(width, height);
        return VideoEffect.convertVideoMp4(in, out, 0, fps, longSide, bitrate, 0) >= 0 && new File(out).length() > 0;
    }

    /** Writes the frame at timeOffset (microseconds) as a JPEG; 0 on success, -1 without one. */
    public int obtainVideoAnyFrame(String in, long timeOffset, String out) {
        retriever = new MediaMetadataRetriever();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            retriever.setDataSource(in);
            Bitmap frame = retriever.getFrameAtTime(timeOffset);
            if (frame == null || !frame.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                return -1;
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public void release() {
        if (retriever != null) {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
            retriever = null;
        }
    }

    public void finalRelease() {
        release();
    }
}
