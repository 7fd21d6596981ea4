/*
 * Download callback used by GiftPlayerController. On success, it points the controller's current
 * player at the downloaded file and starts playback on the UI thread. On failure, it releases the
 * player on the UI thread. Both return early when the controller has no player.
 */
package app.media;

import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.meelivevideo.VideoGiftPlayer;
import com.serenegiant.utils.UIThreadHelper;

import app.common.env.download.DownloadCallback;

import support.util.MiscUtils;

/**
 * 感兴趣的是 {@link GiftDownloadListener#onSuccess(String)}
 * 表示下载成功后播放
 */
public class GiftDownloadListener implements DownloadCallback {

    public final GiftPlayerController controller;

    public GiftDownloadListener(GiftPlayerController giftPlayerController) {
        this.controller = giftPlayerController;
    }

    @Override
    public void onFailure(String str) {
        IKLog.i("3dGift", MiscUtils.concat("Java download onFailure.. error: ", str), new Object[0]);
        if (controller.player == null) {
            return;
        }
        UIThreadHelper.runOnUiThread(() -> {
            controller.releasePlayer();
        });
    }

    @Override
    public void onSuccess(String path) {
        if (controller.player == null) {
            return;
        }
        /* 这时候才是真的开始播放 */
        UIThreadHelper.runOnUiThread(() -> {
            // player is read again on the UI thread, because it may have been released between the
            // check above and this run.
            VideoGiftPlayer videoGiftPlayer = controller.player;
            if (videoGiftPlayer != null) {
                videoGiftPlayer.setVideoPath(path);
                controller.player.startPlay();
            }
        });
    }
}
