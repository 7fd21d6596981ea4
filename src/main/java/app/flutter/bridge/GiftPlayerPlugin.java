/*
 * Plays gift animations into a Flutter texture on the channel gift.3d.player. "init" lazily
 * creates one SurfaceTexture that every GiftPlayerController shares. It stores the new controller
 * under a millisecond timestamp and returns the texture id plus that index. "play" and "stop" find
 * controllers by that index. Each controller's ready and finish events reach Flutter as
 * onFirstFrame and onPlayEndFrame. onEngineDetached releases and drops every controller.
 */
package app.flutter.bridge;

import app.display.ScreenUtils;

import android.util.LongSparseArray;

import com.serenegiant.utils.UIThreadHelper;

import app.media.GiftPlayerController;
import app.base.AppContext;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.util.HashMap;
import java.util.Map;

public class GiftPlayerPlugin extends BasePlugin {

    /**
     * Keyed by the index returned from init. An entry leaves the map only through stop or
     * onEngineDetached.
     */
    public final LongSparseArray<GiftPlayerController> players = new LongSparseArray<>();
    /**
     * Created on the first init and reused afterwards, so every controller reports the same
     * texture id.
     */
    public TextureRegistry.SurfaceTextureEntry textureEntry;

    public GiftPlayerPlugin() {
        super("gift.3d.player");
    }

    @Override
    public void onEngineAttached() {
        methodHandlers.put("init", this::createPlayer);
        methodHandlers.put("play", this::play);
        methodHandlers.put("stop", this::stop);
    }

    public final void createPlayer(MethodCall call, MethodChannel.Result result) {

        if (textureEntry == null) {
            textureEntry = pluginBinding.getTextureRegistry().createSurfaceTexture();
            // 按屏幕宽度和 16:9 比例设置缓冲区大小
            int w = ScreenUtils.getScreenWidth(AppContext.context);
            int h = w * 16 / 9;
            textureEntry.surfaceTexture().setDefaultBufferSize(w, h);
        }

        GiftPlayerController controller = new GiftPlayerController(textureEntry);
        // invokeMethod is posted to the UI thread, which Flutter method channels require, whatever
        // thread the controller fires its callback on.
        controller.readyCallback = view -> UIThreadHelper.runOnUiThread(() -> channel.invokeMethod("onFirstFrame", null));
        controller.finishCallback = view -> UIThreadHelper.runOnUiThread(() -> channel.invokeMethod("onPlayEndFrame", null));
        long index = System.currentTimeMillis();

        players.put(index, controller);
        Map map = new HashMap();
        map.put("id", textureEntry.id());
        map.put("index", index);

        result.success(map);

    }

    public final void play(MethodCall call, MethodChannel.Result result) {
        // Unboxing throws if the index is missing. An unknown index is ignored, and success is still
        // returned.
        long index = call.<Long>argument("index");
        String localPath = call.<String>argument("url");
        if (players.get(index) != null) {
            players.get(index).playFromUrl(localPath);
        }
        result.success("");
    }

    /**
     * Releases the controller before removing its entry. An unknown index only replies success.
     */
    public final void stop(MethodCall call, MethodChannel.Result result) {
        long index = call.<Long>argument("index");
        if (players.get(index) != null) {
            GiftPlayerController controller = players.get(index);
            controller.releasePlayer();
            players.remove(index);
        }
        result.success("");
    }

    @Override
    public void onEngineDetached() {
        for (int i = 0; i < players.size(); i++) {
            players.valueAt(i).releasePlayer();
        }
        players.clear();
    }
}
