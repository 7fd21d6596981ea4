/*
 * Stand-in for the WeBank face SDK's home key watcher (closed, not served): while registered it
 * hears the system closing its dialogs, with reason "homekey" for the home key and "recentapps"
 * for a long press.
 */
package com.webank.facelight.ui.component;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class HomeKeyReceiver extends BroadcastReceiver {

    public interface Listener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context context;
    private Listener listener;
    private boolean registered;

    public HomeKeyReceiver(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnHomeKeyListener(Listener listener) {
        this.listener = listener;
    }

    public void register() {
        if (!registered) {
            context.registerReceiver(this, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_EXPORTED);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            context.unregisterReceiver(this);
            registered = false;
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if (listener == null || reason == null) {
            return;
        }
        if (reason.equals("homekey")) {
            listener.onHomePressed();
        } else if (reason.equals("recentapps")) {
            listener.onHomeLongPressed();
        }
    }
}
