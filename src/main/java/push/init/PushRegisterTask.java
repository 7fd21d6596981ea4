/*
 * Shared Callable that ThreadUtil runs to attempt push registration; registerIfReady sends it only
 * when push is enabled.
 */
package push.init;

import java.util.concurrent.Callable;

public final class PushRegisterTask implements Callable {
    public static final PushRegisterTask instance = new PushRegisterTask();

    private PushRegisterTask() {
    }

    @Override
    public final Object call() throws Exception {
        PushInit.registerIfReady();
        return null;
    }
}
