/*
 * Target for KronosRoom's native statistics callback; it passes network type, loss, rates, quality
 * and delay to one registered listener. The peer IP it receives is not passed on, and calls are
 * dropped while no listener is set.
 */
package com.quavatro.meelivevideo;

public class KronosLiveStreamInfoGet {
    public interface LiveStreamInfoListener {
        void StreamInfoCallback(int netType, int pktLossRate, long rxKBps, long txKBps, String quality,
                                int delay);
    }

    public LiveStreamInfoListener mLiveStreamListener = null;

    public void setLiveStreamListener(LiveStreamInfoListener listener) {
        mLiveStreamListener = listener;
    }

    public void streamInfoCallback(int netType, int pktLossRate, long rxKBps, long txKBps, String quality, int delay,String peerip) {
        if (mLiveStreamListener != null) {
            mLiveStreamListener.StreamInfoCallback(netType, pktLossRate, rxKBps, txKBps, quality, delay);
        }
    }
}
