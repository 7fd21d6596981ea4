/*
 * Drives the shared audio-live Zego wrapper for an anchor, reading the surface, push URL and link
 * path from the legacy stream that legacyRef holds. A preview command binds the legacy's surface
 * and starts the preview. startLiveStream then parses the room and stream ids from the URL,
 * initialises the SDK and asks to log in. stopLiveStream stops publishing before logging out. The
 * previewing flag is shared state that decides whether updateSurface acts.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.content.Context;
import android.view.Surface;

import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoFactory;
import com.quavatro.meelivevideo.zego.interfaces.IZegoSaber;

import app.player.LegacyStreamAdapter;

/**
 * The Zego push engine: the anchor side of the Zego live-room wrapper. The preview goes to the
 * legacy's surface, and the stream is published into the room that the push URL names once the
 * login completes. The app id and key come from ZegoKeeper, which the legacy fills from the push
 * settings; the app environment is the URL's link path.
 */
public class MediaFoundationLiveStreamZegoImp extends LegacyStreamAdapter {
    public final Context context;
    /**
     * Set true only after an open-preview command succeeds and false on a close command.
     */
    public boolean previewing;

    public MediaFoundationLiveStreamZegoImp(Context context) {
        this.context = context;
    }

    /**
     * Asked of ZegoFactory on every call rather than kept in a field, so all methods work on
     * whichever AUDIO_LIVE wrapper the factory holds at that moment.
     */
    public IZegoSaber saber() {
        return ZegoFactory.getZegoWrapper(ZegoFactory.AUDIO_LIVE);
    }

    @Override
    public MediaFoundationConfig.LiveStreamType liveStreamType() {
        // Null when no legacy is attached or the reference no longer yields one.
        MediaFoundationLiveStreamLegacy legacy = legacyRef == null ? null : legacyRef.get();
        return legacy == null ? null : legacy.liveStreamCore.liveStreamType;
    }

    @Override
    public MediaFoundationConfig.ResultCode configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType type, Object value) {
        // Every setting is accepted and reported OK without reading type or value.
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public MediaFoundationConfig.ResultCode performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType type, Object value, Object extra) {
        MediaFoundationLiveStreamLegacy legacy = legacyRef == null ? null : legacyRef.get();
        switch (type) {
            case CommandCommonOpenCameraPreviewWithoutParam:
                // Without a legacy surface the SDK is not touched and previewing keeps its old
                // value.
                if (legacy == null || legacy.previewState.surface == null) {
                    return MediaFoundationConfig.ResultCode.GenericError;
                }
                // The view is bound before startPreview so the preview has its target when it
                // begins.
                saber().setPreviewView(legacy.previewState.surface);
                saber().startPreview();
                previewing = true;
                break;
            // Closing and switching go straight to the wrapper and need no legacy.
            case CommandCommonCloseCameraPreviewWithoutParam:
                saber().stopPreview();
                previewing = false;
                break;
            case CommandCommonSwitchCameraWithoutParam:
                saber().switchCamera();
                break;
            // Unhandled commands are ignored but still report OK.
            default:
                break;
        }
        return MediaFoundationConfig.ResultCode.OK;
    }

    /** Logs into the URL's room as the anchor; the wrapper publishes the URL's stream once in. */
    @Override
    public MediaFoundationConfig.ResultCode startLiveStream() {
        MediaFoundationLiveStreamLegacy legacy = legacyRef == null ? null : legacyRef.get();
        // A missing legacy and a missing URL give the same code.
        if (legacy == null || legacy.liveStreamCore.sourceUrl == null) {
            return MediaFoundationConfig.ResultCode.NoLiveStreamPushURL;
        }
        String url = legacy.liveStreamCore.sourceUrl;
        String roomId = SDKToolkit.getRoomId(url);
        String streamId = SDKToolkit.getStreamId(url);
        // Either id missing from the URL fails before anything reaches the SDK.
        if (roomId == null || streamId == null) {
            return MediaFoundationConfig.ResultCode.ParameterInvalid;
        }
        IZegoSaber saber = saber();
        saber.setOriginUrl(url);
        // The link path is passed as the app environment, or 1 when there is no stream parser.
        saber.initSDK(context, legacy.liveStreamCore.streamParser == null ? 1 : legacy.liveStreamCore.streamParser.getLinkPath());
        saber.loginRoom(roomId, streamId, 1);
        // OK means the login was requested, not that the room was entered or publishing began.
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public MediaFoundationConfig.ResultCode stopLiveStream() {
        IZegoSaber saber = saber();
        // Publishing stops while still in the room, then the room is left.
        saber.stopPublish();
        saber.logoutRoom();
        return MediaFoundationConfig.ResultCode.OK;
    }

    @Override
    public boolean isSending() {
        // False when the factory has no audio-live instance, without asking the wrapper.
        return ZegoFactory.mAudioLiveInstance != null && saber().isPublishingStream();
    }

    @Override
    public void setAudioMute(boolean mute) {
        saber().setPublishMute(mute);
    }

    @Override
    public int getVoicePower() {
        return saber().getCaptureSoundLevel();
    }

    @Override
    public void enableTorch(boolean enable) {
        saber().enableTorch(enable);
    }

    @Override
    public void updateSurface(Surface surface) {
        // A new surface reaches the SDK only during a preview; otherwise it is dropped, and the
        // next open-preview command binds the legacy's surface instead.
        if (previewing && surface != null) {
            saber().setNewSurface(surface);
        }
    }
}
