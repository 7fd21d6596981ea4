/*
 * Callback for toast notices, given an integer type and the message text.
 */
package com.wellara.mediafoundation.LegacySupport;

public interface VideoEvent$RoomAuditNotifyListener {

	/**
	 * Toast 通知
	 * 
	 */
	public void onToast(int type,String msg);
}
