/*
 * Runnable that moves the player's texture view into its container. It detaches the view from
 * whatever parent holds it, empties the container, then inserts the view at index 0 so it sits
 * beneath any views added later. As an Android view change, it must run on the UI thread.
 */
package app.player;

import android.view.ViewGroup;

public class SurfaceReattachTask implements Runnable {
    public final PlayerContext player;
    public SurfaceReattachTask(final PlayerContext player)
    {
        this.player = player;
    }
    @Override
    public void run() {
        ViewGroup parent = ((ViewGroup) player.textureView.getParent());
        // Android refuses to add a view that still has a parent, so the view is detached from its
        // current parent first.
        if (parent != null) {
            parent.removeView(player.textureView);
        }
        player.coreInfo.container.removeAllViews();
        player.coreInfo.container.addView(player.textureView, 0);
    }
}
