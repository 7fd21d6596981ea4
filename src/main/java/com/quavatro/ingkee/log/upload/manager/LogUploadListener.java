package com.quavatro.ingkee.log.upload.manager;

/**
 * How a log upload goes: started, bytes sent so far, the uploaded file's URL, or the failure.
 */
public interface LogUploadListener {

    void onStart();

    void onProgress(long currentSize, long totalSize);

    void onSuccess(String uri);

    /**
     * errCode comes from the upload service, or is LogUploader.ZIP_FAILED when zipping failed.
     */
    void onFailure(int errCode, String errMsg);
}
