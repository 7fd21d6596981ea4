/*
 * Wraps a second VideoTranscoder built from the same arguments as the superclass part, with
 * "&mode=transcoder_x264" appended to extra or 2 as the last argument, and routes process,
 * setProgressListener and stop to it unless userSuper is true.
 */
package com.quavatro.meelivevideo;

public class FilterX264Transcoder extends VideoTranscoder {

    public VideoTranscoder mVideoTranscoder;
    /**
     * Read on each call of process, setProgressListener and stop; set it first, because only the
     * chosen object receives the listener.
     */
    public boolean userSuper = false;

    public FilterX264Transcoder(String vertexshader, String fragmentShader,
            String fragmentShader2, String extra) {
        super(vertexshader, fragmentShader, fragmentShader2, extra + "&mode=transcoder_x264");
        mVideoTranscoder = new VideoTranscoder(vertexshader, fragmentShader, fragmentShader2, extra + "&mode=transcoder_x264");
    }

    @Override public int process() {
        return userSuper ? super.process() : mVideoTranscoder.process();
    }

    @Override public void setProgressListener(ProgressListener listener) {
        if (userSuper) super.setProgressListener(listener);
        else mVideoTranscoder.setProgressListener(listener);
    }

    @Override public void stop() {
        if (userSuper) super.stop();
        else mVideoTranscoder.stop();
    }

    public FilterX264Transcoder(String src, String dst, String tempPath, int bitRate, float decorator, boolean transcodeAudio, boolean apple_platform) {
        super(src, dst, tempPath, bitRate, decorator,transcodeAudio,apple_platform,2);
        mVideoTranscoder = new VideoTranscoder(src, dst, tempPath, bitRate, decorator,transcodeAudio,apple_platform,2);
    }
}
