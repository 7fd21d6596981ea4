/*
 * Binds a Flutter texture to a live-stream preview. The constructor wraps the texture entry's
 * SurfaceTexture in a Surface and creates a LivePreview that draws into it. dispose takes
 * everything down in order: it stops the stream and sends a custom action to the media framework's
 * global settings, then releases the texture entry and the Surface. Each field is set to null once
 * released, so a second dispose call does nothing.
 */
package app.live.preview;

import android.view.Surface;

import app.player.MediaFoundationImpl;

import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationSettings;

import io.flutter.view.TextureRegistry;

import java.util.HashMap;

public class LiveStreamTexture {
  public TextureRegistry.SurfaceTextureEntry surfaceEntry;
  public LivePreview stream;
  public Surface surface;

  public LiveStreamTexture(TextureRegistry.SurfaceTextureEntry surfaceTextureEntry) {
    this.surface = new Surface(surfaceTextureEntry.surfaceTexture());
    this.surfaceEntry = surfaceTextureEntry;
    stream = new LivePreview(surface);
  }

  public void dispose() {
    // The stream is torn down first, while the Surface it was built on is still valid.
    if (stream != null) {
      MediaFoundationLiveStream mediaFoundationLiveStream = stream.liveStream;
      if (mediaFoundationLiveStream != null) {
        mediaFoundationLiveStream.stopLiveStream();
      }
      MediaFoundationImpl mediaFoundation = MediaFoundationImpl.getInstance("0.1.1.2");
      MediaFoundationSettings globalSettings = mediaFoundation.globalSettings();
      HashMap<String, String> configMap = new HashMap<>();
      // The action to run is identified by this fixed key string.
      configMap.put("ActionSettingType", "73765ecc-39f1-11eb-9418-ef43a6abd65f");
      globalSettings.config(MediaFoundationSettings.SettingsType.CustomActionSettingWithHashMap, configMap);
      this.stream = null;
    }
    if (surfaceEntry != null) {
      surfaceEntry.release();
      surfaceEntry = null;
    }

    if (surface != null) {
      surface.release();
      surface = null;
    }
  }

}
