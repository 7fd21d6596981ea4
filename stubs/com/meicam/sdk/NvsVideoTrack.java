/*
 * Stand-in for the Meishe video SDK (closed, not served). Its licence can't be checked here, so
 * NvsStreamingContext.init never succeeds and nothing past it runs; this type only has the members
 * the app calls, answering empty values.
 */
package com.meicam.sdk;

public class NvsVideoTrack {

    public NvsVideoClip appendClip(String path) {
        return null;
    }

    public int getClipCount() {
        return 0;
    }

    public NvsVideoClip getClipByIndex(int index) {
        return null;
    }

    public NvsVideoClip getClipByTimelinePosition(long position) {
        return null;
    }

    public boolean removeClip(int index, boolean keepSpace) {
        return false;
    }

    public boolean removeAllClips() {
        return false;
    }

    public void setBuiltinTransition(int index, String name) {
    }

    public void setPackagedTransition(int index, String packageId) {
    }
}
