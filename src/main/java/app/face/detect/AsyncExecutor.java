/*
 * Shares two statics: a handler on the main looper for delivering results, and a single-thread
 * executor that runs submitted work one task at a time in order.
 */
package app.face.detect;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncExecutor {
    public static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
