/*
 * A Runnable posted on the plugin's main-looper handler that sends an upload failure to Dart as an
 * event-stream error, with the code as text; it drops the failure when nobody is listening.
 */
package inke.logupload;

public class ErrorEventTask implements Runnable {
    public final LogUploadPlugin owner;
    public final int errorCode;
    public final String errorMessage;

    public ErrorEventTask(LogUploadPlugin owner, int errorCode, String errorMessage) {
        this.owner = owner;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public void run() {
        if (owner.eventSink != null) {
            owner.eventSink.error(String.valueOf(errorCode), errorMessage, errorMessage);
        }
    }
}
