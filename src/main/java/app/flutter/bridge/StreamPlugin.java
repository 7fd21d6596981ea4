/*
 * Bridges a Flutter method channel to native live-video players ("pullers") and camera push
 * streams ("pushers"), each drawn into a Flutter texture. createPuller and createPusher allocate a
 * SurfaceTexture from the registry, keep the wrapper in a LongSparseArray keyed by the texture id,
 * and return that id. Every later call passes the id back as "id" to find the wrapper again.
 * preCreatePuller can start one player early, and the next createPuller hands that player out
 * instead of building a new one. createPusher also sets previewWidth and screenHeight, which
 * startPreview reads to size the render window. When the engine detaches, all wrappers are
 * disposed after a short delay.
 */
package app.flutter.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.view.Display;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationLiveStream.LiveStreamBeautyEffectType;
import com.wellara.mediafoundation.MediaFoundationLiveStream.LiveStreamBeautyFaceBeautyType;
import com.wellara.mediafoundation.MediaFoundationLiveStream.LiveStreamBeautyFaceReshapeType;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.mechanism.network.Network;
import com.serenegiant.utils.UIThreadHelper;

import app.flutter.plugin.PluginInit;
import app.assets.AssetFileLoader;
import app.live.preview.LivePreview;
import app.live.preview.LiveStreamTexture;
import app.live.preview.PlayerTexture;
import app.live.preview.VideoPlayer2;
import app.base.AppContext;
import app.base.text.StringUtils2;
import e.k.b.g.a.g.ThreadPools;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class StreamPlugin extends BasePlugin {

    /**
     * Player wrappers keyed by texture registry id. The same id is the one returned to Dart and
     * used to address the player in later calls.
     */
    public final LongSparseArray<PlayerTexture> pullers = new LongSparseArray<>();

    /**
     * Push stream wrappers keyed by texture registry id, filled by createPusher and emptied by
     * releasePusher or onEngineDetached.
     */
    public final LongSparseArray<LiveStreamTexture> pushers = new LongSparseArray<>();
    /**
     * True only while preCreatePuller is building its texture. createPuller checks it to log that
     * a pre-create has not finished.
     */
    public boolean preCreating;

    /**
     * Id of a player started by preCreatePuller that no createPuller has claimed yet; -1 means
     * none is waiting. preCreatePuller refuses to start another while this is above -1.
     */
    public long preCreatedId = -1;

    /**
     * Reads "id" as an int and widens it to look up the long key. Returns null for an unknown or
     * already released id, so every handler checks for null before use.
     */
    public final PlayerTexture getPuller(MethodCall call) {
        final int id = call.argument("id");
        return pullers.get(id);
    }

    /**
     * Same lookup as getPuller, but in the pusher table.
     */
    public final LiveStreamTexture getPusher(MethodCall call) {
        final int id = call.argument("id");
        return pushers.get(id);
    }

    public StreamPlugin() {
        super("plugins.inke.cn/stream_plugin");
    }

    @Override
    public void onEngineAttached() {
        // Each channel method name is mapped to a handler here. A name missing from this table is
        // not dispatched to any method of this class.
        handlers.put("preCreatePuller", this::preCreatePuller);
        handlers.put("createPuller", this::createPuller);
        handlers.put("startPullStream", this::startPullStream);
        handlers.put("stopPullStream", this::stopPullStream);
        handlers.put("releasePuller", this::releasePuller);
        handlers.put("setUIKitViewFrame", this::setUIKitViewFrame);
        handlers.put("getPullerVoicePower", this::getPullerVoicePower);
        handlers.put("getDebugInfo", this::getDebugInfo);
        handlers.put("setPullerAudioStatus", this::setPullerAudioStatus);
        handlers.put("createPusher", this::createPusher);
        handlers.put("startPreview", this::startPreview);
        handlers.put("stopPreview", this::stopPreview);
        handlers.put("startPushVideoStream", this::startPushVideoStream);
        handlers.put("switchPushStreamType", this::switchPushStreamType);
        handlers.put("stopPushStream", this::stopPushStream);
        handlers.put("releasePusher", this::releasePusher);
        handlers.put("switchCameraFacing", this::switchCameraFacing);
        handlers.put("enableVideoMirror", this::enableVideoMirror);
        handlers.put("getNetworkStatus", this::getNetworkStatus);
        handlers.put("showBeautySetting", this::showBeautySetting);
        handlers.put("setFilterType", this::setFilterType);
        handlers.put("setParamFilter", this::setParamFilter);
        handlers.put("setParamInkeBeauty", this::setParamInkeBeauty);
        handlers.put("setPusherAudioStatus", this::setPusherAudioStatus);
        handlers.put("getPusherVoicePower", this::getPusherVoicePower);
        handlers.put("playSticker", this::playSticker);
        // The static flag is set before the init task is queued, so a later attach of another
        // engine does not queue PluginInit.init a second time. The init itself runs on a
        // background pool thread, not the caller's thread.
        if (!PluginInit.initialized) {
            PluginInit.initialized = true;
            ThreadPools.executor.get().execute(PluginInit::init);
        }
    }

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        super.onAttachedToEngine(flutterPluginBinding);
    }

    /**
     * Starts playing stream_adr before Dart asks for a player, so a later createPuller can return
     * a stream that is already buffering. It does nothing and answers false when the URL is empty
     * or when an earlier pre-created player is still unclaimed.
     */
    public void preCreatePuller(MethodCall call, MethodChannel.Result result) {
        final String streamUrl = call.argument("stream_adr");
        if (!TextUtils.isEmpty(streamUrl) && preCreatedId <= -1) {
            IKLog.i("flutter preCreateTexture start.");
            preCreating = true;
            TextureRegistry.SurfaceTextureEntry textureEntry = pluginBinding.getTextureRegistry().createSurfaceTexture();
            SurfaceTexture surfaceTexture = textureEntry.surfaceTexture();
            // Fixed 720x1280 buffer, the same size createPuller uses, so a pre-created texture and
            // a normal one render alike.
            surfaceTexture.setDefaultBufferSize(720, 1280);
            PlayerTexture texture = new PlayerTexture(textureEntry);
            preCreatedId = textureEntry.id();
            pullers.put(preCreatedId, texture);
            if (texture.player != null) {
                texture.player.play(streamUrl);
            }

            // The first-frame listener is tied to this id now. The frame may therefore arrive
            // before Dart knows the id, and createPuller re-sends the size for that case.
            texture.setFirstFrameListener(preCreatedId, channel);
            preCreating = false;
            IKLog.i("flutter preCreateTexture end. " + preCreatedId);

            result.success(true);
        } else {
            result.success(false);
        }
    }

    /**
     * Plays "stream" on an existing player. When the id is unknown it still answers an empty
     * string, so Dart cannot tell the two cases apart.
     */
    public final void startPullStream(MethodCall call, MethodChannel.Result result) {
        final String streamUrl = call.argument("stream");
        final PlayerTexture texture = getPuller(call);
        if (texture != null && texture.player != null) {
            texture.player.play(streamUrl);
        }
        result.success("");
    }

    /**
     * Releases the native player but leaves the texture in pullers. releasePuller is still needed
     * to dispose the texture and drop the entry.
     */
    public final void stopPullStream(MethodCall call, MethodChannel.Result result) {
        PlayerTexture texture = getPuller(call);
        if (texture != null && texture.player != null) {
            texture.player.release();
        }

        result.success("");
    }

    /**
     * Disposes the texture wrapper and then removes it from the table. After this, later calls
     * with the same id find nothing.
     */
    public final void releasePuller(MethodCall call, MethodChannel.Result result) {
        PlayerTexture texture = getPuller(call);
        if (texture != null) {
            texture.dispose();
            int id = call.argument("id");
            pullers.remove(id);
        }

        result.success("");
    }

    /**
     * Answers with an empty string and changes nothing, so Dart calls to this name complete
     * without error.
     */
    public final void setUIKitViewFrame(MethodCall call, MethodChannel.Result result) {
        result.success("");
    }

    /**
     * Answers 0 when the wrapper exists but has no inner media player, and an error when the id is
     * unknown or has no VideoPlayer2.
     */
    public final void getPullerVoicePower(MethodCall call, MethodChannel.Result result) {
        PlayerTexture texture = getPuller(call);
        if (texture != null && texture.player != null) {
            VideoPlayer2 player = texture.player;
            int value;
            if (player.player == null) {
                value = 0;
                IKLog.i("VideoPlayerTexture", "getVoicePower mPlayer is null!", new Object[0]);
            } else {
                VideoPlayer2.VoicePowerCallback callback = new VideoPlayer2.VoicePowerCallback();
                // The query fills the callback object. Its level is read as soon as the command
                // returns and sent as the result.
                player.player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandCommonQueryPlayerVoicePowerLevelWithFunc,
                        callback, player);
                value = callback.level;
            }
            result.success(value);
        } else {
            result.error("getVoicePower", "player is null", null);
        }
    }

    /**
     * Returns the "sdkDebugInfo" entry of the player's debug map. It answers null when there is no
     * inner player or the key is absent, and an error only when the id has no player wrapper.
     */
    public final void getDebugInfo(MethodCall call, MethodChannel.Result result) {
        PlayerTexture texture = getPuller(call);
        String value = null;
        if (texture != null && texture.player != null) {
            VideoPlayer2 player = texture.player;
            if (player.player != null) {
                VideoPlayer2.DebugInfoCallback callback = new VideoPlayer2.DebugInfoCallback();
                player.player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandCommonQosQueryDebugViewInfoWithFunc,
                        callback, player);
                HashMap<String, String> info = callback.info;
                if (info != null && info.containsKey("sdkDebugInfo")) {
                    value = callback.info.get("sdkDebugInfo");
                }
            }
            result.success(value);
        } else {
            result.error("getDebugInfo", "player is null", null);
        }
    }

    public final void setPullerAudioStatus(MethodCall call, MethodChannel.Result result) {
        PlayerTexture texture = getPuller(call);
        // "mute" is unboxed to a primitive boolean, so the argument has to be present.
        boolean mute = call.argument("mute");
        if (texture != null && texture.player != null) {
            MediaFoundationPlayer mediaPlayer = texture.player.player;
            if (mediaPlayer != null) {
                mediaPlayer.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonPlaybackMuteWithBoolean,
                        mute);
            }
            result.success("");
        } else {
            // Uses the same error code as the voice power handler, so Dart sees "getVoicePower"
            // for a failed mute call as well.
            result.error("getVoicePower", "player is null", null);
        }
    }

    /**
     * Either hands out the player waiting from preCreatePuller or builds a new texture-backed
     * player. Both paths reply with a map {"id": textureId}.
     */
    public final void createPuller(MethodCall call, MethodChannel.Result result) {
        if (preCreating && preCreatedId == -1) {
            IKLog.e("flutter preCreateTexture is not finish!!");
        }

        // After handing the player out, preCreatedId is reset to -1. That lets preCreatePuller
        // start a new one and makes the next createPuller build a fresh player.
        if (preCreatedId > -1) { // hand out the pre-created player instead of creating a new one
            IKLog.i("flutter user preCreateTexture. " + preCreatedId);
            Map<String, Long> map = new HashMap<>();
            map.put("id", preCreatedId);

            // The reply is sent before the size notice is posted below, so Dart gets the id before
            // any size event for it.
            result.success(map);

            PlayerTexture texture = pullers.get(preCreatedId);
            final long id = preCreatedId;
            final MethodChannel methodChannel = channel;

            // the first frame already arrived, so report the video size right away
            if (texture.player.firstFrameRendered) {
                final int width = texture.player.getVideoWidth();
                final int height = texture.player.getVideoHeight();
                UIThreadHelper.runOnUiThread(() -> PlayerTexture.notifyVideoSize(id, width, height, methodChannel));
            }

            preCreatedId = -1;

            return;
        }

        IKLog.i("flutter create texturePlayer. ");
        TextureRegistry.SurfaceTextureEntry textureEntry = pluginBinding.getTextureRegistry().createSurfaceTexture();
        SurfaceTexture surfaceTexture = textureEntry.surfaceTexture();
        surfaceTexture.setDefaultBufferSize(720, 1280);
        PlayerTexture texture = new PlayerTexture(textureEntry);
        long pullerId = textureEntry.id();
        pullers.put(pullerId, texture);

        // The listener reports the first frame and video size for this id back over the channel.
        texture.setFirstFrameListener(pullerId, channel);

        Map<String, Long> map = new HashMap<>();
        map.put("id", pullerId);

        result.success(map);
    }

    /**
     * Sizes the render window from previewWidth, which createPusher set. The height keeps a 9:16
     * shape, for example a width of 720 gives 720 * 16 / 9 = 1280, matching the buffer
     * createPusher allocated.
     */
    public final void startPreview(MethodCall call, MethodChannel.Result result) {

        LiveStreamTexture texture = getPusher(call);
        if (texture != null) {
            LivePreview stream = texture.stream;
            final int width = previewWidth;
            final int previewHeight = width * 16 / 9;
            Surface surface = stream.surface;
            // The render window is set only when the preview already has a Surface. Otherwise the
            // SDK is left without one and only startPreview runs.
            if (surface != null) {
                Object[] params = {surface, width, previewHeight};
                stream.liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonVideoRenderWindowWithTextureView,
                        params);
            }

            // Preview starts only when the call carries arguments. A missing "stream" key then
            // passes null as the URL.
            if (call.arguments != null) {
                final String streamUrl = call.argument("stream");
                texture.stream.startPreview(streamUrl);
            }

            result.success("");
        } else {
            result.error("startPreview", " sendView is null", null);
        }
    }

    public final void stopPreview(MethodCall call, MethodChannel.Result result) {
        LiveStreamTexture texture = getPusher(call);
        if (texture != null) {
            texture.stream.stopPreview();

            result.success("");
        } else {
            result.error("stopPreview", " sendView is null", null);
        }
    }

    /**
     * Starts pushing to "stream", storing roomid, live_type and slot_id on the preview first. An
     * empty URL shows a toast but still answers success. Exceptions from the SDK are printed and
     * also end in success.
     */
    public final void startPushVideoStream(MethodCall call, MethodChannel.Result result) {
        LiveStreamTexture texture = getPusher(call);
        if (texture != null) {
            if (call.arguments != null) {
                final String streamUrl = call.argument("stream");
                final String roomId = call.argument("roomid");
                final String liveType = call.argument("live_type");
                final int slotId = call.argument("slot_id");
                LivePreview stream = texture.stream;
                stream.streamId = roomId;
                stream.liveType = liveType;
                stream.slotId = slotId;

                if (TextUtils.isEmpty(streamUrl)) {
                    Toast.makeText(AppContext.context, "sending adr is null ", Toast.LENGTH_LONG).show();
                } else {
                    // stream.cover holds the last push URL. When a push is running and the new URL
                    // differs from it, the running push is stopped and active is cleared before
                    // the new URL is applied.
                    boolean active = stream.isLiveStreamWorking() || stream.active;
                    if (active && !TextUtils.isEmpty(stream.cover) && !TextUtils.equals(streamUrl, stream.cover)) {
                        IKLog.i("VideoSenderTexture", "switchSendAdr. adr:" + streamUrl, new Object[0]);
                        if (stream.isLiveStreamWorking()) {
                            try {
                                stream.liveStream.stopLiveStream();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            stream.active = false;
                        }
                    }

                    // The new URL is stored before starting, so the next call compares against it.
                    stream.cover = streamUrl;
                    try {
                        IKLog.i("VideoSenderTexture", "startSend. adr:" + streamUrl, new Object[0]);
                        String url = null;
                        if (stream.liveStream != null) {
                            LivePreview.PushUrlCallback callback = new LivePreview.PushUrlCallback();
                            stream.liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryLiveStreamPushURLWithFunc,
                                    callback, stream);
                            url = callback.url;
                        }

                        // The SDK's current push URL is queried first and is overwritten only when
                        // it is null or does not contain the new URL. A matching address is
                        // therefore left unchanged before startLiveStream.
                        if (url == null || !url.contains(stream.cover)) {
                            stream.liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonLiveStreamPushURLWithString,
                                    stream.cover);
                        }
                        stream.liveStream.startLiveStream();
                        stream.active = true;
                        // For "link" sessions the speaker flag is turned on after the push starts.
                        // stopPushStream turns it off again for the same type.
                        if ("link".equals(liveType)) {
                            stream.liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonUseSpeakerFlagWithBoolean,
                                    true, stream);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                result.success("");
            } else {
                result.error("startSend", " argument is must ", null);
            }
        } else {
            result.error("startSend", " sendView is null", null);
        }
    }

    /**
     * Sets the image the push shows in place of the camera. A non-empty "path" is treated as a
     * Flutter asset and resolved to a file in the asset cache. An empty or null path is passed
     * through unchanged.
     */
    public final void switchPushStreamType(MethodCall call, MethodChannel.Result result) {
        LiveStreamTexture texture = getPusher(call);
        if (texture != null) {
            String coverUrl = call.argument("path");
            // 由于 coverUrl 是传递了一个相对路径。但在 SDK 中需要设置一个绝对路径，所以需要转化下
            if (!StringUtils2.isEmpty(coverUrl)) {
                AssetFileLoader instance = AssetFileLoader.getInstance();

                String assetPath = "flutter_assets/" + coverUrl;
                String cachePath = instance.getCachePath(assetPath);
                // The asset is copied only on the first request. After that the cached file is
                // reused, even if the asset in the app has changed.
                if (!new File(cachePath).exists()) {
                    instance.copyAssetToFile(assetPath, AppContext.context, 0);
                }
                coverUrl = cachePath;
            }

            texture.stream.setAvatarCover(coverUrl);

            result.success("");
        } else {
            result.error("setAvatarCover", " sendView is null", null);
        }
    }

    /**
     * Stops only when the SDK reports a running push or the active flag is set. active is cleared
     * before the SDK call, so a second stop does nothing, and the reply is success either way.
     */
    public final void stopPushStream(MethodCall call, MethodChannel.Result result) {
        LiveStreamTexture texture = getPusher(call);
        if (texture != null) {
            LivePreview stream = texture.stream;
            if (stream.isLiveStreamWorking() || stream.active) {
                stream.active = false;
                stream.liveStream.stopLiveStream();
                if ("link".equals(stream.liveType)) {
                    stream.liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonUseSpeakerFlagWithBoolean,
                            false, stream);
                }
            }

            result.success("");

        } else {
            result.error("stopSend", " sendView is null", null);
        }
    }

    /**
     * Disposes the pusher wrapper, then removes its id so later calls with it get the "sendView is
     * null" error.
     */
    public final void releasePusher(MethodCall call, MethodChannel.Result result) {
        LiveStreamTexture sendView = getPusher(call);
        if (sendView != null) {

            sendView.dispose();
            int id = call.argument("id");
            pushers.remove(id);

            result.success("");
        } else {
            result.error("releaseSend", " sendView is null", null);
        }
    }

    /**
     * Answers success even when the id has no pusher or the preview has no live stream object, in
     * which case nothing switches.
     */
    public final void switchCameraFacing(MethodCall call, MethodChannel.Result result) {
        final LiveStreamTexture texture = getPusher(call);
        if (texture != null) {
            LivePreview stream = texture.stream;
            if (stream.liveStream != null) {
                stream.liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonSwitchCameraWithoutParam,
                        null, stream);
            }
        }

        result.success("");
    }

    /**
     * Flips the stored mirror flag and applies it, but only when the live stream object exists.
     * The reply encodes the resulting state inversely: {"mirror": 0} when mirroring is on and 1
     * when it is off or the id is unknown.
     */
    public final void enableVideoMirror(MethodCall call, MethodChannel.Result result) {
        LiveStreamTexture texture = getPusher(call);
        boolean mirrorEnable = false;
        if (texture != null) {
            LivePreview stream = texture.stream;
            if (stream.liveStream != null) {
                stream.mirrorEnabled = !stream.mirrorEnabled;
                stream.setMirror(stream.mirrorEnabled);
            }

            mirrorEnable = stream.mirrorEnabled;
        }

        Map<String, Integer> map = new HashMap<>();
        map.put("mirror", mirrorEnable ? 0 : 1);
        result.success(map);
    }

    /**
     * Maps the preview's bad-network level to one of four labels under the key "stauts", spelled
     * as the Dart side reads it. An unknown id always reports goodLevel.
     */
    public final void getNetworkStatus(MethodCall call, MethodChannel.Result result) {

        LiveStreamTexture texture = getPusher(call);
        Map<String, String> map = new HashMap<>();
        String goodLevel = "良好";
        String middleLevel = "一般";
        String worseLevel = "较差";
        String noWLANLevel = "无网络";
        map.put("stauts", goodLevel);

        if (texture != null) {
            map = new HashMap<>();

            int badLevel = texture.stream.getNetworkQualityBadLevel();
            String tmp_level = goodLevel;
            // Levels 1 to 29 give middleLevel and levels above 30 give worseLevel. 0 and exactly
            // 30 stay at goodLevel, for example 45 gives worseLevel and 30 gives goodLevel.
            if (badLevel > 0 && badLevel < 30) {
                tmp_level = middleLevel;
            } else if (badLevel > 30) {
                tmp_level = worseLevel;
            }

            // No usable network overrides whatever level the stream reported.
            if (!Network.isAvailable(AppContext.context)) {
                tmp_level = noWLANLevel;
            }

            map.put("stauts", tmp_level);
        }

        result.success(map);

    }

    /**
     * Reports which beauty features the pusher allows. All three flags are false for an unknown
     * id.
     */
    public final void showBeautySetting(MethodCall call, MethodChannel.Result result) {
        Map<String, Boolean> beautyState = new HashMap<>();
        beautyState.put("support_filter", false);
        beautyState.put("support_self_face", false);
        beautyState.put("support_st_beauty", false);

        LiveStreamTexture texture = getPusher(call);
        if (texture != null) {
            // With a pusher, both flags default to true and are lowered only by an entry in the
            // allow list. support_self_face and support_st_beauty both come from the FaceReshape
            // entry.
            boolean support_filter = true;
            boolean support_st_beauty = true;

            if (texture.stream != null) {
                HashMap<LiveStreamBeautyEffectType, Boolean> beautyAllowList = texture.stream.getBeautyAllowList();
                if (beautyAllowList != null) {
                    if (beautyAllowList.containsKey(LiveStreamBeautyEffectType.Filter)) {
                        support_filter = beautyAllowList.get(LiveStreamBeautyEffectType.Filter);
                    }

                    if (beautyAllowList.containsKey(LiveStreamBeautyEffectType.FaceReshape)) {
                        support_st_beauty = beautyAllowList.get(LiveStreamBeautyEffectType.FaceReshape);
                    }
                }
            }

            beautyState = new HashMap<>();
            beautyState.put("support_filter", support_filter);
            beautyState.put("support_self_face", support_st_beauty);
            beautyState.put("support_st_beauty", support_st_beauty);
        }

        result.success(beautyState);
    }

    /**
     * Loads a filter resource and sets its strength to full (1.0). An empty path or a path to a
     * file that does not exist loads PluginInit.defaultFilterPath instead, so the call never
     * leaves the filter unloaded.
     */
    public final void setFilterType(MethodCall call, MethodChannel.Result result) {
        String path = call.argument("path");
        LiveStreamTexture texture = getPusher(call);
        if (texture != null && texture.stream != null) {
            if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                path = PluginInit.defaultFilterPath;// 如果路径不存在,则恢复默认滤镜
            }

            LivePreview stream = texture.stream;
            if (stream.liveStream != null) {
                stream.liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonBeautyLoadFilterResourceWithString,
                        path);
                stream.setFaceBeauty(LiveStreamBeautyFaceBeautyType.Filter, 1d);
            }
        }
        result.success("");
    }

    public final void setParamFilter(MethodCall call, MethodChannel.Result result) {
        // A missing "value" skips everything but still replies success.
        if (call.argument("value") != null) {
            double param = call.argument("value");
            LiveStreamTexture texture = getPusher(call);
            if (texture != null) {
                // The double goes through its string form into a float and is widened back. For
                // example 0.5 stays 0.5, while 0.1 comes back as about 0.10000000149.
                float beautyLevel = Float.parseFloat(String.valueOf(param));
                final LivePreview stream = texture.stream;
                if (stream != null) {
                    stream.setFaceBeauty(LiveStreamBeautyFaceBeautyType.Filter, (double) beautyLevel);
                }
            }
        }
        result.success("");
    }

    /**
     * Routes one beauty setting by "type": 1 and 2 change face beauty (White, Smooth), 3 to 9
     * change face reshape (FaceThin, FaceLittle, FaceNarrow, EyeEnlarge, NoseThin, Mouth, Chin).
     * Any other type changes nothing. "type" and "value" are unboxed, so both must be present.
     */
    public final void setParamInkeBeauty(MethodCall call, MethodChannel.Result result) {
        final int type = call.argument("type");
        final double param = call.argument("value");
        LiveStreamTexture texture = getPusher(call);

        if (texture != null) {
            float beautyLevel = Float.parseFloat(String.valueOf(param));
            final LivePreview stream = texture.stream;

            if (stream != null) {
                if (type == 0) {
                    // type 0 is ignored
                } else if (type == 1) {
                    // 美肤美白
                    stream.setFaceBeauty(LiveStreamBeautyFaceBeautyType.White, (double)beautyLevel);
                } else if (type == 2) {
                    // 美肤
                    stream.setFaceBeauty(LiveStreamBeautyFaceBeautyType.Smooth, (double)beautyLevel);
                } else if (type == 3) {
                    // 美型瘦脸
                    stream.setFaceReshape(LiveStreamBeautyFaceReshapeType.FaceThin, beautyLevel);
                } else if (type == 4) {
                    stream.setFaceReshape(LiveStreamBeautyFaceReshapeType.FaceLittle, beautyLevel);
                } else if (type == 5) {
                    // 美型小脸
                    stream.setFaceReshape(LiveStreamBeautyFaceReshapeType.FaceNarrow, beautyLevel);
                } else if (type == 6) {
                    stream.setFaceReshape(LiveStreamBeautyFaceReshapeType.EyeEnlarge, beautyLevel);
                } else if (type == 7) {
                    stream.setFaceReshape(LiveStreamBeautyFaceReshapeType.NoseThin, beautyLevel);
                } else if (type == 8) {
                    stream.setFaceReshape(LiveStreamBeautyFaceReshapeType.Mouth, beautyLevel);
                } else if (type == 9) {
                    stream.setFaceReshape(LiveStreamBeautyFaceReshapeType.Chin, beautyLevel);
                }
            }
        }

        result.success("");
    }

    /**
     * Mutes or unmutes audio capture on the push side. It answers an error only when the id has no
     * pusher or the pusher has no preview.
     */
    public final void setPusherAudioStatus(MethodCall call, MethodChannel.Result result) {
        LiveStreamTexture texture = getPusher(call);
        boolean mute = call.argument("mute");
        if (texture != null && texture.stream != null) {
            LivePreview stream = texture.stream;
            if (stream.liveStream != null) {
                stream.liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigCommonAudioCaptureMuteFlagWithBoolean,
                        mute);
            }
            result.success("");
        } else {
            result.error("getVoicePower", "player is null", null);
        }
    }

    /**
     * Set by createPusher and read by startPreview. They are shared by all pushers, so the most
     * recent createPusher decides the preview size for every pusher.
     */
    public int previewWidth = 0;
    public int screenHeight = 0;

    /**
     * Works out the preview width from the screen, allocates a texture sized to it, registers the
     * pusher under the texture id, wires the face gift end event back to Dart, and replies {"id":
     * textureId}.
     */
    public final void createPusher(MethodCall call, MethodChannel.Result result) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) AppContext.context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getRealMetrics(dm);

        int realHeight = dm.heightPixels;
        boolean isMI = "MP1503".equals(Build.MODEL);
        // The status bar height is subtracted only on model "MP1503" or below API 21. On other
        // devices the full real display height is kept.
        boolean b_s_12 = !isMI && Build.VERSION.SDK_INT >= 21 /*Build.VERSION_CODES.LOLLIPOP*/;
        if (!b_s_12) {
            int navBarHeight = 0;
            Context context = AppContext.context;
            if (context != null) {

                // The first source is the top of the visible window frame, which is only available
                // when the app context is an Activity.
                if (context instanceof Activity) {
                    Window window = ((Activity) context).getWindow();
                    Rect rect = new Rect();
                    window.getDecorView().getWindowVisibleDisplayFrame(rect);
                    navBarHeight = rect.top;
                }

                // The second source is the platform "status_bar_height" dimension. The reflection
                // path below is reached only when that also gives 0.
                if (navBarHeight == 0) {
                    Resources resources = context.getResources();
                    int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
                    navBarHeight = resources.getDimensionPixelSize(resourceId);
                }

                if (navBarHeight == 0) {
                    try {
                        Class<?> c = Class.forName("com.android.internal.R$dimen");
                        Object obj = c.newInstance();
                        Field field = c.getField("status_bar_height");
                        int x = Integer.parseInt(field.get(obj).toString());
                        navBarHeight = context.getResources().getDimensionPixelSize(x);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // If reflection fails, the value is -1, so the subtraction below adds one
                        // pixel to the height instead of taking any away.
                        navBarHeight = -1;
                    }
                }
            }

            realHeight = realHeight - navBarHeight;
        }

        screenHeight = realHeight;

        // 当视频宽高比小于1:1.5时，设置为9:16预览。否则使用全屏预览。
        int videoW = AppContext.getScreenSize().width;
        int videoH = AppContext.getScreenSize().height;
        float ratio = 1.5f;
        // Landscape screen sizes with a width-to-height ratio up to 1.5 get a 9:16 preview. For
        // example 1920x1280 gives 1.5, so the width is screenHeight * 9 / 16, which is 720 for a
        // screenHeight of 1280. Any other size, including every portrait one, uses the screen
        // height as the width.
        boolean preview916 = videoW > videoH && videoW * 1f / videoH <= ratio;
        previewWidth = preview916 ? (int)(screenHeight * 9f / 16) : AppContext.getScreenSize().height;

        TextureRegistry.SurfaceTextureEntry textureEntry = pluginBinding.getTextureRegistry().createSurfaceTexture();
        SurfaceTexture st = textureEntry.surfaceTexture();

        // The buffer keeps the 9:16 shape startPreview also uses, for example 720x1280.
        st.setDefaultBufferSize(previewWidth, previewWidth * 16 / 9);
        LiveStreamTexture texture = new LiveStreamTexture(textureEntry);

        long streamId = textureEntry.id();
        pushers.put(streamId, texture);

        // Sends onFaceGiftPlayEnd with this pusher's id when a face gift finishes. It is skipped
        // once the plugin is detached or has no channel.
        Action1<Void> faceGiftCallback = v -> {
            if (attached && channel != null) {
                Map<String, Long> args = new HashMap<>();
                args.put("id", streamId);
                channel.invokeMethod("onFaceGiftPlayEnd", args);
            }
        };
        if (texture.stream != null) {
            texture.stream.faceGiftCallback = faceGiftCallback;
        }

        Map<String, Long> map = new HashMap<>();
        map.put("id", streamId);

        result.success(map);
    }

    /**
     * Replies success before starting playback, so Dart does not wait for the sticker. "duration"
     * is handed to playFaceGift as the delay in milliseconds.
     */
    public final void playSticker(MethodCall call, MethodChannel.Result result) {
        LiveStreamTexture texture = getPusher(call);
        if (texture != null && texture.stream != null) {
            result.success("");
            String path = call.argument("url");
            int delayMillis = call.argument("duration");
            texture.stream.playFaceGift(path, delayMillis);
        } else {
            result.error("getVoicePower", "sender is null", null);
        }
    }

    /**
     * Answers 0 when the preview has no live stream object, and an error when the id has no pusher
     * or preview. Otherwise the level the query leaves in the callback is returned.
     */
    public final void getPusherVoicePower(MethodCall call, MethodChannel.Result result) {
        LiveStreamTexture streamTexture = getPusher(call);
        if (streamTexture != null && streamTexture.stream != null) {
            LivePreview stream = streamTexture.stream;
            int value;
            if (stream.liveStream == null) {
                value = 0;
            } else {
                LivePreview.VoicePowerCallback callback = new LivePreview.VoicePowerCallback();
                stream.liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryLiveStreamVoicePowerLevelWithFunc,
                        callback, stream);
                value = callback.level;
            }
            result.success(value);
        } else {
            result.error("getVoicePower", "sender is null", null);
        }
    }

    @Override
    public void onEngineDetached() {
        // Disposal waits 500 ms on a Handler of the calling thread's Looper, so that thread must
        // have one. Every player and pusher is disposed and both tables are emptied. preCreatedId
        // is left as it was.
        new Handler().postDelayed(() -> {
            for (int i = 0; i < pullers.size(); ++i) {
                PlayerTexture texture = pullers.valueAt(i);
                texture.dispose();
            }
            pullers.clear();

            for (int i = 0; i < pushers.size(); ++i) {
                LiveStreamTexture texture = pushers.valueAt(i);
                texture.dispose();
            }
            pushers.clear();
        }, 500);
    }
}
