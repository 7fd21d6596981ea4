package app.evretro.callback;

import com.webank.facelight.ui.fragment.FaceReadFragment;

/**
 * Runnable that uploads the video found at the verify SDK's video path.
 */
public class VideoPathUploader implements Runnable {

    public final FaceReadFragment readFragment;

    public VideoPathUploader(FaceReadFragment fragment) {
        this.readFragment = fragment;
    }

    @Override
    public void run() {
        // The path is read when the runnable runs, not when it is built.
        String videoPath = this.readFragment.verifySdk.getVideoPath();
        this.readFragment.uploadVideo(videoPath);
    }
}
