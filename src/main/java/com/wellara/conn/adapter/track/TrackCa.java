package com.wellara.conn.adapter.track;

import com.quavatro.ingkee.logger.IKLog;

import app.net.conn.protocol.handler.ChannelListenerAdapter;
import app.protocol.endpoint.Endpoint;

/**
 * Records how each connect attempt of the long connection went and how long it took.
 */
public class TrackCa extends ChannelListenerAdapter {

    @Override
    public void onConnectSuccess(Endpoint endpoint, long costMillis) {
        IKLog.i("ConnTrack", "connected to %s in %s ms", endpoint, costMillis);
    }

    @Override
    public void onConnectFailed(Throwable cause, long costMills) {
        // Failures log at warn and successes at info under the same tag, so failures stand out.
        IKLog.w("ConnTrack", "connect failed after %s ms: %s", costMills, cause);
    }
}
