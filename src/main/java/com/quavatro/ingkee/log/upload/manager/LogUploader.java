/*
 * Runs one log upload: it reports start, zips the given folders into a fixed file under the
 * storage root, then uploads the zip through UploadService with the config's token URL, business
 * name and uid. Upload progress, the result URL and failures go to the same listener, and a
 * zipping error is reported as ZIP_FAILED, so each upload ends in exactly one of onSuccess or
 * onFailure if the zipper and UploadService each call back once.
 */
package com.quavatro.ingkee.log.upload.manager;

import com.quavatro.ingkee.log.upload.utils.IKLogFileZipper;
import com.quavatro.ingkee.log.upload.utils.IKStorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import app.upload.UploadCallback;
import app.upload.UploadService;

/**
 * Zips the log folders into one file and uploads it through the configured token URL.
 */
public class LogUploader {

    /**
     * The failure code used when zipping fails.
     */
    public static final int ZIP_FAILED = -100;

    public final LogUploadConfig config;
    public final Collection<?> paths;
    public final LogUploadListener listener;

    public LogUploader(LogUploadConfig config, Collection<?> paths, LogUploadListener listener) {
        this.config = config;
        this.paths = paths;
        this.listener = listener;
    }

    public void upload() {
        listener.onStart();
        ArrayList<String> folders = new ArrayList<>();
        for (Object path : paths) {
            // String.valueOf accepts File or String paths alike; a null entry becomes "null".
            folders.add(String.valueOf(path));
        }
        // A fixed name, so each upload writes over the previous zip.
        String zip = IKStorageUtils.getRootPath(config.getContext()) + File.separator + "uploadLogs.zip";
        IKLogFileZipper.zipFileList(folders, zip, new IKLogFileZipper.ZipFileListener() {
            @Override
            public void onZipped(File zipFile) {
                UploadService.instance.uploadFile(config.getTokenUrl(), config.getBizName(), config.getUid(), "log",
                        zipFile.getPath(), "", new UploadCallback() {
                            @Override
                            public void onProgress(long currentSize, long totalSize) {
                                listener.onProgress(currentSize, totalSize);
                            }

                            @Override
                            public void onUploaded(String url, String md5) {
                                // Only the URL is passed on; the md5 is dropped.
                                listener.onSuccess(url);
                            }

                            @Override
                            public void onFailure(int code, String message) {
                                listener.onFailure(code, message);
                            }
                        });
            }

            @Override
            public void onError(Exception e) {
                // String.valueOf turns a null message into "null" rather than passing null on.
                listener.onFailure(ZIP_FAILED, String.valueOf(e.getMessage()));
            }
        });
    }
}
