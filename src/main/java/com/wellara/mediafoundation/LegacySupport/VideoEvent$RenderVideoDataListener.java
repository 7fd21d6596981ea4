/*
 * Callback that receives rendered video data in a ByteBuffer.
 */
package com.wellara.mediafoundation.LegacySupport;

import java.nio.ByteBuffer;

public interface VideoEvent$RenderVideoDataListener {

    public void OnRenderVideoDataBuffer(ByteBuffer byteBuffer);
}
