/*
 * Plays gift videos onto a Flutter texture through a VideoGiftPlayer, caching each downloaded file
 * under the app files directory. The constructor wraps the texture in a Surface and creates the
 * player. playFromUrl re-initialises the player; then, on an IO thread, it either plays the cached
 * file or starts a download with GiftDownloadListener, which begins playback on success. Player
 * events and releasePlayer report back through readyCallback and finishCallback, which callers
 * assign directly. player is shared with UI-thread runnables and is nulled on release, so deferred
 * uses read it again before touching it.
 */
package app.media;

import app.display.ScreenUtils;

import android.text.TextUtils;
import android.view.Surface;

import com.google.common.base.Predicates;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.mechanism.http.DefaultSubscriber;
import com.quavatro.meelivevideo.VideoGiftPlayer;
import com.serenegiant.utils.UIThreadHelper;

import app.base.AppContext;

import io.flutter.view.TextureRegistry;

import java.io.File;

import rx.functions.Action1;

import rx.Observable;
import rx.schedulers.Schedulers;

import support.util.MiscUtils;

public class GiftPlayerController {

    /* 准备好的回调函数 */
    public Action1<Void> readyCallback;

    /* 播放完毕的回调函数 */
    public Action1<Void> finishCallback;

    public VideoGiftPlayer player = null;
    public Surface displaySurface;

    public GiftPlayerController(TextureRegistry.SurfaceTextureEntry surfaceTextureEntry) {
        this.displaySurface = new Surface(surfaceTextureEntry.surfaceTexture());
        initPlayer();
    }

    public final void initPlayer() {
        if (player == null) {
            player = new VideoGiftPlayer(AppContext.application);
            player.setEventListener(new GiftPlayerEventListener(null));
        }
        int screenWidth = ScreenUtils.getScreenWidth(AppContext.context);
        // Height is derived as a 16:9 portrait frame from the screen width, e.g. a width of 1080
        // gives 1080*16/9 = 1920.
        int screenHeight = screenWidth * 16 / 9;
        player.setDisplaySurface(null, screenWidth, screenHeight);
        player.setDisplaySurface(displaySurface, screenWidth, screenHeight);
    }

    /**
     * finishCallback is called even when player is already null. Clearing player makes the next
     * initPlayer build a fresh instance.
     */
    public void releasePlayer() {
        Action1<Void> finish = finishCallback;
        if (finish != null) {
            finish.call(null);
        }
        if (player != null) {
            player.stopPlay();
            player.setEventListener(null);
            player = null;
        }
    }

    public void playFromUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (displaySurface == null) {
            return;
        }
        // Rebuilds the player if an earlier release or download failure cleared it.
        initPlayer();
        // observeOn moves the directory check, file lookup and download start off the calling
        // thread.
        Observable.just(url)
                .observeOn(Schedulers.io())/* 检查本地文件是否已经存在 */
                .doOnNext((Action1<String>) new Action1<String>() {
                    public void call(String str) {
                        File filesDir = AppContext.context.getFilesDir();
                        File giftDirEntry = new File(filesDir, "3DGift");
                        String absolutePath = giftDirEntry.getAbsolutePath();
                        File giftDir = new File(absolutePath);
                        if (!giftDir.exists()) {
                            giftDir.mkdirs();
                        }
                        // The cache file is named after the URL's last path segment, e.g.
                        // a/b/gift.mp4 becomes gift.mp4. URLs that share the last segment
                        // therefore share one cached file.
                        String fileName = getFileName(url);
                        File giftFile = new File(giftDir, fileName);
                        if (giftFile.exists()) {
                            IKLog.i("3dGift", MiscUtils.concat("exist,start play.. ", url), new Object[0]);
                            UIThreadHelper.runOnUiThread(new Runnable() {
                                public void run() {
                                    VideoGiftPlayer videoGiftPlayer = player;
                                    if (videoGiftPlayer != null) {
                                        videoGiftPlayer.setVideoPath(giftFile.getAbsolutePath());
                                        player.startPlay();
                                    }
                                }
                            });
                            return;
                        }
                        IKLog.i("3dGift", MiscUtils.concat("start download.. ", url), new Object[0]);
                        // Playback for this branch starts only from
                        // GiftDownloadListener.onSuccess, once the file is written to giftFile.
                        Predicates.download(url, giftFile, new GiftDownloadListener(GiftPlayerController.this));
                    }

                    private String getFileName(String str) {
                        if (TextUtils.isEmpty(url)) {
                            return "";
                        }
                        String[] parts = url.split("/");
                        int last = parts.length - 1;
                        // split drops trailing empty strings, so a URL made only of slashes yields
                        // an empty array, and the whole URL is used as the name.
                        return last >= 0 ? parts[last] : url;
                    }
                })
                .subscribe(new DefaultSubscriber("3dGift"));
    }

    /* 事件 0 触发准备回调，其余事件触发结束回调 */
    public class GiftPlayerEventListener implements VideoGiftPlayer.EventListener {
        /**
         * The argument is not stored; initPlayer passes null.
         */
        public GiftPlayerEventListener(GiftDownloadListener giftDownloadListener) {
        }

        @Override
        public void onVideoEvent(int event, int extra) {
            if (event != 1 && event != 2 && event != 3) {
                if (event == 0) {
                    Action1<Void> ready = readyCallback;
                    if (ready != null) {
                        ready.call(null);
                        return;
                    }
                    return;
                }
                Action1<Void> finish = finishCallback;
                if (finish != null) {
                    finish.call(null);
                    return;
                }
                return;
            }
            Action1<Void> finish2 = finishCallback;
            if (finish2 != null) {
                finish2.call(null);
            }
        }
    }

}
