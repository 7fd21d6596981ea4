/*
 * Holds a Flutter method-call result and a string so the success reply can run later as a
 * Callable; call() sends the string through success and returns null.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.Callable;

public final class SuccessReplyTask implements Callable {

    private final MethodChannel.Result result;
    private final String value;

    @Override
    public final Object call() {
        result.success(value);
        return null;
    }

    public SuccessReplyTask(MethodChannel.Result result, String value) {
        this.result = result;
        this.value = value;
    }
}
