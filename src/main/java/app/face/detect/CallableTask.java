/*
 * Runs a Callable on whatever thread executes it and posts the outcome to
 * AsyncExecutor.mainHandler, so the ResultCallback receives it on the main thread.
 */
package app.face.detect;

import java.util.concurrent.Callable;

public final class CallableTask implements Runnable {
    public final Callable callable;
    public final AsyncExecutor.ResultCallback resultCallback;

    @Override
    public void run() {
        Object resultObj = null;
        // A thrown exception is printed and leaves the result null. The callback still runs, with
        // null, and cannot tell a failure from a null return.
        try {
            resultObj = this.callable.call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Copied into a final local so the anonymous Runnable can capture it.
        final Object finalResultObj = resultObj;
        AsyncExecutor.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A null callback skips delivery; an exception from the callback is caught and
                // logged.
                if (CallableTask.this.resultCallback != null) {
                    try {
                        CallableTask.this.resultCallback.onResult(finalResultObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
    }

    public CallableTask(Callable callable, AsyncExecutor.ResultCallback resultCallback) {
        this.callable = callable;
        this.resultCallback = resultCallback;
    }
}
