/*
 * Exposes video players to Flutter through a method channel, one player per surface texture. init
 * creates the texture and its player, stores it under the texture id and returns that id; play,
 * pause, resume, stop and dispose look the player up by the id argument and ignore ids with no
 * player, yet each of them replies with an empty-string success. When the engine detaches, every
 * stored player is destroyed and the map emptied.
 */
package app.flutter.bridge;

import android.util.LongSparseArray;

import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.serenegiant.utils.UIThreadHelper;

import app.media.MediaPlayerController;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

public class PlayerHandler extends BasePlugin {

    /**
     * Holds players from "init" until "dispose" or releaseAll. "stop" does not remove an entry.
     */
    public final LongSparseArray<MediaPlayerController> players = new LongSparseArray<>();

    public PlayerHandler(String channel) {
        super(channel);
        handlers.put("init", this::initPlayer);
        handlers.put("play", this::playVideo);
        handlers.put("pause", this::pausePlayer);
        handlers.put("stop", this::stopPlayer);
        handlers.put("dispose", this::disposePlayer);
        handlers.put("resume", this::resumePlayer);
    }

    public final void disposePlayer(final MethodCall methodCall, final MethodChannel.Result result) {
        // Unlike stop, dispose also unregisters the player's events and drops the entry, so later
        // calls with this id do nothing.
        int id = methodCall.argument("id");
        if (players.get(id) != null) {
            MediaPlayerController player = players.get(id);
            player.eventRegistrar.unregister();
            player.releasePlayer();
            players.remove(id);
        }
        result.success("");
    }

    public final void initPlayer(final MethodCall methodCall, final MethodChannel.Result result) {
        // Each player renders into its own surface texture whose id serves as both the map key and
        // the handle given back to Dart.
        TextureRegistry.SurfaceTextureEntry textureEntry = pluginBinding.getTextureRegistry().createSurfaceTexture();
        textureEntry.surfaceTexture().setDefaultBufferSize(540, 960);
        getActivity();
        MediaPlayerController player = new MediaPlayerController(textureEntry);
        // The decoded bitmap is ignored; only an onFirstFrame call with null arguments goes to
        // Dart, posted to the UI thread and sent only while the plugin is attached.
        player.firstFrameListener = bitmap -> {
            if (attached) {
                UIThreadHelper.runOnUiThread(() -> channel.invokeMethod("onFirstFrame", null));
            }
        };
        players.put(textureEntry.id(), player);
        Map<String, Long> map = new HashMap<>();
        map.put("id", textureEntry.id());
        result.success(map);
    }

    public final void pausePlayer(final MethodCall methodCall, final MethodChannel.Result result) {
        int id = methodCall.argument("id");
        if (players.get(id) != null) {
            MediaPlayerController player = players.get(id);
            // Pause is sent only when the underlying player exists and is playing, so a repeated
            // pause does nothing; resume below checks the reverse.
            if(player.player != null){
                if(player.isPlaying()){
                    player.player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandIJKDiskVODPausePlaybackWithoutParam,null,null);
                }
            }
        }
        result.success("");
    }

    public final void playVideo(final MethodCall methodCall, final MethodChannel.Result result) {
        int id = methodCall.argument("id");
        String url = methodCall.argument("url");
        if (players.get(id) != null) {
            MediaPlayerController player = players.get(id);
            player.playUrl(url);
        }
        result.success("");
    }

    public final void resumePlayer(final MethodCall methodCall, final MethodChannel.Result result) {
        int id = methodCall.argument("id");
        if (players.get(id) != null) {
            MediaPlayerController player = players.get(id);
            if(player.player != null){
                if(!player.isPlaying()){
                    player.player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandIJKDiskVODResumePlaybackWithoutParam,null,null);
                }
            }
        }
        result.success("");
    }

    public final void stopPlayer(final MethodCall methodCall, final MethodChannel.Result result) {
        int id = methodCall.argument("id");
        if (players.get(id) != null) {
            MediaPlayerController player = players.get(id);
            // Here only releasePlayer runs; unregister is called only by dispose.
            player.releasePlayer();
        }
        result.success("");
    }

    @Override
    public void onEngineDetached() {
        // destroy() is used here rather than the release path of dispose, and clear() runs after
        // the loop so indices stay valid while iterating.
        for (int i = 0; i < players.size(); i++) {
            players.valueAt(i).destroy();
        }
        players.clear();
    }
}
