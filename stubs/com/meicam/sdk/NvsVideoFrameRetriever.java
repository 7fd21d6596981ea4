/*
 * Stand-in for the Meishe video SDK (closed, not served). Its licence can't be checked here, so
 * NvsStreamingContext.init never succeeds and nothing past it runs; this type only has the members
 * the app calls, answering empty values.
 */
package com.meicam.sdk;

import android.graphics.Bitmap;

public class NvsVideoFrameRetriever {

    public Bitmap getFrameAtTime(long time, int height) {
        return null;
    }

    public void release() {
    }
}
