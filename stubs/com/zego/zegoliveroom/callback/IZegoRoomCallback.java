/*
 * Stand-in for the Zego live-room SDK's IZegoRoomCallback (closed, not served; Zego's room service can't be had here).
 */
package com.zego.zegoliveroom.callback;

import com.zego.zegoliveroom.entity.ZegoRoomInfo;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

public interface IZegoRoomCallback {
    void onKickOut(int reason, String roomId, String customReason);

    void onDisconnect(int errorCode, String roomId);

    void onReconnect(int errorCode, String roomId);

    void onTempBroken(int errorCode, String roomId);

    void onStreamUpdated(int type, ZegoStreamInfo[] streams, String roomId);

    void onStreamExtraInfoUpdated(ZegoStreamInfo[] streams, String roomId);

    void onRecvCustomCommand(String userId, String userName, String content, String roomId);

    void onNetworkQuality(String userId, int txQuality, int rxQuality);

    void onCustomTokenWillExpired(String roomId, int remainSeconds);

    void onRoomInfoUpdated(ZegoRoomInfo info, String roomId);
}
