package task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Runs tasks on a shared background pool, or on a given executor.
 */
public class ThreadUtil {

    /**
     * Runs on the main thread, where replies to Flutter belong.
     */
    public static final Executor executor = new Executor() {
        // Bound to the main looper, so every command runs on the main thread.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            // Posted even when called on the main thread, so the command runs later.
            handler.post(command);
        }
    };

    /**
     * Unbounded: a thread is made whenever none is idle.
     */
    public static final ExecutorService background = Executors.newCachedThreadPool();

    public final Future<?> future;

    public ThreadUtil(Future<?> future) {
        this.future = future;
    }

    public static <T> Future<T> submit(Callable<T> task) {
        return background.submit(task);
    }

    /**
     * The future is dropped, so an exception from the task is never seen.
     */
    public static void execute(Callable<?> task) {
        submit(task);
    }

    /**
     * A checked exception is rethrown as RuntimeException on the target's thread, not returned to
     * the caller.
     */
    public static void execute(final Callable<?> task, Executor target) {
        target.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.call();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }

    /**
     * Starts the task in the background; the returned handle holds its future.
     */
    public static ThreadUtil schedule(Callable<?> task) {
        return new ThreadUtil(submit(task));
    }
}
