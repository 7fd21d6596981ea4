package com.quavatro.meelivevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The media engine's file jobs: converting a video to mp4 through the engine, and taking a frame
 * of a video as a JPEG.
 */
public class VideoManager {
    /** Whether an anchor leaves the Zego room by itself once its publishing stops. */
    public static boolean autoLogoutZego;
    /** Where the media SDK writes its logs; unset until the app gives one. */
    public static String mLogPath;
    /** Hears the faces the capture filter finds. */
    public static VideoEvent.FaceDetectEventListener faceDetectListener;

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
            // A missing native library reports false instead of throwing.
            VideoEngine.loadLibraries();
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
        // The engine takes only the longer side; for example, 720 x 1280 passes 1280.
        int longSide = Math.max(width, height);
        // A non-negative engine result still counts as failure when out is missing or empty, since
        // length() is 0 for both.
        return VideoEffect.convertVideoMp4(in, out, 0, fps, longSide, bitrate, 0) >= 0 && new File(out).length() > 0;
    }

    /** Writes the frame at timeOffset (microseconds) as a JPEG; 0 on success, -1 without one. */
    public int obtainVideoAnyFrame(String in, long timeOffset, String out) {
        // Any earlier retriever is released first; the new one stays until release().
        release();
        retriever = new MediaMetadataRetriever();
        // The output file is created or emptied before the source is read, so a failed frame can
        // still leave an empty file at out.
        try (FileOutputStream stream = new FileOutputStream(out)) {
            retriever.setDataSource(in);
            // By default this returns a sync frame near timeOffset, which is not always the exact
            // frame.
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
            // Release errors are ignored; the field is cleared either way.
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

    /** Room callbacks (Kronos, Zego) for the push side: they are logged. */
    public void onStartChorus(int request, long interval) {
        SDKToolkit.INKELOGE("VideoManager", "onStartChorus request:" + request + " interval:" + interval);
    }

    public void onStopChorus() {
        SDKToolkit.INKELOGE("VideoManager", "onStopChorus");
    }

    public void streamInfoCallback(int netType, int pktLossRate, long rxKBps, long txKBps, String quality, int delay) {
        SDKToolkit.INKELOGE("VideoManager", "streamInfo net:" + netType + " loss:" + pktLossRate + " rx:" + rxKBps
                + " tx:" + txKBps + " quality:" + quality + " delay:" + delay);
    }

    public void outerNotifyCallback(String roomId, String appName, String uid, int type, String info, String reqId) {
        SDKToolkit.INKELOGE("VideoManager", "outerNotify room:" + roomId + " app:" + appName + " uid:" + uid
                + " type:" + type + " info:" + info + " req:" + reqId);
    }

    public void solmeVanCallback(int quality, int displayQuality) {
        SDKToolkit.INKELOGE("VideoManager", "network quality:" + quality + " shown:" + displayQuality);
    }
}
