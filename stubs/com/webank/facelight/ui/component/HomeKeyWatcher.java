/*
 * Stand-in for the WeBank face SDK's home key watcher (closed, not served): the home key receiver
 * (see HomeKeyReceiver) under the number-reading page's names.
 */
package com.webank.facelight.ui.component;

import android.content.Context;

public class HomeKeyWatcher {

    public interface OnHomePressedListener extends HomeKeyReceiver.Listener {
    }

    private final HomeKeyReceiver receiver;

    public HomeKeyWatcher(Context context) {
        receiver = new HomeKeyReceiver(context);
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        receiver.setListener(listener);
    }

    public void startWatch() {
        receiver.register();
    }

    public void stopWatch() {
        receiver.unregister();
    }
}
