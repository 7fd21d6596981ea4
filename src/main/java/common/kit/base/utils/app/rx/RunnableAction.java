package common.kit.base.utils.app.rx;

import rx.functions.Action0;

/**
 * Runs a Runnable as an RxJava action.
 */
public class RunnableAction implements Action0 {

    public final Runnable runnable;

    public RunnableAction(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void call() {
        // A null runnable makes every call throw NullPointerException.
        runnable.run();
    }
}
