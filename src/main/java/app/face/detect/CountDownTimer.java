/*
 * Counts down to a fixed deadline on the elapsed-realtime clock, calling onTick about every
 * countdownInterval and onFinish once the deadline passes. start2 sets the deadline and sends the
 * first message. cancel sets a flag and drops pending messages. Both methods, and the message
 * handler, lock the timer, so a cancel never interleaves with a tick.
 */
package app.face.detect;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountDownTimer {

   
    public final long millisInFuture;
    
    
    public final long countdownInterval;

    
    /**
     * Absolute deadline in elapsedRealtime milliseconds, set by start2. This clock keeps counting
     * through deep sleep and ignores changes to the wall clock.
     */
    public long finishTimeMillis;

    
    /**
     * Checked first by each message, so a message already taken off the queue when cancel runs
     * does nothing.
     */
    public boolean cancelled = false;

    
    public CountDownTimer(long millisInFuture, long countdownInterval) {
        this.millisInFuture = millisInFuture;
        this.countdownInterval = countdownInterval;
    }

    public abstract void onTick(long millisUntilFinished);
    
    public abstract void onFinish();

    public final synchronized CountDownTimer start2() {
        cancelled = false;
        // A zero or negative duration calls onFinish at once on the caller's thread, with no tick
        // and no message.
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        finishTimeMillis = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(MSG));
        return this;
    }

    /** start2 under the name the face pages call. */
    public final CountDownTimer start() {
        return start2();
    }

    public final synchronized void cancel() {
        cancelled = true;
        handler.removeMessages(MSG);
    }

    private static final int MSG = 1;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the timer, so ticks
     * and onFinish run on that thread.
     */
    public Handler handler= new Handler() {

        @Override
        public void handleMessage(Message msg) {

            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }

                final long millisLeft = finishTimeMillis - SystemClock.elapsedRealtime();

                // With an interval of 1000 ms: 2500 left gives a tick and a wait of about 1000;
                // 500 left skips the tick and waits 500; 0 or less finishes.
                if (millisLeft <= 0) {
                    onFinish();
                } else if (millisLeft < countdownInterval) {
                    // no tick, just wait until the end
                    sendMessageDelayed(obtainMessage(MSG), millisLeft);
                } else {
                    long lastTickStart = SystemClock.elapsedRealtime();

                    onTick(millisLeft);

                    //take into account user's onTick taking time to execute
                    long delay = lastTickStart + countdownInterval - SystemClock.elapsedRealtime();

                    // special case: user's onTick took more than interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += countdownInterval;

                    sendMessageDelayed(obtainMessage(MSG), delay);
                }
            }
        }
    };

}
