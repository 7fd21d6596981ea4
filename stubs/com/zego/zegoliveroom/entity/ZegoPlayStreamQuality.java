/*
 * Stand-in for the Zego live-room SDK's ZegoPlayStreamQuality (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.entity;

public class ZegoPlayStreamQuality {
    public double akbps;
    public double vkbps;
    public double vnetFps;
    public int quality;
    public int rtt;
    public int pktLostRate;
    public int width;
    public int height;
    public int peerToPeerDelay;
}
