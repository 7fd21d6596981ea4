/*
 * Wraps a media-framework player that draws into a given Surface. The constructor creates the
 * player and attaches a PlayerPipeline that receives its events. play starts playback on the first
 * URL and switches streams on later, different URLs. The size getters and the position check send
 * query commands and read the answer from small function objects the player fills in. On the first
 * rendered frame, the pipeline sets firstFrameRendered and calls firstFrameCallback, which
 * PlayerTexture sets. release detaches the pipeline and the surface, then stops playback.
 */
package app.live.preview;

import android.text.TextUtils;
import android.view.Surface;

import live.stats.EncoderSettings;
import app.player.MediaFoundationImpl;

import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.quavatro.ingkee.logger.IKLog;

import java.util.HashMap;

import rx.functions.Action1;

import support.util.MiscUtils;

public class VideoPlayer2 {
  public final Surface surface;
  public MediaFoundationPlayer player;
  public String url;
  public boolean firstFrameRendered;
  public Action1<Void> firstFrameCallback;

  public VideoPlayer2(Surface surface) {
    this.surface = surface;
    if (player == null) {
      MediaFoundationImpl mediaFoundation = MediaFoundationImpl.getInstance("0.1.1.2");
      player = mediaFoundation.createPlayer(MediaFoundationConfig.PlayerType.AutoFromURL);
      player.configPlayerPipeline(new PlayerPipeline(), this);
    }
  }

  /**
   * A URL equal to the current one, or an empty one, is ignored. If a URL is already set, a new
   * one is switched in with a single command. Otherwise the surface and URL are configured and
   * playback starts. For example, play("a") then play("b") runs the setup once and then one switch
   * command; another play("b") returns at once.
   */
  public void play(String url) {
    IKLog.i("VideoPlayerTexture", MiscUtils.concat("startPlay url=", url));

    if (TextUtils.equals(url, this.url)) {
      IKLog.i("VideoPlayerTexture", "startPlay same url, return.");

      return;
    }

    if (TextUtils.isEmpty(url)) {
      IKLog.i("VideoPlayerTexture", "startPlay same url, return.");

      return;
    }

    if (!TextUtils.isEmpty(this.url) && !TextUtils.equals(url, this.url)) {
      this.url = url;
      player.performPlayerCommand(
          MediaFoundationPlayer.PlayerSettingType.CommandCommonSwitchPlayerTypeWithStruct,
          new Object[]{this.url, MediaFoundationConfig.PlayerType.AutoFromURL}, this);
    } else {
      this.url = url;
      player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonVideoRenderWindowWithTextureView, surface);
      player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonPlayerPullURLWithString, this.url);
      boolean started = false;

