package app.upload;

/**
 * How an upload goes: bytes sent so far, the uploaded file's URL and md5, or the failure.
 */
public interface UploadCallback {

    /**
     * Sizes in bytes of the file body being sent.
     */
    void onProgress(long currentSize, long totalSize);

    void onUploaded(String url, String md5);

    /**
     * Code is one of UploadService's negative constants or an HTTP status.
     */
    void onFailure(int code, String message);
}
