/*
 * Callable that runs PushInit.initJPush on the stored Application when scheduled, as
 * PushInit.createInitTask does through ThreadUtil.
 */
package push.init;

import android.app.Application;

import java.util.concurrent.Callable;

public final class JPushInitTask implements Callable {
    private final Application application;

    public JPushInitTask(Application application) {
        this.application = application;
    }

    @Override
    public final Object call() throws Exception {
        PushInit.initJPush(application);
        return null;
    }
}
