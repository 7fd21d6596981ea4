/*
 * Callback that receives SEI info as its size, its type and a data buffer.
 */
package com.wellara.mediafoundation.LegacySupport;

import java.nio.ByteBuffer;

public interface VideoEvent$VideoPlayerSeiInfoEventListener {

    /**
     * sei 信息
     */
    public void onSeiInfo(int size, int type, ByteBuffer data);
}
