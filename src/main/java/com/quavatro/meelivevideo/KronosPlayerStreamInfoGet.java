/*
 * Player-side counterpart of the live statistics holder: KronosRoom's native callback reaches it,
 * and it forwards all seven values, peer IP included, to one listener, or drops them while none is
 * set.
 */
package com.quavatro.meelivevideo;

public class KronosPlayerStreamInfoGet {
  public interface PlayerStreamInfoListener {
    void StreamInfoCallback(int netType, int pktLossRate, long rxKBps, long txKBps, String quality, int delay,String peerip);
  }

  public PlayerStreamInfoListener mPlayerListener = null;

  public void setPlayerListener(PlayerStreamInfoListener listener) {
    mPlayerListener = listener;
  }

  public void streamInfoCallback(int netType, int pktLossRate, long rxKBps, long txKBps, String quality, int delay,String peerip) {
    if (mPlayerListener != null) {
      mPlayerListener.StreamInfoCallback(netType, pktLossRate, rxKBps, txKBps, quality, delay,peerip);
    }
  }
}
