/*
 * Runnable that removes the legacy stream's preview TextureView from the preview container,
 * undoing what ViewAttachTask adds.
 */
package app.player;

import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamLegacy;

public class ViewDetachTask implements Runnable {
    public final MediaFoundationLiveStreamLegacy legacy;

    public ViewDetachTask(MediaFoundationLiveStreamLegacy paramLegacy) {
        legacy = paramLegacy;
    }

    @Override
    public void run() {
        legacy.previewState.container.removeView(legacy.previewState.textureView);
    }
}
