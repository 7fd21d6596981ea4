/*
 * Supplies a base implementation of the live-stream interface for legacy streams. Most capture,
 * beauty, sticker, audio and music methods do nothing, or return null, zero, false or OK, so a
 * subclass overrides only what it supports. initLegacyContext has to run first, because it stores
 * the weak reference to the legacy stream that isEnabled and copyReverbResources read. Two helpers
 * check an object's declared generic interfaces against a name built from a fixed prefix, and copy
 * bundled reverb audio files into a resource directory, recording that directory on the legacy
 * stream core.
 */
package app.player;

import android.content.Context;
import android.text.TextUtils;
import android.view.Surface;

import com.wellara.mediafoundation.MediaFoundationConfig.LiveStreamType;
import com.wellara.mediafoundation.MediaFoundationConfig.ResultCode;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationSettings.SettingsType;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamBase;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationLiveStreamLegacy;
import com.quavatro.meelivevideo.IKCVAssetsHelper;

import support.util.MiscUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;

/**
 * LegacyStreamAdapter
 * <p>
 * Inherit for legacy live stream to provide compatible implementation.
 */

public abstract class LegacyStreamAdapter implements MediaFoundationLiveStreamBase {
    /**
     * Weak, so the adapter does not keep the legacy stream alive. It is null until
     * initLegacyContext runs, and the garbage collector may clear its target later.
     */
    public WeakReference<MediaFoundationLiveStreamLegacy> legacyRef;


    /**
     * Wraps the given context in a new weak reference. A null context leaves the reference empty
     * and yields ParameterInvalid; otherwise the result is OK. Calling it again replaces the
     * earlier reference.
     */
    @Override
    public ResultCode initLegacyContext(MediaFoundationLiveStreamLegacy context) {
        com.quavatro.meelivevideo.Log.e("initLegacyContext context:" + context);
        legacyRef = new WeakReference<>(context);
        if (legacyRef.get() == null) {
            com.quavatro.meelivevideo.Log.e("cant get MediaFoundationPlayerLegacy Context");
            return ResultCode.ParameterInvalid;
        }
        return ResultCode.OK;
    }

    /**
     * Default of null for both the capture parameters and the stream type; subclasses that need
     * real values override these.
     */
    @Override
    public MediaFoundationLiveStream.EmptyMarker getCaptureParameters() {
        return null;
    }

    @Override
    public LiveStreamType liveStreamType() {
        return null;
    }

    /**
     * Accepts any pipeline and argument without configuring anything, and reports OK.
     */
    @Override
    public ResultCode configLiveStreamPipeline(MediaFoundationLiveStream.Pipeline pipeline, Object o) {
        return ResultCode.OK;
    }

    /**
     * The beauty, sticker, surface, torch, resource, audio, speaker and settings setters from here
     * on are empty defaults that ignore their arguments.
     */
    @Override
    public void setParamFaceReshape(int i, float v) {

    }

    @Override
    public void setBeautyReshape20(int i, float v) {

    }

    @Override
    public void setParamBeauty(int i, float v) {

    }

    @Override
    public void setEnableBeauty20(boolean enable) {

    }

    /**
     * True only when the legacy stream reports one of the three Zego stream types. It dereferences
     * legacyRef directly, so initLegacyContext must already have stored a context that is still
     * reachable.
     */
    @Override
    public boolean isEnabled() {
        LiveStreamType streamType = legacyRef.get().liveStreamType();
        if (streamType == LiveStreamType.ZegoProvider
                || streamType == LiveStreamType.ZegoAudioOnly
                || streamType == LiveStreamType.ZegoStream) {
            return true;
        }
        return false;
    }

    @Override
    public void enableSticker(boolean enable) {

    }

    @Override
    public void updateSurface(Surface surface) {

    }

    @Override
    public void updateSurfaceWH(int width, int height) {

    }

    @Override
    public void setSticker(String path) {

    }

    @Override
    public void enableTorch(boolean enable) {

    }

    @Override
    public void loadResourcePath(int type, String path) {

    }

    @Override
    public void setAudioMute(boolean mute) {

    }

    @Override
    public void refreshGlobalSetting(SettingsType type) {

    }

    @Override
    public void setUseSpeaker(boolean use) {

    }

    @Override
    public void enableFaceSticker(boolean enable) {

    }

    @Override
    public void enableBeauty(boolean enable) {

    }

    /**
     * Query defaults: network level 0, not sending, music position and duration 0, and no music
     * playing.
     */
    @Override
    public int getNetWorkLevel() {
        return 0;
    }

    @Override
    public boolean isSending() {
        return false;
    }

    @Override
    public void setSkinSmoothing(float value) {

    }

    @Override
    public void setFilter(String path) {

    }

    @Override
    public void setSkinWhitening(float v) {

    }

    @Override
    public long getCurrentMusicPos() {
        return 0;
    }

    @Override
    public long getMusicDuration() {
        return 0;
    }

    @Override
    public boolean isPlayingMusic() {
        return false;
    }

    /**
     * Joins the fixed base name and interfaceName through MiscUtils.concat, then compares the
     * result with the toString of each generic interface that the object's class declares
     * directly. It returns true on the first exact match. A null object, or a class with no
     * declared interfaces, yields false. Interfaces that only superclasses declare are not
     * examined, because getGenericInterfaces lists only the class's own.
     */
    public boolean implementsInterface(Object obj, String interfaceName) {
        Type[] interfaces = null;
        String interfaceNameBase = "com.wellara.mediafoundation.MediaFoundationBiFunction";
        interfaceName = MiscUtils.concat(interfaceNameBase, interfaceName);
        if (obj != null) {
            Class aClass = obj.getClass();
            interfaces = aClass.getGenericInterfaces();
        }
        Type targetInterface = null;
        if (interfaces != null) {
            boolean find = false;
            for (Type c : interfaces) {
                boolean different = c.toString().compareTo(interfaceName) == 0;
                if (different) {
                    find = true;
                    break;
                }
            }
            if (find) {
                targetInterface = interfaces[0];
            }
        }
        return (targetInterface != null);
    }

    /**
     * Copies the four bundled reverb WAV files into the directory given by
     * IKCVAssetsHelper.pathResource and stores that path in the legacy core's reverbPath. The copy
     * runs only while the legacy stream is reachable, reverbPath is still empty and the core has a
     * context, so once the path is set, later calls do nothing.
     */
    public void copyReverbResources() {
        if (legacyRef.get() == null) {
            return;
        }
        // Read once into a local, so the checks below all use the same object even if the weak
        // reference is cleared in the meantime.
        MediaFoundationLiveStreamLegacy legacy = legacyRef.get();
        if (TextUtils.isEmpty(legacy.liveStreamCore.reverbPath)) {
            Context context = legacy.liveStreamCore.context;
            if (context != null) {
                String[] reverbResourceList = {
                        "01 Large Plate.wav", "02 Medium Plate.wav"
                        , "04 Vocal Plate.wav", "06 Snare Plate.wav"
                };
                String path = IKCVAssetsHelper.pathResource(context);
                IKCVAssetsHelper.copyResources(context, reverbResourceList, path);
                // Recording the path is what makes later calls skip the copy.
                legacy.liveStreamCore.reverbPath = path;
                MiscUtils.appendAndLog(MiscUtils.newBuilder("copyReverbSource:"), path);
            }
        }
    }
}
