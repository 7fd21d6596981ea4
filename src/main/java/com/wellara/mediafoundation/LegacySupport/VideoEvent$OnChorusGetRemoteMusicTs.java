/*
 * Callback that the caller answers with the remote music timestamp as an int.
 */
package com.wellara.mediafoundation.LegacySupport;

public interface VideoEvent$OnChorusGetRemoteMusicTs {

	/**
	 * 获取远端音乐时间戳
	 */
	public int onGetRemteMusicTs();
}
