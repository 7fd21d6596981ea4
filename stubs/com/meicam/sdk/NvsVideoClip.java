/*
 * Stand-in for the Meishe video SDK (closed, not served). Its licence can't be checked here, so
 * NvsStreamingContext.init never succeeds and nothing past it runs; this type only has the members
 * the app calls, answering empty values.
 */
package com.meicam.sdk;

public class NvsVideoClip extends NvsClip {

    public void setPanAndScan(float pan, float scan) {
    }

    public int getFxCount() {
        return 0;
    }

    public NvsVideoFx getFxByIndex(int index) {
        return null;
    }

    public NvsVideoFx appendBuiltinFx(String name) {
        return null;
    }

    public NvsVideoFx appendPackagedFx(String packageId) {
        return null;
    }

    public boolean removeFx(int index) {
        return false;
    }

    public boolean getPlayInReverse() {
        return false;
    }

    public void setPlayInReverse(boolean reverse) {
    }
}
