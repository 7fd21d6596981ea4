/*
 * Holds a home-key listener and defines a broadcast receiver that reacts to the
 * close-system-dialogs action by reading the intent's reason extra.
 */
package com.quavatro.ingkee.base.utils.mechanism.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeWatcher {

    /**
     * Listener that HomeKeyReceiver reads when a close-system-dialogs broadcast carries a reason.
     */
    public OnHomePressedListener mListener;

    public HomeWatcher(Context context) {
        new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        new HomeKeyReceiver();
    }

    /**
     * 按键监听
     */
    public class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // The broadcast's reason extra; a broadcast without one returns early and never
                // reaches the listener.
                final String reason = intent.getStringExtra("reason");

                if (reason == null) {
                    return;
                }

                OnHomePressedListener listener = mListener;
            }
        }
    }

    /**
     * 监听接口
     */
    public interface OnHomePressedListener {
    }
}
