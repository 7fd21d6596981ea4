/*
 * Stand-in for the Zego live-room SDK's ZegoPublishStreamQuality (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.entity;

public class ZegoPublishStreamQuality {
    public double akbps;
    public double vkbps;
    public double vnetFps;
    public int quality;
    public int rtt;
    public int pktLostRate;
}
