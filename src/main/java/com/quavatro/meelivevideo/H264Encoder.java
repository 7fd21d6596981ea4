/*
 * Builds and starts the encoder in the constructor. The format takes the given size, bitrate and
 * frame rate, with a surface colour format and a key frame every 2 seconds. The codec is then
 * configured, its input surface created and the codec started. Frames reach the encoder by being
 * drawn on curEncoderSurface. release stops and frees the codec first, then the surface.
 */
package com.quavatro.meelivevideo;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import java.io.IOException;

/**
 * The hardware video encoder: a MediaCodec H.264 (or H.265 when isHevcEnable) encoder fed through
 * its input surface.
 */
public class H264Encoder {
    /**
     * This flag is read only in the constructor, so changing it affects only encoders built
     * afterwards.
     */
    public static boolean isHevcEnable;

    public interface SurfaceChnageListener {
        void onEncodeSurfaceChanged();
    }

    public Surface curEncoderSurface;
    public MediaCodec codec;
    public boolean recordMP4;
    public SurfaceChnageListener surfaceChangeListener;

    public H264Encoder(int width, int height, int bitrate, int fps) throws IOException {
        String mime = isHevcEnable ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC;
        MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        // MediaFormat reads this interval in seconds, so at 30 fps the encoder makes a key frame
        // every 60 frames.
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        codec = MediaCodec.createEncoderByType(mime);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec allows createInputSurface only after configure and before start, which fixes
        // the order of these three calls.
        curEncoderSurface = codec.createInputSurface();
        codec.start();
    }

    public void setSurfaceChnageListener(SurfaceChnageListener listener) {
        surfaceChangeListener = listener;
    }

    /** Whether the encoded frames also go to the MP4 recording. */
    public void setRecordMP4(boolean record) {
        recordMP4 = record;
    }

    /**
     * Each field is set to null after it is freed, so a second release does nothing.
     */
    public void release() {
        if (codec != null) {
            codec.stop();
            codec.release();
            codec = null;
        }
        if (curEncoderSurface != null) {
            curEncoderSurface.release();
            curEncoderSurface = null;
        }
    }
}
