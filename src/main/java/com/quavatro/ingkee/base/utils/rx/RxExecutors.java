/*
 * Executor backed by RxJava schedulers, where each constant makes workers from the IO or
 * computation scheduler. The Runnable overloads wrap their argument in RunnableAction and call the
 * Action0 versions. One-shot tasks, both delayed and immediate, go through scheduleOnce, which
 * releases its worker after the action runs. Every method returns that worker as a Subscription,
 * so the caller can cancel the task.
 */
package com.quavatro.ingkee.base.utils.rx;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import common.kit.base.utils.app.rx.RunnableAction;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public enum RxExecutors implements Executor {

	Io {
		public Scheduler.Worker createWorker() {
			return Schedulers.io().createWorker();
		}
	},

	Computation {
		public Scheduler.Worker createWorker() {
			return Schedulers.computation().createWorker();
		}
	},

    ;

    /**
     * Each call returns a new worker, so tasks from separate calls never share one.
     */
    public abstract Scheduler.Worker createWorker();

    public Subscription delay(final Action0 action, final int delayTime, final TimeUnit timeUnit) {
        return scheduleOnce(action, delayTime, timeUnit);
    }

    /**
     * One worker per task lets the returned Subscription cancel just this task and nothing else.
     */
    private Subscription scheduleOnce(final Action0 action, final long delayTime, final TimeUnit timeUnit) {
        final Scheduler.Worker worker = createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                try {
                    action.call();
                } finally {
                    // Placed in finally so the worker is released even when the action throws.
                    worker.unsubscribe();
                }
            }
        }, delayTime, timeUnit);
        return worker;
    }

    public Subscription delay(final Runnable runnable, final int delayTime, final TimeUnit timeUnit) {
		return delay(new RunnableAction(runnable), delayTime, timeUnit);
	}
	
	
	/**
	 * The worker stays subscribed and keeps repeating until the caller unsubscribes the returned
	 * Subscription; this method never stops it.
	 */
	public Subscription schedulePeriodically(final Action0 action, final int initialDelay, final int period, final TimeUnit unit) {
        final Scheduler.Worker worker = createWorker();
        worker.schedulePeriodically(action, initialDelay, period, unit);
        return worker;
    }

    public Subscription schedulePeriodically(final Runnable runnable, final int initialDelay, final int period, final TimeUnit unit) {
		return schedulePeriodically(new RunnableAction(runnable), initialDelay, period, unit);
	}


    /**
     * A zero delay runs the action as soon as the worker's scheduler picks it up.
     */
    public Subscription submit (final Action0 action) {
        return scheduleOnce(action, 0, TimeUnit.MILLISECONDS);
    }

    /**
     * Lets the enum be passed wherever a plain Executor is expected; the Subscription is dropped,
     * so tasks sent this way cannot be cancelled.
     */
    @Override
    public void execute(Runnable command) {
        submit(new RunnableAction(command));
    }

    public Subscription submit (final Runnable action) {
        return submit(new RunnableAction(action));
    }
}
