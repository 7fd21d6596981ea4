/*
 * Binds a Flutter texture to a VideoPlayer2 that renders into it. The constructor wraps the
 * texture entry's SurfaceTexture in a Surface and hands it to the player. setFirstFrameListener
 * makes the player report its video size to Dart over a MethodChannel as an "onFirstFrame" call.
 * dispose releases the player, then the texture entry, then the Surface. player is volatile
 * because the first-frame callback reads it on the player's event thread while dispose can set it
 * to null.
 */
package app.live.preview;

import android.view.Surface;

import com.serenegiant.utils.UIThreadHelper;

import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class PlayerTexture {
  public TextureRegistry.SurfaceTextureEntry surfaceEntry;
  public volatile VideoPlayer2 player;
  public Surface surface;

  public PlayerTexture(TextureRegistry.SurfaceTextureEntry surfaceTextureEntry) {
    this.surface = new Surface(surfaceTextureEntry.surfaceTexture());

    this.surfaceEntry = surfaceTextureEntry;
    player = new VideoPlayer2(surface);
  }

  /**
   * Sends a map with the texture id and the video width and height; Dart matches the reply to its
   * texture by id.
   */
  public static void notifyVideoSize(final long id, int videoW, int videoH, final MethodChannel methodChannel) {
    Map<String, Number> params = new HashMap<>();
    params.put("id", id);
    params.put("videoW", videoW);
    params.put("videoH", videoH);
    methodChannel.invokeMethod("onFirstFrame", params);

  }

  /**
   * Does nothing if the player has already been disposed or no channel is given.
   */
  public void setFirstFrameListener(final long id, final MethodChannel methodChannel) {
    if (player != null && methodChannel != null) {
      player.firstFrameCallback = new Action1<Void>() {
        @Override
        public void call(Void aVoid) {
          if (player != null) {
            // The size is read on the callback's thread, and only the resulting ints are posted,
            // because Flutter method channels must be called on the UI thread.
            final int videoW = player.getVideoWidth();
            final int videoH = player.getVideoHeight();
            UIThreadHelper.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                notifyVideoSize(id, videoW, videoH, methodChannel);
              }
            });
          }
        }
      };
    }
  }

  public void dispose() {
    if (player != null) {
      // The callback is cleared before release, so a first-frame event that arrives late cannot
      // post to Dart for a disposed texture.
      player.firstFrameCallback = null;
      player.release();
      player = null;
    }

    if (surfaceEntry != null) {
      try {
        surfaceEntry.release();
      } catch (Exception e) {
        // release errors are ignored
      }
      surfaceEntry = null;
    }

    if (surface != null) {
      try {
        surface.release();
      } catch (Exception e) {
        // release errors are ignored
      }
      surface = null;
    }
  }
}
