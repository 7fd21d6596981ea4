/*
 * Callback interface for stream notifications: a typed stream list update, the end of publishing,
 * and per-stream display-slot and lifecycle changes.
 */
package com.quavatro.meelivevideo.zego.interfaces;

import com.zego.zegoliveroom.entity.ZegoStreamInfo;

/**
 * 接收SDK的消息通知回调
 */
public interface ZegoMsgListener {

	public void onStreamUpdated(int type, ZegoStreamInfo[] streamList);

	public void onStreamStopPublish();

	public void onDisplaySlotChanged(ZegoStreamInfo tStream);

	public void onLifecycleChanged(ZegoStreamInfo tStream);
}
