package com.quavatro.meelivevideo.mp4processor;

/**
 * The MP4 writer's notifications.
 */
public class Mp4Processor {

    /** Told when the MP4 file being written has been closed. */
    public interface OnCloseMp4Listener {
        void onMp4Close();
    }
}
