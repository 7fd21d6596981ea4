/*
 * Wraps a second VideoTranscoder built from the same arguments as the superclass part, with
 * "&mode=transcoder_flashback" appended to extra or 1 as the last argument, and routes process,
 * setProgressListener and stop to it unless userSuper is true.
 */
package com.quavatro.meelivevideo;

public class FilterFlashBack extends VideoTranscoder {

    public boolean userSuper = false;
    public VideoTranscoder mVideoTranscoder;

    public FilterFlashBack(String vertexshader, String fragmentShader,
            String fragmentShader2, String extra) {
        super(vertexshader, fragmentShader, fragmentShader2, extra + "&mode=transcoder_flashback");
        mVideoTranscoder = new VideoTranscoder(vertexshader, fragmentShader, fragmentShader2, extra + "&mode=transcoder_flashback");
    }

    @Override public int process() {
        // userSuper is read on every call, so set it before setProgressListener; a listener given
        // to one object is not seen by the other.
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

    public FilterFlashBack(String src, String dst, String tempPath, int bitRate, float decorator, boolean transcodeAudio, boolean apple_platform) {
        super(src, dst, tempPath, bitRate, decorator,transcodeAudio,apple_platform,1);
        mVideoTranscoder = new VideoTranscoder(src, dst, tempPath, bitRate, decorator,transcodeAudio,apple_platform,1);
    }
}
