/*
 * Stand-in for the Zego live-room SDK's ZegoRoomInfo (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.entity;

public class ZegoRoomInfo {
}
