/*
 * Stand-in for the China Telecom account SDK's background runner (closed, not served): one worker
 * thread that runs the tasks in the order given.
 */
package cn.com.chinatelecom.account.api.d;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class a_2 {

    private static final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "ct-account-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static void a(Runnable task) {
        worker.execute(task);
    }
}
