package app.protocol.timer;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A timeout: schedule runs the task once the period has passed, unless reset comes first. Each
 * timeout gets a new id.
 */
public class Timer2 {

    public final ScheduledExecutorService scheduler;
    public final long period;
    public final TimeUnit unit;
    private final AtomicLong ids = new AtomicLong();
    private ScheduledFuture<?> pending;

    public Timer2(ScheduledExecutorService scheduler, long period, TimeUnit unit) {
        this.scheduler = scheduler;
        this.period = period;
        this.unit = unit;
    }

    public synchronized void schedule(Runnable task) {
        // A new schedule cancels the previous one, so at most one task is pending.
        reset();
        pending = scheduler.schedule(task, period, unit);
    }

    public synchronized void reset() {
        if (pending != null) {
            // cancel(false): a task already running is not interrupted.
            pending.cancel(false);
            pending = null;
        }
    }

    public long nextId() {
        // Ids start at 1 and do not depend on schedule or reset.
        return ids.incrementAndGet();
    }
}
