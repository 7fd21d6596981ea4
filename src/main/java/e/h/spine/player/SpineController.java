/*
 * Fetches Spine animation bundles for one Flutter texture and feeds them to a SpinePlayer.
 * downLoadFile maps a URL to its own folder under the app's files dir. It then reuses that folder
 * if it is already unpacked, unzips a cached zip, or downloads the zip on an IO thread before
 * unzipping; the reuse branch calls startPlay directly, while the others reach it through
 * unzipResource on the main thread. startPlay scans the folder for bundle directories and passes
 * each to loadBundle, which queues the prepared heads on the player. Every Rx subscription goes
 * into disposables, and release tears down the renderer and drops the context.
 */
package e.h.spine.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.spine.view.SpineRenderState;
import app.spine.view.SpineRenderer;
import support.util.MiscUtils;

import com.google.common.base.Predicates;
import com.ingkee.gift.spine.model.SpineHeadModel;
import com.quavatro.ingkee.mechanism.http.DefaultSubscriber;

import io.flutter.view.TextureRegistry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.cocos2dx.lib.Cocos2dxHelperForSpine;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func3;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class SpineController {
    public Context context;
    public SpinePlayer player;
    /**
     * Collects the subscriptions made by downLoadFile, loadBundle and unzipResource.
     */
    public final CompositeSubscription disposables = new CompositeSubscription();

    /**
     * The player and its renderer are built right away on the given texture. playCompleteCallback
     * receives the finished path, or an empty string when startPlay finds no bundle.
     */
    public SpineController(final Context context, final TextureRegistry.SurfaceTextureEntry textureEntry, Action1<String> playCompleteCallback) {
        this.context = context;
        player = new SpinePlayer(context, textureEntry);
        player.completeCallback = playCompleteCallback;
    }

    public void downLoadFile(String url, Action1<String> startPlay) {
        String dirPath = context == null ? "" : new File(context.getFilesDir(), "spine").getAbsolutePath();
        // The cache folder name comes from Predicates.md5Hex of the URL, so repeated plays of the
        // same URL reuse the same folder.
        String hashUrl = TextUtils.isEmpty(url) ? "" : Predicates.md5Hex(url);
        String target = new File(dirPath, hashUrl).getAbsolutePath();
        String[] split = url.split("/");
        String fileName = "";
        if (!TextUtils.isEmpty(url)) {
            // The zip is named after the URL's last path segment; for example, ".../a/gift.zip"
            // gives gift.zip inside the hashed folder. The whole URL is used only when split
            // leaves no element, as for a URL made only of slashes.
            fileName = split.length - 1 >= 0 ? split[split.length - 1] : url;
        }
        File zipFile = new File(target, fileName);
        File targetFile = new File(target);
        MiscUtils.newBuilder("JAVA downLoadFile. zip:").append(zipFile.getAbsolutePath()).append(" dir:")
                .append(targetFile.getAbsolutePath()).toString();
        // The folder counts as already unpacked when the first name that list returns is not a
        // .zip. File.list gives no order, so with both the zip and extracted files present, the
        // branch taken depends on which one comes first.
        if (targetFile.exists() && targetFile.list() != null && targetFile.list().length > 0 && !targetFile.list()[0].endsWith(".zip")) {
            startPlay.call(targetFile.getAbsolutePath());
            return;
        }
        // A non-empty zip already on disk is extracted without downloading again; a zero-length
        // zip is treated as missing.
        if (zipFile.exists() && zipFile.length() > 0) {
            unzipResource(zipFile, targetFile, startPlay);
        } else {
            // targetFile is emitted only to move the download onto an IO thread; downloadZip
            // receives it twice, as targetDir and as the emitted dir.
            Subscription subscribe = Observable.just(targetFile)
                    .subscribeOn(Schedulers.io())
                    .doOnNext((Action1<File>) dir -> downloadZip(targetFile, url, zipFile, startPlay, dir))
                    .subscribe(new DefaultSubscriber("Spine download"));
            disposables.add(subscribe);
        }
    }

    /**
     * Here url is a local folder, the unpacked directory from downLoadFile. Every direct child
     * directory whose name ends in "bundle" is loaded separately, so several bundles can queue up.
     */
    public void startPlay(String senderAvatar, String receiveAvatar, String url) {
        String startLog = "JAVA start play. url=" + url;
        boolean play = false;
        if (!TextUtils.isEmpty(url)) {
            File file = new File(url);
            if (file.exists() && file.isDirectory()) {
                File[] files = file.listFiles();
                for (File bundleDir : files) {
                    if (bundleDir.isDirectory() && bundleDir.getName().endsWith("bundle")) {
                        play = true;
                        loadBundle(bundleDir.getPath(), senderAvatar, receiveAvatar);
                    }
                }
            }
        }
        String resultLog = "JAVA start play res. " + play;
        // When no bundle was found, the completion callback still fires with an empty path after
        // two seconds on the main thread, so the caller gets a completion signal either way.
        if (!play && player != null) {
            Map<String, String> args = new HashMap<>();
            args.put("path", "error");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                if (player != null) {
                    Action1<String> completeCallback = player.completeCallback;
                    if (completeCallback != null) {
                        completeCallback.call("");
                    }
                }
            }, 2000L);
        }
    }

    /**
     * The head model is parsed on a computation thread while both avatars load. zip waits until
     * all three have emitted, then Predicates.heads combines them into the list that
     * player.queueAnim receives on the main thread. If any source errors, nothing is queued and
     * the error reaches the DefaultSubscriber.
     */
    public void loadBundle(String path, String senderAvatar, String receiveAvatar) {
        Observable<SpineHeadModel> atlasModelObservable = Observable.fromCallable(() -> Predicates.spineHeadModel(path)).subscribeOn(Schedulers.computation());
        Observable<Bitmap> sendImageObservable = Predicates.loadAvatar(senderAvatar);
        Observable<Bitmap> receiveImageObservable = Predicates.loadAvatar(receiveAvatar);
        Func3<SpineHeadModel, Bitmap, Bitmap, List> zipFunction = Predicates::heads;
        Subscription combined = Observable.zip(atlasModelObservable, sendImageObservable, receiveImageObservable, zipFunction)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((Action1<List>) list -> player.queueAnim(path, list))
                .subscribe(new DefaultSubscriber("Spine load res"));
        disposables.add(combined);
    }

    /**
     * released is set first so that the player's completion listener, playNext and queueAnim stop
     * acting. Then the listener is detached, the render thread is shut down, the Flutter texture
     * is released and Cocos2dxHelperForSpine is uninitialised before the renderer links are
     * cleared. A second call skips the renderer block because player.renderer is already null.
     */
    public void release() {
        player.released = true;
        SpineRenderer renderer = player.renderer;
        if (renderer != null) {
            renderer.setOnCompleteListener(null);
            SpineRenderer current = player.renderer;
            SpineRenderState surface = current.surface;
            if (surface != null) {
                surface.renderThread.shutdown();
                surface.renderThread = null;
                TextureRegistry.SurfaceTextureEntry textureEntry = surface.textureEntry;
                if (textureEntry != null) {
                    textureEntry.release();
                }
            }
            Cocos2dxHelperForSpine.uninit(current);
            if (current.surface != null) {
                current.surface = null;
            }
            current.owner = null;
            player.renderer = null;
        }
        // With context null, later downLoadFile calls build paths without the files dir, and
        // handlePlay skips its asset branch for this controller.
        context = null;
    }

    /**
     * The map step returns the target folder whether the zip is missing or extraction throws an
     * IOException, so startPlay still runs and falls back to its delayed empty completion. The
     * 5000 ms timeout sits after doOnNext, so if extraction takes longer, the DefaultSubscriber
     * gets a timeout error and startPlay is not called.
     */
    public final void unzipResource(File zipFile, File targetFile, Action1<String> startPlay) {
        Subscription subscription = Observable.just("")
                .subscribeOn(Schedulers.io())
                .map(s -> {
                    MiscUtils.newBuilder("Java unzipResource file ").append(zipFile.exists()).append(" ")
                            .append(zipFile.getAbsolutePath()).toString();
                    if (zipFile.exists()) {
                        try {
                            Predicates.unzip(zipFile.getAbsolutePath(), targetFile.getAbsolutePath());
                        } catch (IOException e) {
                            MiscUtils.newBuilder("Java unzipResource error: ").append(e.getMessage()).toString();
                        }
                    }
                    return targetFile.getAbsolutePath();
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new StringCallbackAdapter(startPlay))
                .timeout(5000L, TimeUnit.MILLISECONDS)
                .subscribe(new DefaultSubscriber("Spine unzip"));
        disposables.add(subscription);
    }

    /**
     * The hashed folder is created before the download so the zip can be written into it. Success
     * and failure both continue into unzipResource through ZipDownloadCallback.
     */
    public void downloadZip(File targetDir, String url, File zipFile, Action1 callback, File emittedDir) {
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        Predicates.download(url, zipFile, new ZipDownloadCallback(this, zipFile, targetDir, callback));
    }

    /**
     * Copies the asset at from/name to path/name in 1024-byte chunks, creating path first. An
     * IOException is printed and can leave a partial or missing file; both streams are closed in
     * finally, output first.
     */
    public final void copyAsset(Context context, File path, String from, String name) {
        path.mkdirs();
        InputStream in = null;
        OutputStream out = null;
        try {
            in = context.getAssets().open(from + File.separator + name);
            File outFile = new File(path, name);
            out = new FileOutputStream(outFile);

            // Transfer bytes from in to out
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
