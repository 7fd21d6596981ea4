/*
 * Callback that VideoPlayer invokes with the new video width and height.
 */
package com.wellara.mediafoundation.LegacySupport;

public interface VideoEvent$VideoSizeChangedListener {

    public void OnVideoSizeChanged(int width, int height);
}
