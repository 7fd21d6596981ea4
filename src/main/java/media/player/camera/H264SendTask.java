/*
 * Timer task that, on each run, asks the sender to send H264 data with two zero arguments. It does
 * nothing while the sender field is null.
 */
package media.player.camera;

import com.quavatro.meelivevideo.VideoSender;

import java.util.TimerTask;

public class H264SendTask extends TimerTask {

    public VideoSender mVideoSender;

    public H264SendTask(VideoSender videoSender) {
        mVideoSender = videoSender;
    }

    @Override
    public void run() {
        // Reading the field once means a null set between the check and the call cannot cause a
        // NullPointerException.
        VideoSender videoSender = mVideoSender;
        if (videoSender != null) {
            videoSender.senderH264Data(0, 0);
        }
    }
}
