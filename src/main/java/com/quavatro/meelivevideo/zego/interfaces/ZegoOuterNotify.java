package com.quavatro.meelivevideo.zego.interfaces;

/**
 * Forwards a notification from outside the room to the host, carrying the room, user, request ID
 * and payload.
 */
public interface ZegoOuterNotify {

	/**
	 *
	 * @param sRoomId 房间ID
	 * @param sUserId 用户ID
	 * @param sUserName 用户名
	 * @param reqId 请求ID
	 * @param sUrl 地址
	 * @param sInfo 信息
	 */
	public void outerNotifyCallback(String sRoomId, String sUserId, String sUserName, int reqId, String sUrl, String sInfo);
}
