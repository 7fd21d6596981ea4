package app.common.env.download;

/**
 * How a download ended: the saved file's path, or why it failed.
 */
public interface DownloadCallback {

    /**
     * message tells why; there is no saved path in this case.
     */
    void onFailure(String message);

    void onSuccess(String path);
}
