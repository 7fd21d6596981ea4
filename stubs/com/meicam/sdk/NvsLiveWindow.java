/*
 * Stand-in for the Meishe video SDK (closed, not served). Its licence can't be checked here, so
 * NvsStreamingContext.init never succeeds and nothing past it runs; this type only has the members
 * the app calls, answering empty values.
 */
package com.meicam.sdk;

import android.content.Context;
import android.view.View;

public class NvsLiveWindow extends View {
    public int fillMode;

    public NvsLiveWindow(Context context) {
        super(context);
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
    }
}
