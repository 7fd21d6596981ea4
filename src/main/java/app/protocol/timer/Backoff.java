package app.protocol.timer;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs retries with growing delays: the first after the initial delay, each next one multiplied,
 * up to the maximum. One retry is pending at a time.
 */
public class Backoff {

    public final int initialMillis;
    public final float multiplier;
    public final int maxMillis;
    private long nextMillis;
    private ScheduledFuture<?> pending;

    public Backoff(int initialMillis, float multiplier, int maxMillis) {
        this.initialMillis = initialMillis;
        this.multiplier = multiplier;
        this.maxMillis = maxMillis;
        this.nextMillis = initialMillis;
    }

    /** Cancels the pending retry and schedules this one after the next delay. */
    public synchronized void schedule(ScheduledExecutorService scheduler, Runnable retry) {
        stop();
        long delay = nextMillis;
        // Grows and is capped, with the fraction cut: initial 1000, multiplier 2 and max 5000 give
        // 1000, 2000, 4000, 5000, 5000.
        nextMillis = Math.min((long) (nextMillis * multiplier), maxMillis);
        pending = scheduler.schedule(retry, delay, TimeUnit.MILLISECONDS);
    }

    /** Cancels the pending retry, keeping the delay reached. */
    public synchronized void stop() {
        if (pending != null) {
            // cancel(false) lets a retry already running finish.
            pending.cancel(false);
            pending = null;
        }
    }

    /** Starts the delays again from the initial one. */
    public synchronized void reset() {
        // Leaves the pending retry alone; only later schedules start from the initial delay.
        nextMillis = initialMillis;
    }
}
