/*
 * Defers an error reply for a Flutter method call: the constructor captures the result and the
 * IOException, and call() later hands both to HttpGetCallback.sendError and returns null.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.io.IOException;
import java.util.concurrent.Callable;

public final class FailureReplyTaskAlt implements Callable {
    private final MethodChannel.Result result;
    private final IOException error;

    public FailureReplyTaskAlt(MethodChannel.Result result, IOException error) {
        this.result = result;
        this.error = error;
    }

    @Override
    public final Object call() throws Exception {
        HttpGetCallback.sendError(result, error);
        return null;
    }
}
