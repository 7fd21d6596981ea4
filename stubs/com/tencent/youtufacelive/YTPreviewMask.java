/*
 * Stand-in for Tencent Youtu's colour mask (native engine, not served): a view that shows the
 * reflection's colours. startChangeColor runs states 0 (white), 1 (the colour change, red) and 2
 * (the end) at 0, 1000 and 3000 ms on the main thread, ticking every 100 ms with (energy, progress,
 * step): the colour's brightness, the percent done and the state. cancel stops it.
 */
package com.tencent.youtufacelive;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YTPreviewMask extends View {

    public interface TickCallback {
        void onTick(int energy, int progress, int step);
    }

    private static final int TOTAL = 3000;
    private final Handler main = new Handler(Looper.getMainLooper());
    private Runnable next;

    public YTPreviewMask(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startChangeColor(final IYTMaskStateListener listener, final TickCallback tick) {
        cancel();
        setBackgroundColor(Color.WHITE);
        listener.onStateChanged(0);
        next = new Runnable() {
            int elapsed;

            @Override
            public void run() {
                elapsed += 100;
                int state = elapsed >= TOTAL ? 2 : elapsed >= 1000 ? 1 : 0;
                tick.onTick(state == 1 ? 76 : 255, elapsed * 100 / TOTAL, state);
                if (elapsed == 1000) {
                    setBackgroundColor(Color.RED);
                    listener.onStateChanged(1);
                }
                if (state == 2) {
                    next = null;
                    listener.onStateChanged(2);
                } else {
                    main.postDelayed(this, 100);
                }
            }
        };
        main.postDelayed(next, 100);
    }

    public void cancel() {
        if (next != null) {
            main.removeCallbacks(next);
            next = null;
        }
    }
}
