/*
 * Stand-in for the Meishe video SDK (closed, not served). Its licence can't be checked here, so
 * NvsStreamingContext.init never succeeds and nothing past it runs; this type only has the members
 * the app calls, answering empty values.
 */
package com.meicam.sdk;

public class NvsClip {

    public long changeTrimInPoint(long point, boolean affectSibling) {
        return 0;
    }

    public long changeTrimOutPoint(long point, boolean affectSibling) {
        return 0;
    }

    public void changeSpeed(double speed) {
    }

    public double getSpeed() {
        return 1;
    }

    public NvsVolume getVolumeGain() {
        return new NvsVolume();
    }

    public void setVolumeGain(float left, float right) {
    }

    public long getInPoint() {
        return 0;
    }

    public long getTrimIn() {
        return 0;
    }

    public String getFilePath() {
        return "";
    }
}
