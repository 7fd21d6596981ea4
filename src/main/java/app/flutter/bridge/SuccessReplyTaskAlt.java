/*
 * Stores a result and a string so that call() can later pass the string to result.success and
 * return null, wherever a Callable is expected.
 */
package app.flutter.bridge;

import io.flutter.plugin.common.MethodChannel;

import java.util.concurrent.Callable;

public final class SuccessReplyTaskAlt implements Callable {

    private final MethodChannel.Result result;
    private final String value;

    @Override
    public final Object call() {
        result.success(value);
        return null;
    }

    public SuccessReplyTaskAlt(MethodChannel.Result result, String value) {
        this.result = result;
        this.value = value;
    }
}
