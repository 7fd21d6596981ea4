/*
 * Receives the result of a zip download and, when it ends, unpacks zipFile into targetDir through
 * LivePreview.unzipResource, passing along the caller's callback. Both onFailure and onSuccess run
 * the same unzip, so the callback is reached through unzipResource either way; the error text goes
 * no further than the concatenation helper.
 */
package app.live.preview;

import app.common.env.download.DownloadCallback;

import java.io.File;

import rx.functions.Action1;

import support.util.MiscUtils;

public class ZipDownloadCallback implements DownloadCallback {
  public final File zipFile;
  public final File targetDir;
  public final Action1 callback;

  public ZipDownloadCallback(LivePreview livePreview, File zipFile, File targetDir, Action1 callback) {
    this.zipFile = zipFile;
    this.targetDir = targetDir;
    this.callback = callback;
  }

  @Override
  public void onFailure(String error) {
    MiscUtils.discardConcat("Java download zip onFailure.. error: ", error);

    LivePreview.unzipResource(zipFile, targetDir, callback);
  }

  @Override
  public void onSuccess(String filePath) {
    // The reported filePath is not used; the unzip always reads the zipFile given to the
    // constructor.
    LivePreview.unzipResource(zipFile, targetDir, callback);
  }
}
