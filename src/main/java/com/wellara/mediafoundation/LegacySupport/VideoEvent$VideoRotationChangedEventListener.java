/*
 * Callback that VideoPlayer invokes with the new video rotation in degrees.
 */
package com.wellara.mediafoundation.LegacySupport;

public interface VideoEvent$VideoRotationChangedEventListener {

	/***
	 * 视频旋转角度变化
	 * @param degress
	 *            旋转角度
	 */
	public void OnVideoRotationChangedDegree(int degress);
}
