/*
 * Drives one push-stream facade on top of swappable engine objects, which are
 * MediaFoundationLiveStreamBase subclasses chosen from the resolved LiveStreamType. Callers
 * register a Pipeline first, then send settings through configLiveStreamParam and commands through
 * performLiveStreamCommand. Each call is checked and recorded in the shared previewState,
 * liveStreamCore and zegoAuth holders, and when it is accepted it is forwarded to the current
 * engine. Setting a push URL resolves its type, checks it against the requested provider, asks the
 * pipeline for credentials where needed, and builds or keeps the engine. A TextureView listener
 * and an app lifecycle handler keep the surface, the layout and a running stream in step with the
 * view and with foreground state.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.app.Application;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import torviNor.beauty.BeautyManager;

import com.google.common.base.Predicates;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig.LiveStreamType;
import com.wellara.mediafoundation.MediaFoundationConfig.ResultCode;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationSettings.SettingsType;
import com.wellara.mediafoundation.mediafoundation.Utils.LifecycleChangeListener;
import com.quavatro.meelivevideo.AuditUtils;
import com.quavatro.meelivevideo.CodecDetector;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import support.util.MiscUtils;
import app.player.LiveStreamWrapper;
import app.player.RecordingLiveStream;
import app.player.MediaFoundationImpl;
import app.player.ViewAttachTask;
import app.player.ViewDetachTask;
import media.player.camera.CameraPreviewUtils;
import media.player.camera.FloatRect;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class MediaFoundationLiveStreamLegacy implements MediaFoundationLiveStream {
    /**
     * Callback interface with a single boolean answer about using the default signing credentials.
     */
    static public interface ZegoSignConfirm{
        public void ConfirmUseDefaultSign(boolean use);
    }

    /**
     * Current engine. It stays null until createLiveStream, the preview-open fallback or the
     * stream switch builds one. Most setters also store their value in previewState or
     * liveStreamCore, so state survives while no engine exists.
     */
    public MediaFoundationLiveStreamBase                               liveStream;
    /**
     * Preview state shared with the engines: surface and size, container, camera facing, render
     * mode and beauty settings. The code uses torchOn as the mark that the preview is running, and
     * mirrored as the mark that a preview was requested before a usable surface existed.
     */
    public MediaFoundationLiveStreamBase.CaptureConfig                 previewState        = new MediaFoundationLiveStreamBase.CaptureConfig();
    /**
     * Stream state: context, pipeline and its renderTarget, source URL and parser, the
     * LiveStreamType, urlChanged, and flag. The flag marks that streaming was started and not
     * stopped; the foreground handler reads it.
     */
    public MediaFoundationLiveStreamBase.LiveStreamCoreInfo            liveStreamCore      = new MediaFoundationLiveStreamBase.LiveStreamCoreInfo();
    /**
     * Credential holder filled by loadZegoAuth or by settings 77, 78 and 79. timestamp holds the
     * app id and is tested against -1 as unset. data holds the decoded sign key, and valid is the
     * value passed to ZegoKeeper.setZegoTestEnv.
     */
    public MediaFoundationLiveStreamBase.CaptureFrameInfo              zegoAuth            = new MediaFoundationLiveStreamBase.CaptureFrameInfo();
    /**
     * Held weakly. Every public entry point returns an error, or MaxValue, once the wrapper has
     * been collected.
     */
    public WeakReference<LiveStreamWrapper> contextRef                                          = null;
    /**
     * Added to the process-wide LifecycleChangeListener when a preview opens or an audio-only
     * stream starts, and removed at the start of stopLiveStream.
     */
    public LifecycleHandler lifecycleHandler                                                                 = null;

    /**
     * Takes the app context and uid from the MediaFoundationImpl instance and passes both to
     * SDKToolkit. It then creates the beauty manager and the TextureView whose listener drives
     * surface setup. A null uid is replaced by an empty string before it reaches
     * SDKToolkit.setUID.
     */
    public MediaFoundationLiveStreamLegacy(LiveStreamWrapper context) {
        contextRef = new WeakReference<>(context);
        MediaFoundationImpl sr = MediaFoundationImpl.getInstance("0.1.1.2");
        liveStreamCore.context = sr.getAppContext();

        liveStreamCore.pushUrl = sr.state.uid;
        if(liveStreamCore.pushUrl == null)
            liveStreamCore.pushUrl      = "";

        SDKToolkit.setUID(liveStreamCore.pushUrl);
        SDKToolkit.setApplicationContext(liveStreamCore.context);

        previewState.beautyManager      = new BeautyManager(liveStreamCore.context);
        previewState.textureView        = new TextureView(liveStreamCore.context);
        previewState.textureView.setSurfaceTextureListener(surfaceTextureListener);
        // Every beauty effect starts enabled. Indices run from 0 to MaxValue's int value minus
        // one, so beautyEffectFlags must be at least that long.
        for (int i = 0; i < MediaFoundationLiveStream.LiveStreamBeautyEffectType.MaxValue.getIntValue(); ++i){
            previewState.beautyEffectFlags[i]           = true;
        }

        // listen to APP Foreground/Background
        Application application = (Application)liveStreamCore.context;
        // The context is cast to Application, so it must be the application context. The listener
        // is a static singleton registered with the Application only once per process, however
        // many facades are built; each facade later adds its own handler to it.
        if (LifecycleChangeListener.instance == null) {
            LifecycleChangeListener.instance = new LifecycleChangeListener();
            application.registerActivityLifecycleCallbacks(LifecycleChangeListener.instance);
        }
        // The handler keeps only a weak reference back to this facade.
        lifecycleHandler    = new LifecycleHandler(this);
    }

    /**
     * Bridges TextureView surface events into previewState and the engine. Android delivers these
     * callbacks only once the TextureView is attached to a window, so nothing here runs until the
     * view is placed in a hierarchy.
     */
    public TextureView.SurfaceTextureListener surfaceTextureListener = new TextureView.SurfaceTextureListener() {
        // Runs when the view's texture is ready. A pending preview request is replayed only at the
        // end, after the layout pass.
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture handle, int width, int height) {

            Log.e("livestream onSurfaceTextureAvailable surface :" + handle + ",width:" + width + ",height:" + height);
            // A new Surface is wrapped around the texture on each availability callback, and
            // onSurfaceTextureDestroyed releases it.
            Surface surface     = new Surface(handle);
            previewState.width  = width;
            previewState.height = height;
            if(liveStream != null)
                liveStream.updateSurface(surface);

            previewState.surface = surface;
            // The camera capture size for the current facing is needed for layout. If it cannot be
            // read, the method returns before the layout pass and before any pending preview is
            // replayed, so the mirrored flag stays set.
            int[] wh = CameraPreviewUtils.queryPreviewWH(previewState.cameraFacing);
            if (wh == null || wh.length != 2) {
                Log.e("getCapWidthAndHeight fail");
                return;
            }

            // After the size check passes, the engine is given the stored surface again.
            if(liveStream != null)
                liveStream.updateSurface(previewState.surface);
            // The second element of the size query is passed as the video width and the first as
            // the height.
            setVideoRenderMode(wh[1],wh[0],previewState.previewRenderMode);

            // a preview was requested before the surface was ready
            if (previewState.mirrored) {
                // Cleared before the replay; the replayed command sets it again only if the
                // surface or its size is still unusable.
                previewState.mirrored = false;
                Log.e("padding startPreview");
                performLiveStreamCommand(LiveStreamSettingType.CommandCommonOpenCameraPreviewWithoutParam, 0, liveStreamCore.renderTarget);
            }
        }

        // Only the size changes here; the Surface object is unchanged, so the engine gets just
        // updateSurfaceWH.
        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.e("livestream onSurfaceTextureSizeChanged width: " + width + ",height: " + height);
            previewState.width      = width;
            previewState.height     = height;
            if(liveStream != null)
                liveStream.updateSurfaceWH(width,height);
        }

        // Runs when the view's texture goes away.
        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.e("livestream onSurfaceTextureDestroyed surface:" + surface);
            // The stored surface is released and cleared only when a container is set. With no
            // container, a surface handed in through setting 1 is left alone.
            if (previewState.container != null && previewState.surface != null) {
                previewState.surface.release();
                previewState.surface = null;
                Log.e("livestream onSurfaceTextureDestroyed surface release");
            }
            // Per the TextureView contract, returning false leaves releasing the SurfaceTexture to
            // the app rather than to the view.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        }
    };

    public final LiveStreamType resolveLiveStreamType(String url) {
        LiveStreamType liveStreamType = LiveStreamType.MaxValue;
        // streamParser is whatever was parsed last; the URL setting calls this once before and
        // once after reparsing the new URL.
        int pathType = liveStreamCore.streamParser.getLinkPath();
        int audioonly = SDKToolkit.getIntValue(1000);

        if (pathType == 1) {
            liveStreamType = LiveStreamType.ZegoAudioOnly;
        } else if (pathType == 2) {
            liveStreamType = LiveStreamType.ZegoStream;
        } else if(url.startsWith("krns://") && (audioonly==1)) {
            liveStreamType = LiveStreamType.KronosAudioOnly;
        } else if (url.startsWith("krns://")) {
            liveStreamType = LiveStreamType.KronosStream;
        } else if(url.startsWith("rtmp://")){
            liveStreamType =  LiveStreamType.RTMPStream;
        } else if ((url.contains("sdcard") || url.contains("storage")) && url.endsWith("mp4")) {
            liveStreamType = LiveStreamType.VideoRecorder;
        }  else if ((url.contains("sdcard") || url.contains("storage")) && (url.endsWith("wav") || url.endsWith("m4a")) ) {
            liveStreamType = LiveStreamType.AudioRecorder;
        }
        return liveStreamType;
    }

    /**
     * Builds the engine for liveStreamCore.liveStreamType. An existing engine is kept when
     * urlChanged is false; otherwise it is stopped through this facade and replaced. Callers that
     * need a fresh engine set liveStream to null first, which skips the keep check.
     */
    public final ResultCode createLiveStream() {
        ResultCode res = ResultCode.OK;
        if(liveStream != null) {
            // keep the current stream while the push url type did not change
            if(!liveStreamCore.urlChanged) {
                return ResultCode.OK;
            }
            this.stopLiveStream();
        }

        // cases are ordinals of LiveStreamType
        switch (liveStreamCore.liveStreamType.ordinal()) {
            case 1:
                liveStream = new MediaFoundationLiveStreamRtmpImp();
                break;
            case 3:
            case 4:
            case 5:
                liveStream = new MediaFoundationLiveStreamKronosImp();
                break;
            case 11:
            case 12:
                liveStream = new MediaFoundationLiveStreamZegoImp(liveStreamCore.context);
                break;
            case 13:
                liveStream = new MediaFoundationLiveStreamAudioRecordImp();
                break;
            case 14:
                liveStream = new RecordingLiveStream();
                break;
            default:
                res        = ResultCode.GenericError;
                break;
        }
        // Only a newly built engine gets this facade as context and is handed to the beauty
        // manager through setEngine.
        if (res == ResultCode.OK) {
            liveStream.initLegacyContext(this);
            previewState.beautyManager.setEngine(liveStream);
        }
        return res;
    }

    /**
     * Reads credentials from the CustomActionSettingWithHashMap setting. Nothing changes unless
     * the map holds 'ActionSettingType' equal to matchStr. Each of the three keys is copied only
     * if it is present with the expected type; an absent or mistyped key leaves the earlier
     * zegoAuth value in place.
     */
    public final void loadZegoAuth(){
        final String matchStr = "ece08c3e-2997-11eb-90af-63a5f2b1ce47";
        Object queryValue = MediaFoundationImpl.getInstance("0.1.1.2").getSetting(SettingsType.CustomActionSettingWithHashMap, null);
        if(!(queryValue instanceof HashMap)) {
            Log.e("getZegoAuthor error queryValue is not HashMap!");
            return;
        }
        HashMap<Object, Object> queryHashMap = (HashMap<Object, Object>)queryValue;

        if(!queryHashMap.containsKey("ActionSettingType")) {
            Log.e("getZegoAuthor error HashMap not contain key:'ActionSettingType'!");
            return;
        }
        Object queryVal = queryHashMap.get("ActionSettingType");
        if(!(queryVal instanceof String) || !((String)queryVal).equals(matchStr)){
            Log.e("getZegoAuthor error matchStr is invalid!");
            return;
        }
        if(queryHashMap.containsKey("ZegoAppId")) {
            Object appId = queryHashMap.get("ZegoAppId");
            if(appId instanceof Long) {
                zegoAuth.timestamp = (long)appId;
            }
        }
        if(queryHashMap.containsKey("ZegoSignKey")) {
            Object signkey = queryHashMap.get("ZegoSignKey");
            if(signkey instanceof String) {
                // The key arrives as Base64 text and is stored decoded. Base64.decode throws
                // IllegalArgumentException on malformed text, and nothing here catches it.
                zegoAuth.data = Base64.decode((String)signkey,Base64.DEFAULT);
            }
        }
        if(queryHashMap.containsKey("ZegoProductEnv")) {
            Object isProdEnv = queryHashMap.get("ZegoProductEnv");
            if(isProdEnv instanceof Boolean) {
                // Stored inverted: a true product-environment value makes valid false, and valid
                // is what ZegoKeeper.setZegoTestEnv later receives.
                zegoAuth.valid = !(boolean)isProdEnv;
            }
        }
    }

    /**
     * Entry point for settings. After the guards, each case checks and stores its value, setting
     * res on failure; a few cases return at once. When res is still OK, the same paramType and
     * value go to the current engine and its result is returned, so the engine sees only settings
     * this layer accepted.
     */
    @Override
    public ResultCode configLiveStreamParam(LiveStreamSettingType paramType, Object value) {
        // The guards run before any value check, so configLiveStreamPipeline must have been
        // called; otherwise every setting fails with NoPipelineError.
        if (contextRef == null || contextRef.get() == null) {
            Log.e("configLiveStreamParam mLiveStreamContext is null");
            return ResultCode.GenericError;
        }
        if (liveStreamCore == null) {
            Log.e("GenericError mLiveStreamCore is null");
            return ResultCode.GenericError;
        }else if (liveStreamCore.pipeline == null) {
            Log.e("NoPipelineError pipeline is null");
            return ResultCode.NoPipelineError;
        }else if(paramType == null || value == null){
            Log.e("ParameterInvalid paramType=" + paramType + ",value=" + value);
            return ResultCode.ParameterInvalid;
        } else if(paramType.getIntValue() % 10000 / 1000 != 1) {
            Log.e("ConfigTypeMismatch paramType=" + paramType.getIntValue());
            return ResultCode.ConfigTypeMismatch;
        }
        MiscUtils.logLiveStreamSetting("parseConfigParam paramType=", paramType);
        ResultCode res = ResultCode.OK;
        // cases are ordinals of LiveStreamSettingType
        switch (paramType.ordinal())
        {
            // Push URL. The string is rewritten, compared with the current type to set urlChanged,
            // parsed, resolved and checked against the requested provider. It then drives engine
            // creation.
            case 2:
                if (!(value instanceof String)) {
                    MiscUtils.logLiveStreamSetting("ParameterTypeMismatch paramType=", paramType);
                    res = ResultCode.ConfigTypeMismatch;
                } else {
                    String srvUrl  = (String) value;
                    MiscUtils.appendAndLog(MiscUtils.newBuilder("user set url:"), srvUrl);
                    // Only network URLs are decorated. When the current type is VideoRecorder, or
                    // the string names sdcard or storage, it is left as given.
                    if(liveStreamCore.liveStreamType != LiveStreamType.VideoRecorder
                            && !srvUrl.contains("sdcard") && !srvUrl.contains("storage")){
                        int decHevcFlag = AdaptConfigMgr.getInstance().getHwHevcEnc();
                        if(decHevcFlag != 1) {
                            srvUrl = srvUrl.replace("&enableHevc=1", "");
                            MiscUtils.logErrorConcat("QJF-------srvUrl:",srvUrl);
                        }
                        // The detector's HEVC encode and decode flags go into the ikenc265 and
                        // ikdec265 parameters. The URL-encoded manufacturer plus model goes after
                        // '&ikuv='. An encoding exception is printed and leaves that value empty.
                        CodecDetector detector = new CodecDetector();
                        int enc = detector.getHW265encflag();
                        int dec = detector.getHW265decflag();
                        StringBuilder sb = MiscUtils.buildTwoStrings(srvUrl + "&ikenc265=" + enc + "&ikdec265=" + dec, "&ikuv=");
                        String info = Build.MANUFACTURER + Build.MODEL;
                        String encodedInfo = "";
                        if(info != null && !info.equals("")) {
                            try {
                                encodedInfo = URLEncoder.encode(new String(info.getBytes(), "UTF-8"), "UTF-8");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        sb.append(encodedInfo);
                        srvUrl = sb.toString();
                    }
                    // This resolve still uses the parser from the previous URL, because
                    // streamParser is reparsed only below. urlChanged is true for the first URL or
                    // when the type differs, and then createLiveStream replaces the engine. A
                    // same-type URL keeps the current engine even though its text changed.
                    if (liveStreamCore.sourceUrl == null || liveStreamCore.liveStreamType != resolveLiveStreamType(srvUrl)) {
                        liveStreamCore.urlChanged = true;
                    } else {
                        liveStreamCore.urlChanged = false;
                    }

                    liveStreamCore.sourceUrl = srvUrl;
                    liveStreamCore.streamParser = SDKToolkit.parseUrl(srvUrl, liveStreamCore.streamParser);
                    res = ResultCode.OK;
                    // Resolved again after parsing, so a link-path based type now comes from the
                    // new URL.
                    LiveStreamType tempType = resolveLiveStreamType(liveStreamCore.sourceUrl);
                    // The label lets the credential path exit early with ZegoLogicError. Before
                    // this point liveStreamCore.liveStreamType holds the requested provider or the
                    // previous type, and the resolved type must fit it; for example,
                    // KronosProvider accepts KronosStream, KronosAudioOnly or KronosVRLive. A
                    // value not named in these tests accepts any supported type.
                    checkProvider:
                    if (tempType == LiveStreamType.MaxValue) {
                        MiscUtils.logErrorConcat("PushUrlNoSupport url:", srvUrl);
                        res = ResultCode.GenericError;
                    } else if (liveStreamCore.liveStreamType == LiveStreamType.ZegoProvider && (tempType != LiveStreamType.ZegoStream && tempType != LiveStreamType.ZegoAudioOnly)) {
                        MiscUtils.logErrorConcat("rough judgment is ZegoProvider PushUrlNoMatch url:", srvUrl);
                        res = ResultCode.GenericError;
                    } else if (liveStreamCore.liveStreamType == LiveStreamType.KronosProvider && (tempType != LiveStreamType.KronosStream && tempType != LiveStreamType.KronosAudioOnly && tempType != LiveStreamType.KronosVRLive)) {
                        MiscUtils.logErrorConcat("rough judgment is KronosProvider PushUrlNoMatch url:", srvUrl);
                        res = ResultCode.GenericError;
                    } else if (liveStreamCore.liveStreamType == LiveStreamType.RTMPStream && tempType != LiveStreamType.RTMPStream) {
                        MiscUtils.logErrorConcat("rough judgment is RtmpProvider PushUrlNoMatch url:", srvUrl);
                        res = ResultCode.GenericError;
                    } else if (liveStreamCore.liveStreamType == LiveStreamType.VideoRecorder && tempType != LiveStreamType.VideoRecorder) {
                        MiscUtils.logErrorConcat("rough judgment is RtmpProvider PushUrlNoMatch url:", srvUrl);
                        res = ResultCode.GenericError;
                    } else if (liveStreamCore.liveStreamType == LiveStreamType.AudioRecorder && tempType != LiveStreamType.AudioRecorder) {
                        MiscUtils.logErrorConcat("rough judgment is RtmpProvider PushUrlNoMatch url:", srvUrl);
                        res = ResultCode.GenericError;
                    } else {
                        // Accepted: the requested provider is replaced by the concrete type, so
                        // later checks and createLiveStream see the concrete type.
                        liveStreamCore.liveStreamType = tempType;
                        if(liveStreamCore.liveStreamType == LiveStreamType.ZegoStream
                                || liveStreamCore.liveStreamType == LiveStreamType.ZegoAudioOnly) {
                            // Credentials are sought only when missing. The settings are tried
                            // first; then the pipeline is asked whether defaults may be used. A
                            // DisagreeAdvise reply means no: the pipeline is asked for an app id
                            // and a secret, loadZegoAuth runs again, and if either is still
                            // missing the result is ZegoLogicError. Any other reply continues
                            // without credentials.
                            if(zegoAuth.timestamp == -1 || zegoAuth.data == null ||zegoAuth.data.length == 0) {
                                loadZegoAuth();
                                if(zegoAuth.timestamp == -1 || zegoAuth.data == null) {
                                    boolean use = liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.renderTarget, LiveStreamSettingType.EventZegoUseDefaultAppIdSecret, null) != ResultCode.DisagreeAdvise;
                                    if(!use) {
                                        if(zegoAuth.timestamp == -1 || zegoAuth.data == null) {
                                            liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.renderTarget, LiveStreamSettingType.EventZegoRequireAppId, 0);
                                            liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.renderTarget, LiveStreamSettingType.EventZegoRequireAppSecret, 0);
                                            loadZegoAuth();
                                            if(zegoAuth.timestamp == -1 || zegoAuth.data == null) {
                                                Log.e("ZegoNoAPPIDError");
                                                res = ResultCode.ZegoLogicError;
                                                break checkProvider;
                                            }
                                        }
                                    }
                                }
                                // This sits inside the missing-credentials branch, so the
                                // environment question is asked only then and only while valid is
                                // false. A DisagreeAdvise reply sets valid to true.
                                if(!zegoAuth.valid) {
                                    ResultCode code = liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.renderTarget, LiveStreamSettingType.EventZegoUseProductEnvironment, null);
                                    zegoAuth.valid = code == ResultCode.DisagreeAdvise;
                                }
                            }
                        }

                        if(liveStreamCore.liveStreamType == LiveStreamType.ZegoStream || liveStreamCore.liveStreamType == LiveStreamType.ZegoAudioOnly) {
                            Log.e("Sender set isTestEnv:" + zegoAuth.valid + ",appenvid=" + liveStreamCore.streamParser.getLinkPath());
                            Log.e("Sender set signInfo APPID:" + zegoAuth.timestamp + ", mAppKey.length=" + (zegoAuth.data == null ? 0 : zegoAuth.data.length));
                            ZegoKeeper.setZegoTestEnv(zegoAuth.valid);
                            // The test-environment flag is always pushed for these two types; app
                            // info is pushed only when both the app id and the key are present.
                            if ((zegoAuth.timestamp != -1) && (zegoAuth.data != null) && (liveStreamCore.streamParser != null)) {
                                ZegoKeeper.setZegoAppInfo(liveStreamCore.streamParser.getLinkPath(), zegoAuth.timestamp, zegoAuth.data);
                            }
                        }
                        Log.e("make up liveStreamType:"+ liveStreamCore.liveStreamType);
                    }

                    // Engine creation and URL-dependent fields follow only a passed provider
                    // check. On failure the engine and type stay as before, but sourceUrl,
                    // streamParser and urlChanged have already been overwritten.
                    if (res == ResultCode.OK) {
                        res = createLiveStream();
                        if (res != ResultCode.OK) {
                            Log.e("genHandler ret:" + res);
                        } else {
                            res = fillParamByUrl();
                            if (res != ResultCode.OK) {
                                Log.e("fillParamByUrl ret:" + res);
                            }
                        }
                    } else {
                        Log.e("checkProvider ret:" + res);
                    }
                }
                break;
            // Stores a requested provider or type. The next URL setting checks against it, and
            // createLiveStream builds from it.
            case 3:
                if (!(value instanceof LiveStreamType)) {
                    MiscUtils.logLiveStreamSetting("ParameterTypeMismatch paramType=", paramType);
                    res = ResultCode.ConfigTypeMismatch;
                    break;
                }
                liveStreamCore.liveStreamType = (LiveStreamType) value;
                break;
            // Reverb type. A wrong type returns at once and never reaches the engine.
            case 15:
                if (!(value instanceof LiveStreamHumanVoiceReverbType)) {
                    MiscUtils.logLiveStreamSetting("ConfigTypeMismatch type:", paramType);
                    return ResultCode.ConfigTypeMismatch;
                }

                liveStreamCore.reverbType = (LiveStreamHumanVoiceReverbType)value;
                break;
            // Logged as unsupported, yet res stays OK, so the engine still receives these.
            case 8:
            case 14:
            case 25:
                MiscUtils.logLiveStreamSetting("Android not Support:", paramType);
                break;

            // Preview target. An Object[3] of {Surface, width, height} is used directly, and a
            // ViewGroup becomes the container. The engine is told only when both an engine and a
            // previous surface exist, and then only about what changed; otherwise the values are
            // just stored for the next initLegacyContext.
            case 1:
                if ((value instanceof Object[])) {
                    Object[] surInfo = (Object[])value;
                    if(surInfo.length == 3){
                        if(liveStream != null && previewState.surface != null){
                            // Elements are cast and unboxed directly, so a wrongly typed element
                            // throws ClassCastException, or NullPointerException for a null size.
                            if(!previewState.surface.equals((Surface)surInfo[0])) {
                                liveStream.updateSurface((Surface)surInfo[0]);
                            }
                            if(previewState.width != (int)surInfo[1] || previewState.height != (int)surInfo[2]) {
                                liveStream.updateSurfaceWH((int)surInfo[1],(int)surInfo[2]);
                            }
                        }
                        previewState.surface   = (Surface)surInfo[0];
                        previewState.width     = (int)surInfo[1];
                        previewState.height    = (int)surInfo[2];
                    }
                    else {
                        MiscUtils.appendIntAndLog(MiscUtils.newBuilder("ParameterTypeMismatch,surInfo.len="), surInfo.length);
                        return ResultCode.ParameterTypeMismatch;
                    }
                    break;
                }
                // The container is stored at once, but ViewAttachTask runs later from the view's
                // message queue, after this call has already forwarded the setting to the engine.
                if ((value instanceof ViewGroup)) {
                    previewState.container = (ViewGroup)value;
                    previewState.container.post(new ViewAttachTask(this));
                    break;
                }

                // Neither form matched, so the error is returned directly and the engine is not
                // told.
                MiscUtils.logLiveStreamSetting("ParameterTypeMismatch,paramType=", paramType);
                return ResultCode.ParameterTypeMismatch;
            case 4:
                // The render mode is stored and applied at once using the camera capture size. If
                // the size query fails, the new mode stays stored and res stays OK, so it takes
                // effect on the next layout pass.
                if (!(value instanceof LiveStreamPreviewRenderMode)) {
                    MiscUtils.logLiveStreamSetting("ConfigTypeMismatch type=", paramType);
                    res = ResultCode.ConfigTypeMismatch;
                } else {
                    previewState.previewRenderMode = (LiveStreamPreviewRenderMode)value;
                    int[] wh = CameraPreviewUtils.queryPreviewWH(previewState.cameraFacing);
                    if (wh == null || wh.length != 2) {
                        MiscUtils.logLiveStreamSetting("getCapWidthAndHeight fail paramType=", paramType);
                        break;
                    }

                    setVideoRenderMode(wh[1],wh[0],previewState.previewRenderMode);
                    Log.e("previewRenderMode = "+ previewState.previewRenderMode);
                }
                break;

            // Camera ordinal 1 sets facing 0 and ordinal 2 sets facing 1. Any other ordinal is
            // ParameterInvalid and is not forwarded.
            case 5:
                if (!(value instanceof LiveStreamCameraType)) {
                        res = ResultCode.ConfigTypeMismatch;
                        break;
                }
                // cases are ordinals of LiveStreamCameraType
                switch (((LiveStreamCameraType) value).ordinal()){
                    case 1:
                        previewState.cameraFacing = 0;
                        break;
                    case 2:
                        previewState.cameraFacing = 1;
                        break;
                    default:
                        res = ResultCode.ParameterInvalid;
                        break;
                }
                break;
            case 9:
                if (!(value instanceof LiveStreamCameraCaptureMirrorMode)) {
                    res = ResultCode.ConfigTypeMismatch;
                    break;
                }
                // Stored here and then forwarded to the engine below.
                liveStreamCore.mirrorMode = (LiveStreamCameraCaptureMirrorMode)value;
                break;
            case 13:
                if (!(value instanceof Boolean)) {
                    res = ResultCode.ConfigTypeMismatch;
                    break;
                }
                // Mute is kept in liveStreamCore even without an engine, and an existing engine is
                // told at once as well as through the forwarding below.
                liveStreamCore.audioMuted = (Boolean) value;
                if(liveStream != null)
                    liveStream.setAudioMute((Boolean) value);

                break;
            case 17:
                if (!(value instanceof Object[])) {
                    MiscUtils.logLiveStreamSetting("ConfigTypeMismatch,type:", paramType);
                    res = ResultCode.ConfigTypeMismatch;
                } else {
                    // Picture settings as an Object[3] of {Boolean send flag, stream picture,
                    // profile picture}. Elements are cast directly, so other element types throw
                    // ClassCastException.
                    Object[] pictureInfo = (Object[]) value;
                    if (pictureInfo.length != 3) {
                        MiscUtils.appendIntAndLog(MiscUtils.newBuilder("ConfigTypeMismatch,picSource.length:"), pictureInfo.length);
                        res = ResultCode.ConfigTypeMismatch;
                    } else {
                        liveStreamCore.sendPicture = (Boolean) pictureInfo[0];
                        liveStreamCore.streamPicture = (String) pictureInfo[1];
                        liveStreamCore.profilePicture = (String) pictureInfo[2];
                        Log.e(MiscUtils.newBuilder("isSendPic:").append(liveStreamCore.sendPicture).toString());
                        Log.e("streamPicture:" + liveStreamCore.streamPicture);
                        MiscUtils.appendAndLog(new StringBuilder().append("profilePicture:"), liveStreamCore.profilePicture);
                    }
                }
                break;
            case 19:
                if (!(value instanceof String)) {
                    Log.e("MediaFoundation", "ConfigTypeMismatch, configType=" + paramType);
                    res = ResultCode.ConfigTypeMismatch;
                } else {
                    // The filter name is kept in previewState and applied through the beauty
                    // manager.
                    String filterName = (String)value;
                    previewState.filterName = filterName;
                    previewState.beautyManager.setFilter(filterName);
                }
                break;
            case 20:
                if (!(value instanceof Object[])) {
                    Log.e("MediaFoundation", "ConfigTypeMismatch, configType=" + paramType);
                    res = ResultCode.ConfigTypeMismatch;
                    break;
                }
                // Face beauty parameter as {LiveStreamBeautyFaceBeautyType, Double}. The value is
                // kept in beautyFaceParams even with no engine. When an engine exists, it is
                // pushed as a float keyed by the type's int value. An Integer or Float value fails
                // the Double test and is rejected.
                Object[] picSource = (Object[]) value;
                if (picSource.length != 2) {
                    Log.e("MediaFoundation", "ConfigTypeMismatch,picSource.length:" + picSource.length);
                    res = ResultCode.ConfigTypeMismatch;
                    break;
                }
                if (picSource[0] instanceof LiveStreamBeautyFaceBeautyType) {
                    LiveStreamBeautyFaceBeautyType beautyType = (LiveStreamBeautyFaceBeautyType) picSource[0];
                    if (picSource[1] instanceof Double) {
                        double paramValue = (double) picSource[1];
                        previewState.beautyFaceParams.put(beautyType, paramValue);
                        if(liveStream != null) {
                            Log.e("MediaFoundation", "faceBeautyParams: " + paramValue);
                            liveStream.setParamBeauty(beautyType.getIntValue(), (float)paramValue);
                        }
                    } else {
                        res = ResultCode.ConfigTypeMismatch;
                    }
                } else {
                    res = ResultCode.ConfigTypeMismatch;
                }
                break;
            case 21:
                if (!(value instanceof Object[])) {
                    res = ResultCode.ConfigTypeMismatch;
                    Log.e("MediaFoundation", "ConfigTypeMismatch, configType=" + paramType);
                    break;
                }
                // Same shape and rules as the beauty parameter, for face reshape types kept in
                // beautyReshapeParams.
                Object[] picSource2 = (Object[]) value;
                if (picSource2.length != 2) {
                    Log.e("MediaFoundation", "ConfigTypeMismatch,picSource.length:" + picSource2.length);
                    res = ResultCode.ConfigTypeMismatch;
                    break;
                }
                if (picSource2[0] instanceof LiveStreamBeautyFaceReshapeType) {
                    LiveStreamBeautyFaceReshapeType reShapeType = (LiveStreamBeautyFaceReshapeType) picSource2[0];
                    if (picSource2[1] instanceof Double) {
                        double paramValue = (double) picSource2[1];
                        previewState.beautyReshapeParams.put(reShapeType, paramValue);
                        if(liveStream != null) {
                            liveStream.setParamFaceReshape(reShapeType.getIntValue(), (float)paramValue);
                        }
                    } else {
                        res = ResultCode.ConfigTypeMismatch;
                    }
                } else {
                    res = ResultCode.ConfigTypeMismatch;
                }
                break;
            case 22:
                if (!(value instanceof Object[])) {
                    res = ResultCode.ConfigTypeMismatch;
                    break;
                }
                // Effect switch as {LiveStreamBeautyEffectType, Boolean}; extra elements are
                // ignored. Flags change only while an engine exists, so a switch sent earlier is
                // not remembered in beautyEffectFlags. Detect and FaceReshape share one engine
                // call and set both flags together. Other effect types pass the checks and reach
                // only the engine.
                Object[] picSource3 = (Object[]) value;
                if (picSource3.length < 2) {
                    res = ResultCode.ConfigTypeMismatch;
                    break;
                }
                if (!(picSource3[0] instanceof LiveStreamBeautyEffectType)) {
                    res = ResultCode.ConfigTypeMismatch;
                    break;
                }

                if (!(picSource3[1] instanceof Boolean)) {
                    res = ResultCode.ConfigTypeMismatch;
                    break;
                }
                if ((LiveStreamBeautyEffectType) picSource3[0] == LiveStreamBeautyEffectType.FaceBeauty) {
                    if(liveStream != null) {
                        previewState.beautyEffectFlags[LiveStreamBeautyEffectType.FaceBeauty.getIntValue()] = (boolean)picSource3[1];
                        liveStream.enableBeauty((boolean)picSource3[1]);
                    }
                } else if ((LiveStreamBeautyEffectType) picSource3[0] == LiveStreamBeautyEffectType.Sticker) {
                    if(liveStream != null){
                        previewState.beautyEffectFlags[LiveStreamBeautyEffectType.Sticker.getIntValue()] = (boolean)picSource3[1];
                        liveStream.enableSticker((boolean)picSource3[1]);
                    }
                } else if ((LiveStreamBeautyEffectType) picSource3[0] == LiveStreamBeautyEffectType.Detect ||
                        (LiveStreamBeautyEffectType) picSource3[0] == LiveStreamBeautyEffectType.FaceReshape){
                    if(liveStream != null) {
                        previewState.beautyEffectFlags[LiveStreamBeautyEffectType.Detect.getIntValue()] = (boolean) picSource3[1];
                        previewState.beautyEffectFlags[LiveStreamBeautyEffectType.FaceReshape.getIntValue()] = (boolean) picSource3[1];
                        liveStream.enableFaceSticker((boolean) picSource3[1]);
                    }
                }
                break;
            case 23:
                if (!(value instanceof String)) {
                    res = ResultCode.ConfigTypeMismatch;
                    break;
                }
                // The asset path is kept, and when an engine exists it is loaded with
                // loadResourcePath, passing 3 as the first argument.
                previewState.assetPath = (String)value;

                if(liveStream != null) {
                    liveStream.loadResourcePath(3, previewState.assetPath);
                }
                break;
            case 24:
                if (!(value instanceof String)) {
                    res = ResultCode.ConfigTypeMismatch;
                    MiscUtils.logLiveStreamSetting("ConfigTypeMismatch:", paramType);
                    break;
                }
                // The sticker model path is kept for later queries (command 62) and applied to an
                // existing engine.
                previewState.modelPath = (String)value;
                if(liveStream != null)
                    liveStream.setSticker(previewState.modelPath);
                break;
            case 36:
                // Re-applies the stored render mode. Unlike setting 4, a failed size query here is
                // a GenericError, and the value is not forwarded.
                int[] captureWh = CameraPreviewUtils.queryPreviewWH(previewState.cameraFacing);
                if (captureWh == null) {
                    res = ResultCode.GenericError;
                    Log.e("getCapWidthAndHeight fail ");
                } else {
                    setVideoRenderMode(captureWh[1], captureWh[0], previewState.previewRenderMode);
                }
                break;
            case 77:
                // Manual credentials: 77 sets the app id (Long only), 78 the Base64 sign key, and
                // 79 the path. Once the app id and key are set before the URL, the URL setting
                // skips loadZegoAuth and the pipeline questions.
                if (!(value instanceof Long)) {
                    res = ResultCode.ConfigTypeMismatch;
                }else zegoAuth.timestamp = (long) value;
                break;
            case 78:
                if (!(value instanceof String)) {
                    res = ResultCode.ConfigTypeMismatch;
                }else zegoAuth.data = Base64.decode((String)value,Base64.DEFAULT);
                break;
            case 79:
                if (!(value instanceof String)) {
                    res = ResultCode.ConfigTypeMismatch;
                }else zegoAuth.path = (String) value;
                break;
            case 95:
                if (!(value instanceof Boolean)) {
                    res = ResultCode.ConfigTypeMismatch;
                    MiscUtils.logLiveStreamSetting("ConfigTypeMismatch paramType:", paramType);
                    break;
                }
                // Enabling recording forces VideoRecorder as the type; disabling it leaves the
                // type as it was. With recording on, the preview-open command builds a
                // RecordingLiveStream and startLiveStream no longer asks for a push URL.
                liveStreamCore.recordingEnabled = (Boolean) value;
                if (liveStreamCore.recordingEnabled) {
                    liveStreamCore.liveStreamType = LiveStreamType.VideoRecorder;
                }
                break;
            case 119:
                // Detaching needs a container; without one the call returns GenericError
                // unforwarded. The detach itself is posted to run later from the view's queue.
                ViewGroup container = previewState.container;
                if (container == null) {
                    Log.e("mCaptureCore.viewGroup is null");
                    return ResultCode.GenericError;
                }
                container.post(new ViewDetachTask(this));
                break;
            case 120:
                // Only hides the preview view; the surface, the engine and the preview-running
                // mark are left as they are.
                previewState.textureView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Single forwarding point: every case that left res OK reaches the engine, including cases
        // that only logged or did nothing.
        if (res == ResultCode.OK) {
            if (liveStream != null) {
                res = liveStream.configLiveStreamParam(paramType, value);
            }
        }
        return res;
    }

    /**
     * Stores the pipeline that receives every event, and the userData that comes back as
     * renderTarget in each event and replayed command. A null pipeline is refused; a null userData
     * is accepted.
     */
    @Override
    public ResultCode configLiveStreamPipeline(Pipeline pipeline, Object userData) {
        if (contextRef == null || contextRef.get() == null) {
            return ResultCode.GenericError;
        }else if(pipeline == null) {
            Log.e("ParameterInvalid pipeline=" + pipeline + ",userData=" + userData);
            return ResultCode.ParameterInvalid;
        }

        liveStreamCore.pipeline         = pipeline;
        liveStreamCore.renderTarget     = userData;
        return ResultCode.OK;
    }

    /**
     * Reports the stored type. Until a URL resolves it, this can be a provider value set through
     * setting 3.
     */
    @Override
    public LiveStreamType liveStreamType() {
        if (contextRef == null || contextRef.get() == null) {
            return LiveStreamType.MaxValue;
        }

        return liveStreamCore.liveStreamType;
    }

    /**
     * Command counterpart of configLiveStreamParam, with kind digit 2: per-case checks and
     * bookkeeping, then forwarding to the engine when res is OK. Query cases answer through a
     * MediaFoundationBiFunction passed as value, with callbackFunc as its second argument, and are
     * forwarded afterwards too.
     */
    @Override
    public ResultCode performLiveStreamCommand(LiveStreamSettingType cmdType, Object value, Object callbackFunc) {
        if (contextRef == null || contextRef.get() == null) {
            return ResultCode.GenericError;
        }else if (liveStreamCore == null) {
            Log.e("GenericError mLiveStreamCore is null");
            return ResultCode.GenericError;
        }else if (liveStreamCore.pipeline == null) {
            Log.e("NoPipelineError pipeline is null");
            return ResultCode.NoPipelineError;
        }else if(cmdType.getIntValue() % 10000 / 1000 != 2){
            MiscUtils.logLiveStreamSetting("CommandTypeMismatch paramType=", cmdType);
            return ResultCode.CommandTypeMismatch;
        }

        ResultCode res = ResultCode.OK;
        // cases are ordinals of LiveStreamSettingType
        switch (cmdType.ordinal())
        {
            // Only checks for an Object[2] of Doubles; the engine acts on it.
            case 33:
                if(!(value instanceof Object[])){
                    res = ResultCode.CommandTypeMismatch;
                }else{
                    Object[] picSource = (Object[]) value;
                    if (picSource.length != 2) {
                        res = ResultCode.CommandTypeMismatch;
                    }else if (!(picSource[0] instanceof Double) || !(picSource[1] instanceof Double)){
                        res = ResultCode.CommandTypeMismatch;
                    }
                }
                break;
            case 34:
                Log.e("Android not Support");
                break;
            // Toggles the stored camera facing, where any value other than 1 becomes 1. An engine
            // must exist, and it then receives the command.
            case 42:
                if(liveStream == null){
                    res = ResultCode.GenericError;
                    break;
                }

                if(previewState.cameraFacing == 1) {
                    previewState.cameraFacing = 0;
                }else{
                    previewState.cameraFacing = 1;
                }
                break;
            case 28:
                // The engine refreshes once here, directly, and again receives the command through
                // the common forwarding below.
                if (!(value instanceof SettingsType)) {
                    res = ResultCode.ConfigTypeMismatch;
                    break;
                }
                if(liveStream != null)
                    liveStream.refreshGlobalSetting((SettingsType) value);
                break;
            case 29: {
                if (!(value instanceof HashMap)) {
                    Log.e("queryValue is not HashMap!");
                    res = ResultCode.ParameterTypeMismatch;
                    break;
                }
                // customActionMatched is set only when 'ActionSettingType' holds the exact
                // expected string, and it is never cleared here. A map with another value still
                // returns OK.
                HashMap<Object, Object> actionMap = (HashMap<Object, Object>) value;
                if (!actionMap.containsKey("ActionSettingType")) {
                    Log.e("HashMap not contain key:'ActionSettingType'!");
                    res = ResultCode.ParameterTypeMismatch;
                    break;
                }
                Object actionType = actionMap.get("ActionSettingType");
                if (actionType instanceof String
                        && ((String) actionType).equals("64751930_78FE_11EB_BB39_6C40089D672A")) {
                    liveStreamCore.customActionMatched = true;
                }
                break;
            }
            // Only an Integer is accepted; it is stored as the bitrate and also forwarded.
            case 47:
                if (!(value instanceof Integer))
                    res = ResultCode.CommandTypeMismatch;
                else
                    liveStreamCore.bitrate = (int)value;
                break;
            case 38:
                if(!(value instanceof Boolean)) {
                    res = ResultCode.CommandTypeMismatch;
                    MiscUtils.logLiveStreamSetting("CommandTypeMismatch :", cmdType);
                    break;
                }
                liveStreamCore.familyPk = (Boolean) value;
                Log.e("isFamilyPK "+liveStreamCore.familyPk);
                break;
            // Needs an engine. The speaker choice is applied at once and then also forwarded.
            case 117:
                if(liveStream == null) {
                    res = ResultCode.GenericError;
                    Log.e("mLiveStream is null");
                } else if (!(value instanceof Boolean)) {
                    res = ResultCode.CommandTypeMismatch;
                    MiscUtils.logLiveStreamSetting("CommandTypeMismatch :", cmdType);
                } else
                    liveStream.setUseSpeaker((boolean)value);
                break;
            // The torch goes to the engine directly and again through forwarding. Without an
            // engine the call still returns OK.
            case 44:
                if (!(value instanceof Boolean)) {
                    res = ResultCode.CommandTypeMismatch;
                    break;
                }
                if(liveStream != null)
                    liveStream.enableTorch((boolean)value);

                break;
            // Opens the preview. With no engine and no recording, the pipeline is asked for a push
            // URL, which can build an engine through the URL setting; if none appears, a
            // KronosStream engine is made as the default. With recording on, the engine is a
            // RecordingLiveStream over an empty parsed URL, and the type is VideoRecorder.
            case 30:
                if(liveStream == null) {
                    if(!liveStreamCore.recordingEnabled) {
                        MiscUtils.logLiveStreamSetting("mLiveStream is null cmdType:", cmdType);
                        liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.renderTarget, LiveStreamSettingType.EventCommonRequireStreamPushURL, 0);
                        if(liveStream == null) {
                            Log.e("mLiveStream is null cmdType:" + cmdType + "new defualt MediaFoundationLiveStreamKronosImp()");
                            liveStream = new MediaFoundationLiveStreamKronosImp();
                            liveStreamCore.liveStreamType = LiveStreamType.KronosStream;
                            previewState.beautyManager.setEngine(liveStream);
                        }
                    } else {
                        liveStream = new RecordingLiveStream();
                        liveStreamCore.streamParser = SDKToolkit.parseUrl("", liveStreamCore.streamParser);
                        liveStreamCore.liveStreamType = LiveStreamType.VideoRecorder;
                    }
                }

                // A container or a surface must exist. The pipeline is asked once to provide one;
                // if neither appears, the result is GenericError.
                if(previewState.container == null && previewState.surface == null) {
                    liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.renderTarget, LiveStreamSettingType.EventCommonRequireStreamSurface, 0);
                    if(previewState.container == null && previewState.surface == null) {
                        Log.e("GenericError viewGroup or Surface is null");
                        res = ResultCode.GenericError;
                        break;
                    }
                }

                // With a ready surface of positive size, the preview is marked running, the
                // lifecycle handler is added, the engine's context is refreshed and the command is
                // forwarded. Otherwise the request is parked in mirrored and OK is returned
                // unforwarded; onSurfaceTextureAvailable replays it. With only a container set,
                // this is the usual path until the TextureView surface exists.
                if(previewState.surface != null && previewState.width > 0 && previewState.height > 0){
                    previewState.torchOn = true;
                    LifecycleChangeListener.getInstance().addListener(lifecycleHandler);
                    liveStream.initLegacyContext(this);
                } else {
                    // the preview is opened once the surface becomes available
                    previewState.mirrored = true;
                    Log.e("TextureView is not ready!");
                    return ResultCode.OK;
                }
                break;
            case 31:
                if(liveStream == null) {
                    res = ResultCode.GenericError;
                    break;
                }

                // Closing the preview clears the running mark. The lifecycle handler stays
                // registered until stopLiveStream.
                previewState.torchOn = false;
                break;
            case 43: {
                // Stream switch with an Object[2] of {url, provider}, whose elements are cast
                // directly. The provider check mirrors the URL setting. AutoFromURL is stored as
                // the type itself and leaves sourceUrl unchanged; otherwise the resolved type and
                // the URL are adopted.
                if (!(value instanceof Object[])) {
                    res = ResultCode.CommandTypeMismatch;
                    break;
                }
                Object[] switchInfo = (Object[]) value;
                if (switchInfo.length != 2) {
                    res = ResultCode.CommandTypeMismatch;
                    break;
                }
                String switchUrl = (String) switchInfo[0];
                LiveStreamType providerType = (LiveStreamType) switchInfo[1];
                // The URL is not reparsed here, so a link-path based type still follows the
                // earlier URL's parser.
                LiveStreamType urlType = resolveLiveStreamType(switchUrl);
                ResultCode providerRes;
                if (providerType == LiveStreamType.AutoFromURL) {
                    liveStreamCore.liveStreamType = providerType;
                    providerRes = ResultCode.OK;
                } else if (providerType == LiveStreamType.ZegoProvider && urlType != LiveStreamType.ZegoStream && urlType != LiveStreamType.ZegoAudioOnly) {
                    Log.e("checkProvider error not ZegoProvider");
                    providerRes = ResultCode.GenericError;
                } else if (providerType == LiveStreamType.KronosProvider && urlType != LiveStreamType.KronosAudioOnly && urlType != LiveStreamType.KronosStream && urlType != LiveStreamType.KronosVRLive) {
                    Log.e("checkProvider error not KronosProvider");
                    providerRes = ResultCode.GenericError;
                } else if (providerType == LiveStreamType.RTMPStream && urlType != LiveStreamType.RTMPStream) {
                    Log.e("checkProvider error not RTMPStream");
                    providerRes = ResultCode.GenericError;
                } else if (providerType == LiveStreamType.AudioRecorder && urlType != LiveStreamType.AudioRecorder) {
                    Log.e("checkProvider error not AudioRecorder");
                    providerRes = ResultCode.GenericError;
                } else if (providerType == LiveStreamType.VideoRecorder && urlType != LiveStreamType.VideoRecorder) {
                    Log.e("checkProvider error not VideoRecorder");
                    providerRes = ResultCode.GenericError;
                } else {
                    liveStreamCore.liveStreamType = urlType;
                    liveStreamCore.sourceUrl = switchUrl;
                    providerRes = ResultCode.OK;
                }
                if (providerRes != ResultCode.OK) {
                    res = providerRes;
                    break;
                }
                // Once the provider check passes, the engine is dropped and rebuilt. liveStream is
                // set to null first, so createLiveStream builds a new one instead of keeping the
                // current one.
                stopLiveStream();
                liveStream = null;
                res = createLiveStream();
                if (res != ResultCode.OK) {
                    Log.e("genHandler ret:" + res);
                    break;
                }
                res = fillParamByUrl();
                if (res != ResultCode.OK) {
                    Log.e("fillParamByUrl ret:" + res);
                    break;
                }
                // The new engine's preview is opened and the engine started directly, without this
                // facade's preview and start checks. flag is set so a return to the foreground
                // restarts it, and the switch command itself is then also forwarded to it below.
                liveStream.initLegacyContext(this);
                liveStream.performLiveStreamCommand(LiveStreamSettingType.CommandCommonOpenCameraPreviewWithoutParam, 0, callbackFunc);
                liveStream.startLiveStream();
                LifecycleChangeListener.getInstance().addListener(lifecycleHandler);
                liveStreamCore.flag = true;
                break;
            }
            case 45:
                if(!(value instanceof Object[])) {
                    res = ResultCode.CommandTypeMismatch;
                    MiscUtils.logLiveStreamSetting("CommandTypeMismatch:", cmdType);
                    break;
                }
                Object[] attendInfo = (Object[])value;
                if(attendInfo.length != 2){
                    MiscUtils.appendIntAndLog(MiscUtils.newBuilder("CommandTypeMismatch, length"), attendInfo.length);
                    res = ResultCode.CommandTypeMismatch;
                    break;
                }
                if(liveStream == null) {
                    Log.e("mLiveStream is null");
                    res = ResultCode.GenericError;
                    break;
                }
                // Stores the pair, with elements cast directly. An engine must exist even though
                // only liveStreamCore is written.
                liveStreamCore.configA = (String)attendInfo[0];
                liveStreamCore.configB = (Long)attendInfo[1];
                break;
            // Queries 51 to 53 and 55 to 58 share one shape. Each needs an engine and requires
            // value's class to declare exactly the named MediaFoundationBiFunction type. It calls
            // apply with the answer and callbackFunc and only logs a non-OK reply, so res stays OK
            // and the command is still forwarded.
            case 51:
                if(liveStream == null) {
                    res = ResultCode.GenericError;
                    break;
                }
                if(!hasBiFunctionType(value,"<java.lang.Boolean, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")){
                    res = ResultCode.ParameterTypeMismatch;
                    break;
                }
                if(((MediaFoundationBiFunction) value).apply(liveStream.isPlayingMusic(), callbackFunc) != ResultCode.OK)
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                break;
            case 52:
                if(liveStream == null) {
                    res = ResultCode.GenericError;
                    break;
                }
                if(!hasBiFunctionType(value,"<java.lang.Long, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")){
                    res = ResultCode.ParameterTypeMismatch;
                    break;
                }
                if(((MediaFoundationBiFunction) value).apply(liveStream.getMusicDuration(), callbackFunc) != ResultCode.OK)
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                break;
            case 53:
                Log.e("CommandCommonBackgroundMusicQueryCurrentPositionWithFunc");

                if(liveStream == null) {
                    res = ResultCode.GenericError;
                    Log.e("mLiveStream is null");
                    break;
                }

                if(!hasBiFunctionType(value,"<java.lang.Long, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")){
                    Log.e("checkAttachmentTypes ParameterTypeMismatch");
                    res = ResultCode.ParameterTypeMismatch;
                    break;
                }

                if(((MediaFoundationBiFunction) value).apply(liveStream.getCurrentMusicPos(), callbackFunc) != ResultCode.OK)
                    Log.e("callbackFunc return value is not ResultCode.OK");
                break;
            case 54: {
                // counts the callback signatures that were served
                int matched = 1;
                if (hasBiFunctionType(value, "<java.lang.Boolean, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    MediaFoundationBiFunction function = (MediaFoundationBiFunction) value;
                    Boolean notSending = false;
                    MediaFoundationLiveStreamBase current = liveStream;
                    if (function.apply(current != null ? Boolean.valueOf(current.isSending()) : notSending, callbackFunc) != ResultCode.OK) {
                        Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                    }
                } else {
                    matched = 0;
                }
                if (hasBiFunctionType(value, "<java.util.HashMap<java.lang.String, java.lang.Boolean>, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    HashMap<String, Boolean> status = new HashMap<>();
                    MediaFoundationLiveStreamBase current = liveStream;
                    if (current == null) {
                        status.put("AudioCapture", false);
                        status.put("VideoCapture", false);
                        status.put("LiveStreamPublish", false);
                    } else {
                        Boolean sending = current.isSending();
                        status.put("AudioCapture", sending);
                        // Video capture is reported from the preview-running mark, not from the
                        // engine.
                        status.put("VideoCapture", previewState.torchOn);
                        status.put("LiveStreamPublish", sending);
                    }
                    if (((MediaFoundationBiFunction) value).apply(status, callbackFunc) != ResultCode.OK) {
                        Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                    }
                    matched++;
                }
                if (matched <= 0) {
                    res = ResultCode.ParameterTypeMismatch;
                    Log.e("checkAttachmentTypes ParameterTypeMismatch");
                }
                break;
            }
            case 55:
                if(liveStream == null) {
                    res = ResultCode.GenericError;
                    break;
                }
                if(!hasBiFunctionType(value,"<com.wellara.mediafoundation.MediaFoundationLiveStream$LiveStreamCameraCaptureParameters, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")){
                    res = ResultCode.ParameterTypeMismatch;
                    break;
                }
                if(((MediaFoundationBiFunction) value).apply(liveStream.getCaptureParameters(), callbackFunc) != ResultCode.OK)
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                break;
            case 56:
                if(liveStream == null) {
                    res = ResultCode.GenericError;
                    break;
                }
                if(!hasBiFunctionType(value,"<java.lang.String, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")){
                    res = ResultCode.ParameterTypeMismatch;
                    break;
                }
                if(((MediaFoundationBiFunction) value).apply(liveStreamCore.sourceUrl, callbackFunc) != ResultCode.OK)
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                break;
            case 57:
                if(liveStream == null) {
                    res = ResultCode.GenericError;
                    Log.e("mLiveStream is null");
                    break;
                }
                if(!hasBiFunctionType(value,"<java.lang.Integer, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")){
                    res = ResultCode.ParameterTypeMismatch;
                    MiscUtils.logLiveStreamSetting("checkAttachmentTypes ParameterTypeMismatch ", cmdType);
                    break;
                }
                if(((MediaFoundationBiFunction) value).apply(liveStream.getVoicePower(), callbackFunc) != ResultCode.OK)
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                break;
            case 58:
                if(liveStream == null) {
                    res = ResultCode.GenericError;
                    Log.e("mLiveStream is null");
                    break;
                }
                if(!hasBiFunctionType(value,"<java.lang.Integer, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")){
                    res = ResultCode.ParameterTypeMismatch;
                    MiscUtils.logLiveStreamSetting("checkAttachmentTypes ParameterTypeMismatch ", cmdType);
                    break;
                }
                if(((MediaFoundationBiFunction) value).apply(liveStream.getNetWorkLevel(), callbackFunc) != ResultCode.OK)
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                break;
            case 59:
                // The beauty manager is handed out even while no engine exists.
                if(!hasBiFunctionType(value,"<torviNor.beauty.BeautyManager, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")){
                    res = ResultCode.ParameterTypeMismatch;
                    break;
                }
                if(((MediaFoundationBiFunction) value).apply(previewState.beautyManager, callbackFunc) != ResultCode.OK)
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                break;
            // Builds a per-effect allow list from device config. Without hardcode support all four
            // effects are false; without beauty support only FaceBeauty is present, as false.
            // Otherwise FaceBeauty is true, FaceReshape and Sticker are false when face effects
            // are unsupported, and each remaining candidate becomes true only if
            // isSupportPreprocess accepts its number. A candidate that fails is left out of the
            // map rather than set false.
            case 60: {
                if(!hasBiFunctionType(value,"<java.util.HashMap<com.wellara.mediafoundation.MediaFoundationLiveStream$LiveStreamBeautyEffectType, java.lang.Boolean>, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")){
                    Log.e("ParameterTypeMismatch CommandCommonQueryBeautyAllowListInfoWithFunc");
                    res = ResultCode.ParameterTypeMismatch;
                    break;
                }
                MediaFoundationBiFunction function = (MediaFoundationBiFunction) value;
                HashMap<LiveStreamBeautyEffectType, Boolean> allowList = new HashMap<>();
                int sdkInt = Build.VERSION.SDK_INT;
                if (AdaptConfigMgr.getInstance().SupportHardcode()) {
                    if (AdaptConfigMgr.getInstance().SupportBeauty()) {
                        allowList.put(LiveStreamBeautyEffectType.FaceBeauty, true);
                        // effect type -> preprocess flag checked against the device config
                        HashMap<LiveStreamBeautyEffectType, Integer> candidates = new HashMap<>();
                        if (CameraPreviewUtils.isFaceEffectSupported(MediaFoundationImpl.getInstance("0.1.1.2").getAppContext())) {
                            candidates.put(LiveStreamBeautyEffectType.FaceReshape, 4);
                            candidates.put(LiveStreamBeautyEffectType.Sticker, 8);
                        } else {
                            allowList.put(LiveStreamBeautyEffectType.FaceReshape, false);
                            allowList.put(LiveStreamBeautyEffectType.Sticker, false);
                        }
                        candidates.put(LiveStreamBeautyEffectType.Filter, 2);
                        for (Map.Entry<LiveStreamBeautyEffectType, Integer> entry : candidates.entrySet()) {
                            if (AdaptConfigMgr.getInstance().isSupportPreprocess(entry.getValue())) {
                                allowList.put(entry.getKey(), true);
                            }
                        }
                    } else {
                        allowList.put(LiveStreamBeautyEffectType.FaceBeauty, false);
                        Log.e("SupportBeauty: " + AdaptConfigMgr.getInstance().SupportBeauty());
                    }
                } else {
                    allowList.put(LiveStreamBeautyEffectType.FaceBeauty, false);
                    allowList.put(LiveStreamBeautyEffectType.FaceReshape, false);
                    allowList.put(LiveStreamBeautyEffectType.Sticker, false);
                    allowList.put(LiveStreamBeautyEffectType.Filter, false);
                }
                if (function.apply(allowList, callbackFunc) != ResultCode.OK)
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                break;
            }
            case 61:
                if(!hasBiFunctionType(value,"<java.lang.Object, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")){
                    res = ResultCode.ParameterTypeMismatch;
                    MiscUtils.logLiveStreamSetting("ParameterTypeMismatch ", cmdType);
                    break;
                }
                // The flags array itself is passed, indexed by effect int value, so a callback
                // that writes to it changes previewState.
                if(((MediaFoundationBiFunction) value).apply(previewState.beautyEffectFlags, callbackFunc) != ResultCode.OK)
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                break;
            case 62:
                if(!hasBiFunctionType(value,"<java.lang.String, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")){
                    res = ResultCode.ParameterTypeMismatch;
                    break;
                }
                if(((MediaFoundationBiFunction) value).apply(previewState.modelPath, callbackFunc) != ResultCode.OK)
                    Log.d("MediaFoundation", "callbackFunc return value is not ResultCode.OK");
                break;
            case 63: {
                if (!(value instanceof Object[])) {
                    res = ResultCode.ParameterTypeMismatch;
                    break;
                }
                // Audit data as an Object of at least six elements, {source, target, extra, level,
                // toast text, detail}, each cast directly; extra elements are ignored.
                Object[] auditInfo = (Object[]) value;
                if (auditInfo.length < 6) {
                    res = ResultCode.ParameterTypeMismatch;
                    break;
                }
                String auditSource = (String) auditInfo[0];
                String auditTarget = (String) auditInfo[1];
                String auditExtra = (String) auditInfo[2];
                int auditLevel = (Integer) auditInfo[3];
                String toastMessage = (String) auditInfo[4];
                String auditDetail = (String) auditInfo[5];
                // Posted to the main thread. Only levels 4 and 5 act: the pipeline, read when the
                // task runs, gets a toast event with {level, message}, and AuditUtils is notified.
                // Other levels are accepted and ignored.
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (auditLevel == 4 || auditLevel == 5) {
                        Pipeline pipeline = liveStreamCore.pipeline;
                        if (pipeline != null) {
                            pipeline.onLiveStreamEvent(this, liveStreamCore.renderTarget,
                                    LiveStreamSettingType.EventCommonForbidToastWithStruct,
                                    new Object[]{auditLevel, toastMessage});
                        }
                        AuditUtils.getInstance().outerNotifyRequest(auditSource, auditTarget, auditExtra, auditLevel, auditDetail);
                    }
                });
                break;
            }
            default:
                break;
        }

        // Same forwarding rule as for settings: any case that left res OK reaches the engine,
        // whose result is returned.
        if(res == ResultCode.OK) {
            if (liveStream != null) {
                res = liveStream.performLiveStreamCommand(cmdType, value, callbackFunc);
            }
        }
        return res;
    }

    /**
     * Starts streaming on an existing, idle engine. In order: the guards, the push URL unless
     * recording, a view for KronosStream or ZegoStream, a context refresh, a preview for video
     * types, the lifecycle hookup for audio types, then flag and the engine's own start.
     */
    @Override
    public ResultCode startLiveStream() {
        MiscUtils.appendAndLog(MiscUtils.newBuilder("startLiveStream() "), liveStreamCore.sourceUrl);

        if (contextRef == null || contextRef.get() == null) {
            return ResultCode.GenericError;
        }else if (liveStreamCore == null) {
            Log.e("GenericError mLiveStreamCore is null");
            return ResultCode.GenericError;
        }else if (liveStreamCore.pipeline == null) {
            Log.e("NoPipelineError pipeline is null");
            return ResultCode.NoPipelineError;
        }else if (liveStream == null || liveStream.isSending()){
            Log.e("isSending...");
            return ResultCode.GenericError;
        }

        // Recording sessions need no push URL; others ask the pipeline once and fail with
        // NoLiveStreamPushURL if it supplies none.
        if (!liveStreamCore.recordingEnabled && liveStreamCore.sourceUrl == null) {
            liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.renderTarget, LiveStreamSettingType.EventCommonRequireStreamPushURL, 0);
            if (liveStreamCore.sourceUrl == null) {
                return ResultCode.NoLiveStreamPushURL;
            }
        }

        // Only KronosStream and ZegoStream ask for a view, and after asking they accept only a
        // container, not a bare surface.
        if(previewState.container == null && previewState.surface == null) {
            if (liveStreamCore.liveStreamType == LiveStreamType.KronosStream || liveStreamCore.liveStreamType == LiveStreamType.ZegoStream) {
                liveStreamCore.pipeline.onLiveStreamEvent(this, liveStreamCore.renderTarget, LiveStreamSettingType.EventCommonRequireStreamSurface, 0);
                if (previewState.container == null) {
                    return ResultCode.GenericError;
                }
            }
        }

        liveStream.initLegacyContext(this);
        if(liveStreamCore.liveStreamType == LiveStreamType.KronosStream || liveStreamCore.liveStreamType == LiveStreamType.ZegoStream
                || liveStreamCore.liveStreamType == LiveStreamType.RTMPStream || liveStreamCore.liveStreamType == LiveStreamType.VideoRecorder) {
            // open the preview first when it is not running yet
            if(!previewState.torchOn && !liveStreamCore.previewSuppressed) {
                // The preview opens through this facade's own command, which also adds the
                // lifecycle handler; previewSuppressed skips it. A parked preview still returns
                // OK, so the start goes ahead before the surface is ready.
                ResultCode res = performLiveStreamCommand(LiveStreamSettingType.CommandCommonOpenCameraPreviewWithoutParam, 0, liveStreamCore.renderTarget);
                if (res != ResultCode.OK) {
                    Log.e("startPreview fail before startLiveStream ret=" + res);
                    return res;
                }
            }
        }

        // Audio-only types open no preview, so the handler is added here instead. The test reads
        // the engine's own type rather than the stored one.
        if(liveStream.liveStreamType() == LiveStreamType.KronosAudioOnly ||
                liveStream.liveStreamType() == LiveStreamType.ZegoAudioOnly ||
                liveStream.liveStreamType() == LiveStreamType.AudioRecorder)
            LifecycleChangeListener.getInstance().addListener(lifecycleHandler);

        // Set before the engine's start result is known; the foreground handler reads it to decide
        // on a restart.
        liveStreamCore.flag = true;
        return liveStream.startLiveStream();
    }

    /**
     * Removes the lifecycle handler before the guards, so it is detached even when the call then
     * fails. For video types the preview-running mark is cleared, and flag is cleared for all
     * types, so a later foreground return does not restart.
     */
    @Override
    public ResultCode stopLiveStream() {
        Log.e("stopLiveStream()");
        LifecycleChangeListener.getInstance().removeListener(lifecycleHandler);

        if (contextRef == null || contextRef.get() == null) {
            return ResultCode.GenericError;
        }else if (liveStreamCore == null) {
            Log.e("GenericError mLiveStreamCore is null");
            return ResultCode.GenericError;
        }else if (liveStreamCore.pipeline == null) {
            Log.e("NoPipelineError pipeline is null");
            return ResultCode.NoPipelineError;
        }

        if (liveStreamCore.liveStreamType == LiveStreamType.KronosStream || liveStreamCore.liveStreamType == LiveStreamType.ZegoStream
                || liveStreamCore.liveStreamType == LiveStreamType.RTMPStream || liveStreamCore.liveStreamType == LiveStreamType.VideoRecorder) {
            previewState.torchOn = false;
        }
        liveStreamCore.flag    = false;

        if(liveStream != null) {
            return liveStream.stopLiveStream();
        }
        return ResultCode.OK;
    }

    /**
     * Sets pendingFlag only for LiveStreamType ordinal 5. Ordinals 3 and 4, and all others, leave
     * state unchanged, and the result is always OK.
     */
    public final ResultCode fillParamByUrl() {
         ResultCode res = ResultCode.OK;
        // cases are ordinals of LiveStreamType
        switch (liveStreamCore.liveStreamType.ordinal()) {
            case 3:
                break;
            case 4:
                break;
            case 5:
                liveStreamCore.pendingFlag = true;
                break;
        }
        return res;
    }

    /**
     * Checks whether a callback value declares the expected MediaFoundationBiFunction type. A null
     * value gives false. The typeName text must match exactly, including the ', ' separators and
     * '$' for nested classes, as in '<java.lang.Long, java.lang.Object,
     * com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>'.
     */
    public final boolean hasBiFunctionType(Object actualTypeParam, String typeName) {
        String biFunctionType = MiscUtils.concat("com.wellara.mediafoundation.MediaFoundationBiFunction", typeName);

        Type[] types = null;
        if (actualTypeParam != null) {
            types = actualTypeParam.getClass().getGenericInterfaces();
        }

        if (types != null)
        {
            boolean found = false;
            for (Type type : types)
            {
                // This matches only the generic interfaces declared directly by the value's own
                // class, by exact string compare against
                // "com.wellara.mediafoundation.MediaFoundationBiFunction<...>". A class that inherits
                // the interface from a superclass, or a lambda whose class exposes no type
                // arguments, does not match.
                if (type.toString().compareTo(biFunctionType) == 0)
                {
                    found = true;
                    break;
                }
            }
            if (!found) {
                // A miss clears types, so the single return gives false.
                types = null;
            }
        }

        return types != null;
    }

    /**
     * Reads the default display's pixel size through the facade's context. The full-screen render
     * modes size against this instead of the parent.
     */
    public static int[] getScreenSize(MediaFoundationLiveStreamLegacy instance) {
        WindowManager wm = (WindowManager) instance.liveStreamCore.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        int[] screenSize = new int[2];
        screenSize[0] = metrics.widthPixels;
        screenSize[1] = metrics.heightPixels;
        return screenSize;
    }

    /**
     * Sizes and offsets the TextureView inside its parent for a frame size and render mode. It
     * returns early when the view has no parent or a dimension is -1. The work is posted to the
     * parent so it reads measured sizes. In rect, left and top hold the offset, while right and
     * bottom hold width and height, not edges.
     */
    public final void setVideoRenderMode(int videoWidth, int videoHeight, final LiveStreamPreviewRenderMode mode) {
        final ViewGroup parent     = (ViewGroup) previewState.textureView.getParent();
        final int         finalVideoWidth        = videoWidth;
        final int         finalVideoHeight       = videoHeight;
        if(parent == null || finalVideoWidth == -1 || finalVideoHeight == -1) {
            MiscUtils.appendIntAndLog(new StringBuilder().append("setVideoRenderMode fail viewGroup=").append(parent).append(",videoWidth=").append(finalVideoWidth).append(",videoHeight="), finalVideoHeight);
            return;
        }

        parent.post(new Runnable() {
            @Override
            public void run() {
                int pWidth = parent.getMeasuredWidth();
                int pHeight = parent.getMeasuredHeight();
                Log.e("viewGroup pWidth=" + pWidth + ",pHeight=" + pHeight);
                FloatRect rect = null;
                // AspectFit scales the frame to fit inside the parent and centres it. Example: a
                // 720x1280 frame in a 1080x1080 parent gives scale1 0.667 < scale2 1.185. So width
                // = 1080/1280*720 = 607.5, left = -(607.5-1080)/2 = 236.25, top = 0 and height =
                // 1080.
                if (mode == LiveStreamPreviewRenderMode.AspectFit) {
                    float frameWidth = finalVideoWidth;
                    float frameHeight = finalVideoHeight;
                    FloatRect localRect = new FloatRect(0.0F, 0.0F, pWidth, pHeight);
                    // An unmeasured parent, with zero width or height, yields a zero-size rect
                    // until the mode is applied again.
                    if ((localRect.right == 0.0F) || (localRect.bottom == 0.0F)) {
                        rect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
                    } else {
                        float scale1 = frameWidth / localRect.right;
                        float scale2 = frameHeight / localRect.bottom;
                        if (scale1 > scale2) {
                            float scaled = localRect.right / frameWidth * frameHeight;
                            rect = new FloatRect(0.0F, -(scaled - localRect.bottom) / 2.0F, localRect.right, scaled);
                        } else if (scale1 < scale2) {
                            float scaled = localRect.bottom / frameHeight * frameWidth;
                            rect = new FloatRect(-(scaled - localRect.right) / 2.0F, 0.0F, scaled, localRect.bottom);
                        }  else {
                            localRect.left = 0.0F;
                            localRect.top = 0.0F;
                            rect = localRect;
                        }
                    }
                } else if (mode == LiveStreamPreviewRenderMode.AspectFill) {
                    // AspectFill takes the opposite branch, so the frame covers the parent and the
                    // overflow sits at negative offsets. Example: 720x1280 in 1080x1080 gives
                    // height = 1080/720*1280 = 1920, top = -(1920-1080)/2 = -420 and width = 1080.
                    float frameWidth = finalVideoWidth;
                    float frameHeight = finalVideoHeight;
                    FloatRect localRect = new FloatRect(0.0F, 0.0F, pWidth, pHeight);
                    if ((localRect.right == 0.0F) || (localRect.bottom == 0.0F)) {
                        rect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
                    } else {
                        float scale1 = frameWidth / localRect.right;
                        float scale2 = frameHeight / localRect.bottom;
                        if (scale1 > scale2) {
                            float scaled = localRect.bottom / frameHeight * frameWidth;
                            rect = new FloatRect(-(scaled - localRect.right) / 2.0F, 0.0F, scaled, localRect.bottom);
                        } else if (scale1 < scale2) {
                            float scaled = localRect.right / frameWidth * frameHeight;
                            rect = new FloatRect(0.0F, -(scaled - localRect.bottom) / 2.0F, localRect.right, scaled);
                        } else {
                            localRect.left = 0.0F;
                            localRect.top = 0.0F;
                            rect = localRect;
                        }
                    }
                } else if (mode == LiveStreamPreviewRenderMode.AspectFillAnchorTopLeft) {
                    // The top-left anchored fill rect is whatever Predicates.cover returns for the
                    // frame rect and the parent rect.
                    rect = Predicates.cover(new FloatRect(0.0F, 0.0F, finalVideoWidth, finalVideoHeight),
                            new FloatRect(0.0F, 0.0F, pWidth, pHeight));
                } else if (mode == LiveStreamPreviewRenderMode.FullScreenAspectFill) {
                    // Same arithmetic as AspectFill, but against the screen size from
                    // getScreenSize instead of the parent.
                    int[] screenSize = getScreenSize(MediaFoundationLiveStreamLegacy.this);
                    float frameWidth = finalVideoWidth;
                    float frameHeight = finalVideoHeight;
                    FloatRect localRect = new FloatRect(0.0F, 0.0F, screenSize[0], screenSize[1]);

                    if ((localRect.right == 0.0F) || (localRect.bottom == 0.0F)) {
                        rect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
                    } else {
                        float scale1 = frameWidth / localRect.right;
                        float scale2 = frameHeight / localRect.bottom;
                        if (scale1 > scale2) {
                            float scaled = localRect.bottom / frameHeight * frameWidth;
                            rect = new FloatRect(-(scaled - localRect.right) / 2.0F, 0.0F, scaled, localRect.bottom);
                        } else if (scale1 < scale2) {
                            float scaled = localRect.right / frameWidth * frameHeight;
                            rect = new FloatRect(0.0F, -(scaled - localRect.bottom) / 2.0F, localRect.right, scaled);
                        } else {
                            localRect.left = 0.0F;
                            localRect.top = 0.0F;
                            rect = localRect;
                        }
                    }
                } else if (mode == LiveStreamPreviewRenderMode.FullScreenAspectFillAnchorTopLeft) {
                    // As the anchored fill above, against the screen size.
                    int[] screenSize = getScreenSize(MediaFoundationLiveStreamLegacy.this);
                    rect = Predicates.cover(new FloatRect(0.0F, 0.0F, finalVideoWidth, finalVideoHeight),
                            new FloatRect(0.0F, 0.0F, screenSize[0], screenSize[1]));
                } else if (mode == LiveStreamPreviewRenderMode.FullScreenAspectFit) {
                    // Same arithmetic as AspectFit, against the screen size.
                    int[] screenSize = getScreenSize(MediaFoundationLiveStreamLegacy.this);
                    float frameWidth = finalVideoWidth;
                    float frameHeight = finalVideoHeight;
                    FloatRect localRect = new FloatRect(0.0F, 0.0F, screenSize[0], screenSize[1]);
                    if ((localRect.right == 0.0F) || (localRect.bottom == 0.0F)) {
                        rect = new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
                    } else {
                        float scale1 = frameWidth / localRect.right;
                        float scale2 = frameHeight / localRect.bottom;
                        if (scale1 > scale2) {
                            float scaled = localRect.right / frameWidth * frameHeight;
                            rect = new FloatRect(0.0F, -(scaled - localRect.bottom) / 2.0F, localRect.right, scaled);
                        } else if (scale1 < scale2) {
                            float scaled = localRect.bottom / frameHeight * frameWidth;
                            rect = new FloatRect(-(scaled - localRect.right) / 2.0F, 0.0F, scaled, localRect.bottom);
                        } else {
                            localRect.left = 0.0F;
                            localRect.top = 0.0F;
                            rect = localRect;
                        }
                    }
                } else if (mode == LiveStreamPreviewRenderMode.FullScreenFill) {
                    // Stretches to the full screen size regardless of aspect.
                    int[] screenSize = getScreenSize(MediaFoundationLiveStreamLegacy.this);
                    rect = new FloatRect(0.0F, 0.0F, screenSize[0], screenSize[1]);
                } else {
                    // Any other mode fills the parent exactly.
                    rect = new FloatRect(0.0F, 0.0F, pWidth, pHeight);
                }

                // Only RelativeLayout, FrameLayout and LinearLayout params are replaced; any other
                // type keeps the old params. The right and bottom margins reuse the left and top
                // values.
                ViewGroup.LayoutParams params = previewState.textureView.getLayoutParams();
                if (params instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams((int) rect.right, (int) rect.bottom);
                    params2.setMargins((int) rect.left, (int) rect.top, (int) rect.left, (int) rect.top);
                    previewState.textureView.setLayoutParams(params2);
                } else if (params instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams((int) rect.right, (int) rect.bottom);
                    params2.setMargins((int) rect.left, (int) rect.top, (int) rect.left, (int) rect.top);
                    previewState.textureView.setLayoutParams(params2);
                }  else if(params instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((int) rect.right, (int) rect.bottom);
                    params2.setMargins((int) rect.left, (int) rect.top, (int) rect.left, (int) rect.top);
                    previewState.textureView.setLayoutParams(params2);
                }
                Log.e("viewGroup setLayoutParams x=" + rect.left + ",y="+rect.top + ",width="+rect.right + ",height="+rect.bottom );
            }
        });
    }

    /**
     * Reacts to the app moving between foreground and background. It holds its owner weakly and
     * does nothing once the owner is gone.
     */
    public class LifecycleHandler implements LifecycleChangeListener.Listener {
        public WeakReference<MediaFoundationLiveStreamLegacy> owner                = null;
        public LifecycleHandler(MediaFoundationLiveStreamLegacy owner) {
            this.owner  = new WeakReference<MediaFoundationLiveStreamLegacy>(owner);
        }

        /**
         * Rebuilds a running preview and restarts a stream that was started and not stopped.
         */
        @Override
        public void onBecameForeground() {
            Log.e("onBecameForeground()");

            MediaFoundationLiveStreamLegacy owner = this.owner.get();
            if(owner == null) return;

            // When a preview was running, the engine is discarded and rebuilt; setting liveStream
            // to null makes createLiveStream build anew. The unqualified createLiveStream and
            // liveStreamCore refer to the enclosing instance, to which this non-static inner class
            // is bound.
            if (owner.previewState.torchOn && owner.liveStream != null) {
                owner.liveStream = null;
                ResultCode res = ResultCode.OK;
                res = createLiveStream();
                if (res != ResultCode.OK) {
                    Log.e("genHandler ret:" + res);
                    return;
                }

                owner.liveStream.initLegacyContext(owner);
                owner.liveStream.performLiveStreamCommand(LiveStreamSettingType.CommandCommonOpenCameraPreviewWithoutParam, 0,owner.liveStreamCore.renderTarget);
                Log.e("onBecameForeground CommandCommonOpenCameraPreviewWithoutParam");
            }

            // Video types restart only when flag shows streaming was started and not stopped, and
            // previewSuppressed is off.
            if(owner.liveStreamCore.liveStreamType == LiveStreamType.KronosStream || owner.liveStreamCore.liveStreamType == LiveStreamType.ZegoStream
                    || owner.liveStreamCore.liveStreamType == LiveStreamType.RTMPStream || liveStreamCore.liveStreamType == LiveStreamType.VideoRecorder) {
                if(owner.liveStreamCore.flag && !liveStreamCore.previewSuppressed) {
                    owner.liveStream.startLiveStream();
                    Log.e("onBecameForeground mLiveStream.startLiveStream()");
                }
            }
        }

        /**
         * For video types, the engine is stopped directly instead of through stopLiveStream, so
         * flag and the handler registration survive and onBecameForeground can restart. Audio-only
         * and other types keep running.
         */
        @Override
        public void onBecameBackground() {
            Log.e("onBecameBackground()");

            MediaFoundationLiveStreamLegacy owner = this.owner.get();
            if(owner == null || owner.liveStream == null) {
                return;
            }
            if(owner.liveStreamCore.liveStreamType == LiveStreamType.KronosStream || owner.liveStreamCore.liveStreamType == LiveStreamType.ZegoStream
                    || owner.liveStreamCore.liveStreamType == LiveStreamType.RTMPStream || liveStreamCore.liveStreamType == LiveStreamType.VideoRecorder) {
                owner.liveStream.stopLiveStream();
                Log.e("onBecameBackground mLiveStream.stopLiveStream()");
            }
        }

    }
}
