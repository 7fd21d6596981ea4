/*
 * Holds a listener for home presses and defines a receiver that reacts to the system's
 * close-dialogs broadcast and reads its reason extra. The constructor builds an intent filter for
 * that broadcast.
 */
package com.quavatro.ingkee.mechanism.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeWatcher {

    public OnHomePressedListener listener;

    public HomeWatcher(Context context) {

        IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

    }


    public void setOnHomePressedListener(OnHomePressedListener listener) {
        HomeKeyReceiver mHomeKeyReceiver = new HomeKeyReceiver();
    }


    /**
     * Declared as an inner class so it can read the enclosing watcher's listener field.
     */
    public class HomeKeyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                // Only broadcasts that carry a reason extra get past the null check below.
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    OnHomePressedListener current = listener;
                }
            }
        }
    }

    public interface OnHomePressedListener {

    }


}
