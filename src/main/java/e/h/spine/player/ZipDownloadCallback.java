/*
 * Carries the download result back to SpineController. Success and failure both call unzipResource
 * with the same zip and target folder, so a failed download still ends in startPlay, which sends
 * an empty completion after two seconds when no bundle directory exists.
 */
package e.h.spine.player;

import app.common.env.download.DownloadCallback;
import support.util.MiscUtils;

import java.io.File;

import rx.functions.Action1;

public class ZipDownloadCallback implements DownloadCallback {

    public final SpineController player;
    public final File zipFile;
    public final File targetDir;
    public final Action1 callback;

    public ZipDownloadCallback(SpineController player, File zipFile, File targetDir, Action1 callback) {
        this.player = player;
        this.zipFile = zipFile;
        this.targetDir = targetDir;
        this.callback = callback;
    }

    @Override
    public void onFailure(String error) {
        MiscUtils.concat("Java download zip onFailure.. error: ", error);
        player.unzipResource(zipFile, targetDir, callback);
    }

    @Override
    public void onSuccess(String filePath) {
        player.unzipResource(zipFile, targetDir, callback);
    }
}
