/*
 * General video event callback; VideoManager and VideoPlayer pass it integer event codes.
 */
package com.wellara.mediafoundation.LegacySupport;

/**
 * 视频组件事件侦听器
 */
public interface VideoEvent$EventListener {

	public void onVideoEvent(int nWhat);

}
