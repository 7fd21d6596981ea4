/*
 * Exposes Spine texture playback to Flutter over the "spine.texture" method channel. create makes
 * a surface texture and a SpineController and replies with the texture id; play, stop and release
 * look the controller up by the "id" argument. create releases every earlier controller first, so
 * at most one is registered at a time, and detaching from the activity releases them too. Each
 * completion is sent back as animationDidComplete with the path and the id.
 */
package e.h.spine.plugin;

import android.app.Activity;
import android.text.TextUtils;
import android.util.LongSparseArray;

import e.h.spine.player.SpineController;
import support.util.MiscUtils;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterMain;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class SpinePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {
    public ActivityPluginBinding activityBinding;
    public FlutterPluginBinding pluginBinding;
    /**
     * Keyed by the Flutter texture id that create returns.
     */
    public final LongSparseArray<SpineController> players = new LongSparseArray<>();
    public MethodChannel channel;

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    /**
     * Config-change detach clears activityBinding and reattach stores the new binding; the players
     * keep running.
     */
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        activityBinding = null;
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        activityBinding = binding;
    }

    @Override
    public void onDetachedFromActivity() {
        activityBinding = null;
        releaseAll();
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        pluginBinding = binding;
        // The channel is made only when none exists; onDetachedFromEngine nulls it, so a later
        // attach builds a new one.
        if (channel == null) {
            channel = new MethodChannel(pluginBinding.getBinaryMessenger(), "spine.texture");
            channel.setMethodCallHandler(this);
        }
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        if (channel != null) {
            channel.setMethodCallHandler(null);
            channel = null;
        }
        pluginBinding = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "create":
                handleCreate(result);
                break;
            case "release":
                handleRelease(call, result);
                break;
            case "play":
                handlePlay(call, result);
                break;
            case "stop":
                handleStop(call, result);
                break;
            default: {
                result.notImplemented();
                break;
            }
        }
    }

    /**
     * Needs both an activity and an engine binding; without them it returns without replying to
     * result.
     */
    private void handleCreate(MethodChannel.Result result) {
        if (activityBinding == null || pluginBinding == null) {
            return;
        }
        this.releaseAll();
        final Activity activity = activityBinding.getActivity();
        final TextureRegistry textureRegistry = pluginBinding.getTextureRegistry();
        final TextureRegistry.SurfaceTextureEntry textureEntry = textureRegistry.createSurfaceTexture();
        // The surface buffer is fixed at 720 by 1080 pixels.
        textureEntry.surfaceTexture().setDefaultBufferSize(720, 1080);
        final long id = textureEntry.id();
        // The callback captures this texture's id so Flutter can tell which texture finished.
        // Completions are dropped once channel is null after engine detach.
        Action1<String> playCompleteCallback = path -> {
            if (channel != null) {
                Map<String, Object> args = new HashMap<>();
                args.put("path", path);
                args.put("id", id);
                channel.invokeMethod("animationDidComplete", args);
            }
        };
        SpineController player = new SpineController(activity, textureEntry, playCompleteCallback);
        players.put(id, player);

        Map<String, Object> reply = new HashMap<>();
        reply.put("id", id);
        result.success(reply);
    }

    /**
     * Sources are tried in the order url, path, asset, and only the first non-empty one is used.
     * With none of them, or an asset while the context is null, nothing plays but the call still
     * succeeds. A url is downloaded and unpacked before startPlay searches it for bundle folders;
     * path and asset are passed straight to loadBundle as a single bundle directory.
     */
    private void handlePlay(MethodCall call, MethodChannel.Result result) {
        SpineController player = findPlayer(call);
        if (player == null) {
            result.error("handlePlay", "not found", null);
            return;
        }
        final String url = call.argument("url");
        final String path = call.argument("path");
        final String flutterAsset = call.argument("asset");
        final String senderImgUrl = call.argument("sender_avatar");
        final String receiveImgUrl = call.argument("receive_avatar");
        if (!TextUtils.isEmpty(url)) {
            Action1<String> startPlay = (Action1<String>) path1 -> player.startPlay(senderImgUrl, receiveImgUrl, path1);
            player.downLoadFile(url, startPlay);
        } else if (!TextUtils.isEmpty(path)) {
            player.loadBundle(path, senderImgUrl, receiveImgUrl);
        } else if (!TextUtils.isEmpty(flutterAsset) && player.context != null) {
            // The asset folder is copied file by file into filesDir/assetKey when
            // MiscUtils.fileExists reports pathDir absent. Later plays find the folder and skip
            // the copy.
            String assetKey = FlutterMain.getLookupKeyForAsset(flutterAsset);
            StringBuilder builder = new StringBuilder();
            MiscUtils.appendFilesDir(player.context, builder);
            String pathDir = MiscUtils.join(builder, File.separator, assetKey);
            if (!MiscUtils.fileExists(pathDir)) {
                try {
                    String[] list = player.context.getAssets().list(assetKey);
                    if (list != null) {
                        for (String file : list) {
                            player.copyAsset(player.context, new File(player.context.getFilesDir(), assetKey), assetKey, file);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            player.loadBundle(pathDir, senderImgUrl, receiveImgUrl);
        }
        result.success("");
    }

    private void handleStop(MethodCall call, MethodChannel.Result result) {
        SpineController player = findPlayer(call);
        if (player == null) {
            result.error("handleStop", "not found", null);
            return;
        }
        // Stops the current animation and discards the queue; the controller stays registered for
        // later play calls.
        player.player.stop();
        result.success("");
    }

    private void handleRelease(MethodCall call, MethodChannel.Result result) {
        SpineController player = findPlayer(call);
        if (player == null) {
            result.error("handleRelease", "not found", null);
            return;
        }
        // After release the controller is removed from players, so later calls with this id get a
        // "not found" error.
        player.release();
        final long id = (int) call.argument("id");
        players.remove(id);
        result.success("");
    }

    public final SpineController findPlayer(final MethodCall call) {
        // The id arrives from the channel as an Integer and is widened to long to match the
        // LongSparseArray keys; a missing id throws on unboxing.
        final long id = (int) call.argument("id");
        final SpineController player = players.get(id);
        return player;
    }

    /**
     * Used by create and by full activity detach, but not by config-change detach.
     */
    public final void releaseAll() {
        for (int i = 0; i < players.size(); i++) {
            players.valueAt(i).release();
        }
        players.clear();
    }
}