      if (player != null) {
        PositionResultFunction positionResultFunction = new PositionResultFunction();

        // The position query fills positionKnown only if the player calls the function back; a
        // position above zero means playback is already under way, so startPlayback is skipped.
        player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandIJKDiskVODQueryCurrentPlaybackPositionWithFunc, positionResultFunction, this);
        started = positionResultFunction.positionKnown;
      }

      if (!started) {
        player.startPlayback();
      }
    }
  }

  public int getVideoWidth() {
    if (player == null) {
      IKLog.i("VideoPlayerTexture", "getVideoWidth mPlayer is null!");
      return 0;
    }
    // Each getter runs its own parameter query; width stays 0 if the player never calls the
    // function.
    VideoSizeFunction videoSizeFunction = new VideoSizeFunction();
    player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandCommonQueryPlayerParametersWithFunc, videoSizeFunction, this);
    IKLog.d("videoWidth:" + videoSizeFunction.width);
    return videoSizeFunction.width;
  }

  public int getVideoHeight() {
    if (player == null) {
      IKLog.i("VideoPlayerTexture", "getVideoHeight mPlayer is null!");

      return 0;
    }
    VideoSizeFunction videoSizeFunction = new VideoSizeFunction();

    player.performPlayerCommand(MediaFoundationPlayer.PlayerSettingType.CommandCommonQueryPlayerParametersWithFunc, videoSizeFunction, this);
    IKLog.d("videoHeight:" + videoSizeFunction.height);

    return videoSizeFunction.height;
  }

  public void release() {
    if (player != null) {
      // The pipeline is detached and the render window cleared before stopping, so no further
      // events or frames reach this object or the Surface.
      player.configPlayerPipeline(null, this);
      player.configPlayerParam(MediaFoundationPlayer.PlayerSettingType.ConfigCommonVideoRenderWindowWithTextureView, null);
      player.stopPlayback();
      player = null;
    }
  }

  /**
   * Holds the last debug-info map the player passes back; it stays null until the callback runs.
   */
  public static class DebugInfoCallback implements MediaFoundationBiFunction<HashMap<String, String>, Object, MediaFoundationConfig.ResultCode> {
    public HashMap<String, String> info = null;

    @Override
    public MediaFoundationConfig.ResultCode apply(HashMap<String, String> o, Object o2) {
      info = o;
      return MediaFoundationConfig.ResultCode.OK;
    }
  }

  /**
   * Keeps the last voice level the player reports; it starts at 0.
   */
  public static class VoicePowerCallback implements MediaFoundationBiFunction<Integer, Object, MediaFoundationConfig.ResultCode> {
    public int level = 0;

    @Override
    public MediaFoundationConfig.ResultCode apply(Integer o, Object o2) {
      level = o;
      return MediaFoundationConfig.ResultCode.OK;
    }
  }

  public static class VideoSizeFunction implements MediaFoundationBiFunction<MediaFoundationPlayer.IntTriple, Object, MediaFoundationConfig.ResultCode> {
    public int width = 0;
    public int height = 0;

    @Override
    public MediaFoundationConfig.ResultCode apply(MediaFoundationPlayer.IntTriple size, Object o2) {
      width = size.first;
      height = size.second;
      int third = size.third;

      return MediaFoundationConfig.ResultCode.OK;
    }

  }

  public static class PositionResultFunction implements MediaFoundationBiFunction<Long, Object, MediaFoundationConfig.ResultCode> {
    public boolean positionKnown = false;

    @Override
    public MediaFoundationConfig.ResultCode apply(Long o, Object o2) {
      // A null or zero position counts as unknown. For example, 0 gives false and 1500 gives true.
      positionKnown = o != null && o > 0;
      return MediaFoundationConfig.ResultCode.OK;
    }
  }

  public class PlayerPipeline implements MediaFoundationPlayer.Pipeline {

    @Override
    public MediaFoundationConfig.ResultCode onPlayerEvent(MediaFoundationPlayer player, Object obj, MediaFoundationPlayer.PlayerSettingType playerSettingType, Object data) {
      if (VideoPlayer2.this.player == null) {
        return MediaFoundationConfig.ResultCode.GenericError;
      }
      IKLog.i("VideoPlayerTexture", "playerSettingType " + playerSettingType);
      switch (playerSettingType) {
        case EventCommonPlayerDataTrackingInfo:
          // Tracking info is forwarded to EncoderSettings only when the payload is a String; any
          // other type is rejected with CommandTypeMismatch.
          if (!(data instanceof String)) {
            IKLog.e("EventCommonPlayerDataTrackingInfo CommandTypeMismatch");
            return MediaFoundationConfig.ResultCode.CommandTypeMismatch;
          }
          String trackingInfo = (String) data;
          EncoderSettings.getInstance().handleTrackingInfo(trackingInfo);
          break;

        case EventAndroidVideoFirstRender:
          firstFrameRendered = true;
          if (firstFrameCallback != null) {
            // The callback runs on whatever thread the player delivers events on; PlayerTexture
            // moves it to the UI thread itself.
            firstFrameCallback.call(null);
          }

          break;
        default:
          break;
      }

      return MediaFoundationConfig.ResultCode.OK;
    }
  }
}
