/*
 * Runnable that moves the legacy stream's preview TextureView into the preview container. It
 * empties the container, detaches the view from any current parent and then inserts it at index 0.
 */
package app.player;

import android.view.ViewGroup;

import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamLegacy;
import com.quavatro.meelivevideo.Log;

public class ViewAttachTask implements Runnable {
    public final MediaFoundationLiveStreamLegacy legacy;

    public ViewAttachTask(MediaFoundationLiveStreamLegacy legacy) {
        this.legacy = legacy;
    }

    @Override
    public void run() {
        this.legacy.previewState.container.removeAllViews();
        ViewGroup parentView = (ViewGroup) this.legacy.previewState.textureView.getParent();
        // An Android view can have only one parent, and addView throws if it is still attached
        // elsewhere, so it is removed first.
        if (parentView != null) {
            parentView.removeView(this.legacy.previewState.textureView);
        }

        this.legacy.previewState.container.addView(this.legacy.previewState.textureView, 0);
        Log.e("user set viewGroup:" + this.legacy.previewState.container + ",textureView:" + this.legacy.previewState.textureView);
    }
}
