package e.k.b.g.a.g;

import android.os.Process;

import com.quavatro.ingkee.base.utils.guava.Suppliers;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import e.k.b.g.a.j.LazySupplier;

/**
 * The app's shared worker pool.
 */
public class ThreadPools {

    public static final LazySupplier<ExecutorService> executorSupplier = Suppliers.synchronizedSupplier(Suppliers.lazy(Executors::newCachedThreadPool));

    /**
     * shared and executor are the same supplier object, so every name yields the same supplier and
     * pool.
     */
    public static final LazySupplier<ExecutorService> shared = executorSupplier;

    public static final LazySupplier<ExecutorService> executor = executorSupplier;

    /** Run first on the app's own long-lived worker threads, so that they yield to the UI. */
    public static void onThreadStart() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
    }
}
