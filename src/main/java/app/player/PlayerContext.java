/*
 * Wraps one owner's playback requests around a concrete media player chosen from the stream URL,
 * and renders video into a TextureView it owns. A URL set through configPlayerParam is parsed,
 * mapped to a PlayerType by resolvePlayerType, built into a player by createPlayer and turned into
 * stream fields by fillParamsByUrl. startPlayback then registers that player in the static players
 * list under lock and starts it. Player callbacks arrive in onVideoEvent and are passed on as
 * pipeline events, so configPlayerPipeline must run before configuration, commands, start or stop
 * can succeed. Commands go through performPlayerCommand to parseCommandParam, and the TextureView
 * listener can resume a start that waited for a surface.
 */
package app.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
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

import com.google.common.base.Predicates;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig.PlayerType;
import com.wellara.mediafoundation.MediaFoundationConfig.ResultCode;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.wellara.mediafoundation.MediaFoundationSettings;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationPlayerBase;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationPlayerIJKImp;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationPlayerKronosImp;
import com.wellara.mediafoundation.mediafoundation.MediaFoundationZegoPlayerImp;
import com.quavatro.meelivevideo.AuditUtils;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.StreamParser;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import media.player.camera.FloatRect;

import support.util.MiscUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

/**
 * Every public entry point first checks that the owning PlayerWrapper is still reachable through
 * ownerRef. Once the owner has been collected, these methods return GenericError, or MaxValue in
 * the case of playerType(), and change no state.
 */
public class PlayerContext implements MediaFoundationPlayer, VideoEvent.EventListener {
    /**
     * Shared playback state. Several field names don't match what the code stores in them: name
     * holds the URL that was set, speed holds the playback volume (0 to 100), initialized holds
     * the mute flag, and muted is the flag startPlayback sets when it puts off a start until a
     * surface exists.
     */
    public MediaFoundationPlayerBase.PlayerCoreInfo coreInfo = new MediaFoundationPlayerBase.PlayerCoreInfo();
    /**
     * Per-URL options. Configuration ordinals 41 to 44 and 46 fill these fields, and stopPlayback
     * resets them.
     */
    public MediaFoundationPlayerBase.PlayerOptions vodInfo = new MediaFoundationPlayerBase.PlayerOptions();
    /**
     * Stream fields for the Zego player types. timeout holds the app id and -1 means unset, as
     * startPlayback tests. keyData holds the Base64-decoded sign key. fillParamsByUrl fills host,
     * token, port, sourceUrl and playUrl.
     */
    public MediaFoundationPlayerBase.PlayerStreamInfo zegoInfo = new MediaFoundationPlayerBase.PlayerStreamInfo();
    /**
     * Kronos stream fields. url holds the room id and bufferState holds the slot, both set by
     * fillParamsByUrl. paused and ready decide how the stream joins, and startTime and
     * syncClientType come from configuration ordinal 40.
     */
    public MediaFoundationPlayerBase.PlayerRoomState streamInfo = new MediaFoundationPlayerBase.PlayerRoomState();

    /**
     * Registry of every started player across all PlayerContext instances, read by
     * setAllPlayerVolume. It is touched only under lock. stopPlayback sets it to null once it is
     * empty, and the constructor creates it again when null.
     */
    public static Vector<MediaFoundationPlayerBase> players;
    /**
     * The current implementation. It is null until createPlayer runs, and stopPlayback and a URL
     * switch set it back to null.
     */
    public MediaFoundationPlayerBase player;
    /**
     * The view this context renders into. A container set through configuration ordinal 1 holds
     * it, and its surface reaches the player through surfaceListener.
     */
    public TextureView textureView = null;
    /**
     * Held weakly so this context never keeps its owner alive. Owner settings such as
     * state.playerType are read through it.
     */
    public WeakReference<PlayerWrapper> ownerRef = null;
    /**
     * A static monitor, so every instance shares it. It guards players and player creation.
     * synchronized (this.lock) elsewhere locks the same object.
     */
    public static final Object lock = new Object();

    /**
     * Decoded video size. It stays at -1 until the first-render event (602) reads it from the
     * player, and updateRenderLayout does nothing while either value is -1.
     */
    public int videoWidth = -1;
    public int videoHeight = -1;

    /**
     * Builds a fresh stream parser and takes the application context and user id from the
     * MediaFoundationImpl singleton. It pushes both into SDKToolkit and creates the TextureView.
     * No player exists until a URL is configured.
     */
    public PlayerContext(PlayerWrapper obj) {
        ownerRef = new WeakReference(obj);
        coreInfo.streamParser = new StreamParser();
        MediaFoundationImpl foundation = MediaFoundationImpl.getInstance("0.1.1.2");
        coreInfo.context = foundation.getAppContext();
        // A null uid becomes the empty string, so SDKToolkit.setUID never receives null from here.
        coreInfo.url = foundation.state.uid != null ? foundation.state.uid : "";
        SDKToolkit.setUID(this.coreInfo.url);
        SDKToolkit.setApplicationContext(this.coreInfo.context);
        this.textureView = new TextureView(this.coreInfo.context);
        // The listener is attached before the view is added to any container, so the first
        // surface-available callback is never missed.
        this.textureView.setSurfaceTextureListener(this.surfaceListener);

        // The registry is created lazily under the shared lock, because several contexts may be
        // constructed on different threads.
        synchronized (lock) {
            if (players == null) {
                players = new Vector<>();
            }
        }
    }

    /**
     * Maps a URL to a concrete PlayerType and checks it against any type already requested in
     * coreInfo.playerType. On success it stores the concrete type there. Callers must have run
     * SDKToolkit.parseUrl first, because the link path is read from coreInfo.streamParser.
     */
    public final ResultCode resolvePlayerType(String url) {
        PlayerType tmpPlayerType;
        if (TextUtils.isEmpty(url)) {
            Log.e("getProvider url is empty");
            tmpPlayerType = PlayerType.MaxValue;
        } else {
            // The parsed link path wins over the URL text. A value of 1 or 2 selects a Zego type
            // even for an http or rtmp URL.
            int linkPath = coreInfo.streamParser.getLinkPath();
            if (linkPath == 1) {
                tmpPlayerType = PlayerType.ZegoAudioOnly;
            } else if (linkPath == 2) {
                tmpPlayerType = PlayerType.ZegoStream;
            } else if (!url.contains("krns://") || SDKToolkit.getIntValue(1000) != 1) {
                if (url.contains("krns://")) {
                    tmpPlayerType = PlayerType.IJKPlayerKronosStream;
                } else if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("rtmp://")) {
                    tmpPlayerType = PlayerType.IJKPlayerHttpFlv;
                } else if (url.contains("sdcard") || url.contains("storage")) {
                    tmpPlayerType = PlayerType.IJKPlayerDiskFile;
                } else {
                    tmpPlayerType = PlayerType.MaxValue;
                    Log.e("not support this Provider!");
                }
            } else {
                tmpPlayerType = PlayerType.IJKPlayerKronosAudioOnly;
            }
        }
        // An unsupported URL, including an empty one, fails before coreInfo.playerType is touched.
        if (tmpPlayerType == PlayerType.MaxValue) {
            MiscUtils.logErrorConcat("checkProvider Protocol of url is not support: ", url);
            return ResultCode.GenericError;
        } else if (coreInfo.playerType == PlayerType.IJKPlayerProvider && tmpPlayerType != PlayerType.IJKPlayerHttpFlv && tmpPlayerType != PlayerType.IJKPlayerKronosAudioOnly && tmpPlayerType != PlayerType.IJKPlayerKronosStream && tmpPlayerType != PlayerType.IJKPlayerDiskFile) {
            Log.e(MiscUtils.newBuilder("checkProvider player type not match playerType=").append(coreInfo.playerType).toString());
            return ResultCode.GenericError;
        } else if (coreInfo.playerType == PlayerType.ZegoProvider && tmpPlayerType != PlayerType.ZegoAudioOnly && tmpPlayerType != PlayerType.ZegoStream) {
            Log.e(MiscUtils.newBuilder("checkProvider player type not match playerType=").append(coreInfo.playerType).toString());
            return ResultCode.GenericError;
        } else {
            PlayerType type = coreInfo.playerType;
            // A requested type that reaches this point and is not null, MaxValue or AutoFromURL
            // must equal the resolved type exactly. For example, asking for IJKPlayerHttpFlv and
            // passing "/sdcard/a.mp4", which resolves to IJKPlayerDiskFile, fails here.
            if (!(type == null || type == PlayerType.MaxValue || type == PlayerType.AutoFromURL || tmpPlayerType == type)) {
                Log.e(MiscUtils.newBuilder("checkProvider url is not match playerType=").append(coreInfo.playerType).append(",url=").append(url).toString());
                return ResultCode.GenericError;
            }
            // The concrete type replaces the requested one, and createPlayer and fillParamsByUrl
            // both switch on it.
            coreInfo.playerType = tmpPlayerType;
            Log.e(MiscUtils.newBuilder("playerType=").append(coreInfo.playerType).toString());
            return ResultCode.OK;
        }
    }

    /**
     * Loads the Zego app id, sign key and environment flag from the foundation's custom action
     * settings into zegoInfo. It changes nothing unless the setting is a HashMap whose
     * ActionSettingType equals the fixed matchStr. Each key is optional, and a value of the wrong
     * type is skipped without error.
     */
    public final void fetchZegoAuth() {
        MediaFoundationImpl foundation = MediaFoundationImpl.getInstance("0.1.1.2");
        Object queryValue = foundation.getSetting(MediaFoundationSettings.SettingsType.CustomActionSettingWithHashMap, null);
        // An absent setting arrives as null here, because null is passed as the default, and it is
        // rejected by this check.
        if (!(queryValue instanceof HashMap)) {
            Log.e("getZegoAuthor error queryValue is not HashMap!");
            return;
        }
        HashMap<String, Object> paramMap = (HashMap) queryValue;
        String matchStr = "ece08c3e-2997-11eb-90af-63a5f2b1ce47";
        if (!paramMap.containsKey("ActionSettingType")) {
            Log.e("getZegoAuthor error HashMap not contain key:'ActionSettingType'!");
            return;
        }
        Object item = paramMap.get("ActionSettingType");
        if (!(item instanceof String) || !((String) item).equals(matchStr)) {
            Log.e("getZegoAuthor error matchStr is invalid!");
            return;
        }
        if (paramMap.containsKey("ZegoAppId")) {
            Object tmpValue = paramMap.get("ZegoAppId");
            if (tmpValue instanceof Long) {
                // The app id is stored in zegoInfo.timeout, the field that startPlayback compares
                // with -1.
                this.zegoInfo.timeout = ((Long) tmpValue).longValue();
            }
        }
        if (paramMap.containsKey("ZegoSignKey")) {
            Object tmpValue2 = paramMap.get("ZegoSignKey");
            if (tmpValue2 instanceof String) {
                // Android's Base64.decode throws IllegalArgumentException on malformed input, and
                // nothing here catches it.
                this.zegoInfo.keyData = Base64.decode((String) tmpValue2, 0);
            }
        }
        if (paramMap.containsKey("ZegoProductEnv")) {
            Object tmpValue3 = paramMap.get("ZegoProductEnv");
            if (tmpValue3 instanceof Boolean) {
                // The flag is stored inverted: ZegoProductEnv true leaves secure false.
                // startPlayback asks the pipeline about the product environment only while secure
                // is false.
                this.zegoInfo.secure = !((Boolean) tmpValue3).booleanValue();
            }
        }
    }

    public final String applyForcePushAudio(String url) {
        if (SDKToolkit.getForcePushAudio()) {
            if (url.startsWith("krns://")) {
                return MiscUtils.concat(url, "&ikKnFM=1");
            }
            if (url.contains("ikPath=")) {
                return url.replace("ikPath=2", "ikPath=1");
            }
        }
        return url;
    }

    /**
     * Applies one configuration value. It needs a live owner and a pipeline, and the type's
     * thousands digit must be 1. Some ordinals are validated and stored here; any ordinal not
     * listed passes straight to the player. A value is forwarded to the player only when the local
     * step returned OK.
     */
    @Override
    public ResultCode configPlayerParam(PlayerSettingType paramType, Object value) {
        WeakReference<PlayerWrapper> weakReference = this.ownerRef;
        if (weakReference != null && weakReference.get() != null) {
            if (coreInfo != null) {
                String url;
                if (coreInfo.pipeline != null) {
                    // Configuration types carry 1 in the thousands digit of their int value. For
                    // example, 1005 gives 1005 % 10000 / 1000 = 1 and is accepted, while 12003
                    // gives 2003 / 1000 = 2 and is rejected with ConfigTypeMismatch.
                    if (((paramType.getIntValue() % 10000) / 1000) != 1) {
                        MiscUtils.logPlayerSetting("configPlayerParam ConfigTypeMismatch paramType：", paramType);
                        return ResultCode.ConfigTypeMismatch;
                    } else {
                        ResultCode code = ResultCode.OK;
                        // The cases match on the enum's ordinal, not its int value, so reordering
                        // PlayerSettingType constants changes which branch runs.
                        switch (paramType.ordinal()) {
                            // Ordinal 46 takes a Boolean download-only flag and then sets up the
                            // short-video cache for MediaFoundationPlayerIJKImp, using the
                            // configured size limit and directory.
                            case 46:
                                if (!(value instanceof Boolean)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                    break;
                                } else {
                                    vodInfo.downloadOnly = (Boolean)value;
                                    Log.e(MiscUtils.newBuilder("user set downloadOnlyFlag:").append(vodInfo.downloadOnly).toString());
                                    MediaFoundationImpl foundation = MediaFoundationImpl.getInstance("0.1.1.2");
                                    // The default size limit is 50 MiB, which is 52,428,800 bytes.
                                    // It is replaced only when the setting comes back as a Long.
                                    long queryDefault = 50L * 1024 * 1024;
                                    Object queryValue = foundation.getSetting(MediaFoundationSettings.SettingsType.ShortVideoCacheFileDataSizeWithLong, queryDefault);
                                    if (queryValue instanceof Long) {
                                        queryDefault = ((Long) queryValue).longValue();
                                    }
                                    Context appContext = foundation.getAppContext();
                                    // With no application context the result becomes GenericError,
                                    // so the value is not forwarded to the player.
                                    // setShortVideoCache still runs with whatever directory the
                                    // setting returns.
                                    if (appContext == null) {
                                        code = ResultCode.GenericError;
                                        Log.e("appContext is null Please make sure appContext has set!");
                                    }
                                    String fallbackPath = null;
                                    if (appContext != null) {
                                        // The external files directory is used only when external
                                        // storage reports "mounted" and getExternalFilesDir
                                        // returns non-null. Otherwise the path is built under the
                                        // internal files directory, appended by
                                        // MiscUtils.appendFilesDir.
                                        if (Environment.getExternalStorageState().equals("mounted")) {
                                            File externalFilesDir = appContext.getExternalFilesDir(null);
                                            if (externalFilesDir != null) {
                                                fallbackPath = MiscUtils.appendTwoStrings(new StringBuilder().append(externalFilesDir.getAbsolutePath()).append(File.separator).append("inkesdk").append(File.separator).append("shortVideo"), File.separator, "cache");
                                            } else {
                                                StringBuilder sbBuilder = new StringBuilder();
                                                MiscUtils.appendFilesDir(appContext, sbBuilder);
                                                fallbackPath = MiscUtils.appendTwoStrings(sbBuilder.append(File.separator).append("inkesdk").append(File.separator).append("shortVideo"), File.separator, "cache");
                                            }
                                        } else {
                                            StringBuilder sbBuilder = new StringBuilder();
                                            MiscUtils.appendFilesDir(appContext, sbBuilder);
                                            fallbackPath = MiscUtils.appendTwoStrings(sbBuilder.append(File.separator).append("inkesdk").append(File.separator).append("shortVideo"), File.separator, "cache");
                                        }
                                        // The fallback directory is created at once, even when a
                                        // configured directory later overrides it.
                                        File file = new File(fallbackPath);
                                        if (!file.exists()) {
                                            file.mkdirs();
                                        }
                                    }
                                    // A configured directory is used only when it is a String, and
                                    // fallbackPath is passed as the default.
                                    Object queryValue2 = foundation.getSetting(MediaFoundationSettings.SettingsType.ShortVideoCacheStorageDirectoryWithString, fallbackPath);
                                    MediaFoundationPlayerIJKImp.setShortVideoCache((String) (queryValue2 instanceof String ? queryValue2 : fallbackPath), queryDefault);
                                    break;
                                }
                            case 2:
                                if (!(value instanceof String)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;

                                } else {
                                    // The player type the owner was asked for is copied in first,
                                    // so resolvePlayerType checks the URL against it.
                                    PlayerWrapper pc = this.ownerRef.get();
                                    this.coreInfo.playerType = pc.state.playerType;
                                    // The URL is rewritten and parsed before resolvePlayerType
                                    // runs, because that method reads the link path from the new
                                    // parser.
                                    url = (String) value;
                                    url = applyForcePushAudio(url);
                                    this.coreInfo.streamParser = SDKToolkit.parseUrl(url, this.coreInfo.streamParser);
                                    code = resolvePlayerType(url);
                                    if (code == ResultCode.OK) {
                                        // createPlayer returns OK and keeps the old instance when
                                        // a player already exists, so a second URL on a live
                                        // context reuses the player built for the first.
                                        code = this.createPlayer();
                                        if (code == ResultCode.OK) {
                                            code = this.fillParamsByUrl(url);
                                            if (code == ResultCode.OK) {
                                                // The URL is recorded only after all three steps
                                                // succeed. An empty name later makes startPlayback
                                                // ask the pipeline for a URL.
                                                this.coreInfo.name = url;
                                                MiscUtils.appendAndLog(MiscUtils.newBuilder("user set url:"), this.coreInfo.name);
                                            }
                                        }
                                    }
                                }
                                break;

                            // Ordinal 3 stores a String in streamInfo.cacheInfo, which the log
                            // calls the target user id.
                            case 3:
                                if (!(value instanceof String)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    this.streamInfo.cacheInfo = (String)value;
                                    MiscUtils.appendAndLog(MiscUtils.newBuilder("user set targetUserID:"), this.streamInfo.cacheInfo);
                                }
                                break;

                            // Ordinal 4 writes the type both here and to the owner's state. A
                            // later URL set copies it back from the owner, as case 2 does, so this
                            // request still applies then.
                            case 4:
                                if (!(value instanceof PlayerType)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    coreInfo.playerType = (PlayerType)value;
                                    this.ownerRef.get().state.playerType = (PlayerType)value;
                                    Log.e(MiscUtils.newBuilder("user set player type:").append(coreInfo.playerType).toString());
                                }
                                break;

                            // Ordinal 1 accepts either a container or a ready Surface. A container
                            // gets a SurfaceReattachTask posted to its UI queue, and the
                            // TextureView's surface arrives later through surfaceListener.
                            case 1:
                                if (value instanceof ViewGroup) {
                                    this.coreInfo.container = (ViewGroup)value;
                                    this.coreInfo.container.post(new SurfaceReattachTask(this));
                                    Log.e("user set surface:" + coreInfo.container);
                                } else if (value instanceof Surface) {
                                    Surface surface = (Surface) value;
                                    Log.e(MiscUtils.newBuilder("mCoreInfo.surface:").append(coreInfo.surface).toString());
                                    Log.e("surface:" + surface);
                                    if (coreInfo.surface != null) {
                                        Log.e(MiscUtils.newBuilder("equals:").append(coreInfo.surface.equals(surface)).toString());
                                    }
                                    // The player is told about a new surface only when one was
                                    // already stored and differs from the new one. The first
                                    // surface is picked up from coreInfo when the player starts.
                                    if (player != null && coreInfo.surface != null && !coreInfo.surface.equals(surface)) {
                                        player.updateSurface(surface);
                                    }
                                    coreInfo.surface = surface;
                                    Log.e(MiscUtils.newBuilder("user set surface:").append(coreInfo.surface).toString());
                                } else {
                                    code = ResultCode.ParameterTypeMismatch;
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                }
                                break;

                            // Ordinal 5 changes the render mode and re-lays out the TextureView at
                            // once. This has no effect until the first-render event has set
                            // videoWidth and videoHeight.
                            case 5:
                                if (!(value instanceof PlayerVideoRenderMode)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    coreInfo.renderMode = (PlayerVideoRenderMode)value;
                                    this.updateRenderLayout(this.videoWidth, this.videoHeight, this.coreInfo.renderMode);
                                    Log.e("user set videoRenderMode:" + coreInfo.renderMode);
                                }
                                break;

                            // Ordinal 6 sets the volume, with 0 to 100 inclusive accepted. For
                            // example, 100 is stored and applied, while 101 returns
                            // ParameterInvalid and is neither stored nor forwarded.
                            case 6:
                                if (!(value instanceof Integer)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    int speed = (Integer)value;
                                    if (speed >= 0 && speed <= 100) {
                                        coreInfo.speed = speed;
                                        if (player != null) {
                                            player.setPlaybackVolume(coreInfo.speed);
                                        }
                                        MiscUtils.appendAndLogInt(MiscUtils.newBuilder("user set playbackVolume:"), coreInfo.speed);
                                    } else {
                                        code = ResultCode.ParameterInvalid;
                                    }
                                }
                                break;
                            // Ordinal 7 takes a Boolean that is stored in coreInfo.initialized and
                            // applied as the mute state of any existing player.
                            case 7:
                                if (!(value instanceof Boolean)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    coreInfo.initialized = (Boolean)value;
                                    if (player != null) {
                                        player.setPlaybackMute(coreInfo.initialized);
                                    }
                                    Log.e(MiscUtils.newBuilder("user set playbackVolume:").append(coreInfo.initialized).toString());
                                }
                                break;
                            // Ordinal 8 stores an Integer buffer size. It is only recorded here
                            // and then forwarded.
                            case 8:
                                if (!(value instanceof Integer)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    coreInfo.bufferSize = (Integer)value;
                                    MiscUtils.appendAndLogInt(MiscUtils.newBuilder("user set playbackVolume:"), coreInfo.bufferSize);
                                }
                                break;
                            // Ordinal 9 stores the decoder type. Because only this field changes,
                            // a player that was already built keeps its decoder unless its own
                            // configPlayerParam acts on the forwarded value.
                            case 9:
                                if (!(value instanceof PlayerVideoDecoderType)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    coreInfo.decoderType = (PlayerVideoDecoderType)value;
                                    Log.e(MiscUtils.newBuilder("user set videoDecoderType:").append(coreInfo.decoderType).toString());
                                }
                                break;
                            // Ordinals 10 and 11 are only type-checked here: a String[] or a
                            // HashMap. The value itself is handled by the player.
                            case 10:
                                if (!(value instanceof String[])) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                }
                                break;
                            case 11:
                                if (!(value instanceof HashMap)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                }
                                break;
                            // Ordinal 40 needs a long[] of at least three entries. Entry 0 is
                            // stored as its decimal string in streamInfo.url, entry 1 becomes
                            // startTime, and entry 2 picks Master or Slave by int value. For
                            // example, {42, 1000, x} stores "42" and 1000; an x that matches
                            // neither value leaves syncClientType as it was.
                            case 40:
                                if (!(value instanceof long[])) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    long[] longArr = (long[]) value;
                                    if (longArr.length < 3) {
                                        code = ResultCode.ParameterTypeMismatch;
                                        break;
                                    }
                                    streamInfo.url = MiscUtils.newBuilder("").append(longArr[0]).toString();
                                    streamInfo.startTime = longArr[1];
                                    if (longArr[2] == PlayerStreamSyncClientType.Master.getIntValue()) {
                                        streamInfo.syncClientType = PlayerStreamSyncClientType.Master;
                                    } else if (longArr[2] == PlayerStreamSyncClientType.Slave.getIntValue()) {
                                        streamInfo.syncClientType = PlayerStreamSyncClientType.Slave;
                                    }
                                    Log.e(MiscUtils.newBuilder("user set clientType:").append(streamInfo.syncClientType).toString());
                                }
                                break;
                            // Ordinals 41 to 44 fill vodInfo fields that the player reads. The log
                            // texts name their meaning, but the fields receiving them are volume,
                            // videoHeight, muted and videoWidth.
                            case 43:
                                if (!(value instanceof Float)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    vodInfo.volume = (Float)value;
                                    Log.e(MiscUtils.newBuilder("user set playerPlaybackRate:").append(vodInfo.volume).toString());
                                }
                                break;
                            case 42:
                                if (!(value instanceof Integer)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    vodInfo.videoHeight = (Integer)value;
                                    MiscUtils.appendAndLogInt(MiscUtils.newBuilder("user set diskVODAudioStartPosition:"), vodInfo.videoHeight);
                                }
                                break;
                            case 41:
                                if (!(value instanceof Boolean)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    vodInfo.muted = (Boolean)value;
                                    Log.e(MiscUtils.newBuilder("user set vodPlaybackLoop:").append(vodInfo.muted).toString());
                                }
                                break;
                            case 44:
                                if (!(value instanceof Integer)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    vodInfo.videoWidth = (Integer)value;
                                    MiscUtils.appendAndLogInt(MiscUtils.newBuilder("user set diskVODAudioFadeOutDuration:"), vodInfo.videoWidth);
                                }
                                break;
                            // Ordinals 59 to 61 set the Zego app id, sign key and room values
                            // directly. startPlayback skips fetchZegoAuth once timeout is not -1
                            // and keyData is non-empty.
                            case 59:
                                if (!(value instanceof Long)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    zegoInfo.timeout = ((Long)value).longValue();
                                    Log.e(MiscUtils.newBuilder("user set appID:").append(zegoInfo.timeout).toString());
                                }
                                break;
                            case 60:
                                if (!(value instanceof String)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    // Android's Base64.decode throws IllegalArgumentException on
                                    // malformed input, so a bad key string escapes this method as
                                    // an exception.
                                    this.zegoInfo.keyData = Base64.decode((String)value, 0);
                                    Log.e(MiscUtils.newBuilder("user set signKey:").append(this.zegoInfo.keyData).toString());
                                }
                                break;
                            case 61:
                                if (!(value instanceof String)) {
                                    MiscUtils.logPlayerSetting("ParameterTypeMismatch paramType=", paramType);
                                    code = ResultCode.ParameterTypeMismatch;
                                } else {
                                    this.zegoInfo.playUrl = (String)value;
                                    MiscUtils.appendAndLog(MiscUtils.newBuilder("user set zegoRoomID:"), this.zegoInfo.playUrl);
                                }
                                break;
                            default:
                                break;
                        }


                        // Forwarding happens only after local validation succeeds. A URL set
                        // therefore reaches the player that was just created.
                        if (code == ResultCode.OK && this.player != null) {
                            code = this.player.configPlayerParam(paramType, value);
                        }

                        return code;
                    }
                } else {
                    Log.e("configPlayerParam pipeline is null");
                    return ResultCode.NoPipelineError;
                }
            } else {
                Log.e("configPlayerParam mCoreInfo is null");
                return ResultCode.GenericError;
            }
        } else {
            Log.e("configPlayerParam mPlayerContext is null");
            return ResultCode.GenericError;
        }
    }

    /**
     * Records the pipeline that receives every player event, along with the userData passed back
     * with each event. Passing null is rejected. Calling it again replaces the previous pipeline.
     */
    @Override
    public ResultCode configPlayerPipeline(Pipeline param, Object userData) {
        WeakReference<PlayerWrapper> weakReference = this.ownerRef;
        if (weakReference != null && weakReference.get() != null) {
            if (param == null) {
                Log.e("configPlayerPipeline Pipeline is null!");
                return ResultCode.ParameterInvalid;
            } else if (this.coreInfo == null) {
                Log.e("configPlayerPipeline mCoreInfo is null");
                return ResultCode.GenericError;
            } else {
                this.coreInfo.pipeline = param;
                this.coreInfo.target = userData;
                Log.e("pipeline=" + param + ",userData=" + userData);
                return ResultCode.OK;
            }
        } else {
            Log.e("configPlayerPipeline mPlayerContext is null");
            return ResultCode.GenericError;
        }
    }

    /**
     * Receives numeric events from the player, registered through setPlayerListener in
     * createPlayer, and passes them to the pipeline as typed events. Buffering, start-playing and
     * alive events carry the current wall-clock time. Event numbers not handled below are only
     * logged.
     */
    @Override
    public void onVideoEvent(int event) {
        Log.e("onVideoEvent eventCode=" + event);

        Pipeline pip = this.coreInfo.pipeline;
        if (pip == null) {
            Log.e("onVideoEvent Pipeline is null EventCode=" + event);
            return;
        } else {
            if (event == 5) {
                // Event 5 maps to buffering.
                pip.onPlayerEvent(this, this.coreInfo.target, PlayerSettingType.EventCommonPlayerStateBuffering, System.currentTimeMillis());
            } else if (event == 6) {
                // A replay event that arrives after stop has cleared the player is dropped.
                if (this.player != null) {
                    // Event 6 maps to replaying and reports the player's cache duration.
                    pip.onPlayerEvent(this, this.coreInfo.target, PlayerSettingType.EventCommonPlayerStateReplaying, this.player.getCacheDuration());
                }
            } else if (event == 19) {
                // Event 19 signals completion. A live Kronos stream is not allowed to end: its
                // player is stopped, removed from the registry, rebuilt with the same type and
                // started again, all before the finish event is sent.
                if (this.coreInfo.playerType == PlayerType.IJKPlayerKronosStream && this.player != null) {
                    Log.e("Living stream get STREAM_COMPLETE info start to reset");
                    this.player.stopPlayback();
                    synchronized (lock) {
                        if (players != null) {
                            Iterator iter = players.iterator();
                            while (true) {
                                boolean hasNext = iter.hasNext();
                                if (!hasNext) {
                                    break;
                                }
                                MediaFoundationPlayerBase impPlayer = (MediaFoundationPlayerBase)iter.next();
                                if (impPlayer == this.player) {
                                    players.remove(impPlayer);
                                    break;
                                }
                            }
                        }
                        this.player = null;
                    }

                    // If rebuilding fails, the method returns here. The pipeline then gets no
                    // finish event, and this.player stays null.
                    ResultCode code = this.createPlayer();
                    if (code != ResultCode.OK) {
                        return;
                    }

                    synchronized (lock) {
                        if (players != null) {
                            players.add(this.player);
                        }
                    }

                    this.player.startPlayback();
                }

                // The finish event is sent for every player type, including a Kronos stream that
                // was just restarted.
                this.coreInfo.pipeline.onPlayerEvent(this, this.coreInfo.target, PlayerSettingType.EventCommonPlayerStateFinish, System.currentTimeMillis());
            } else if (event != 602) {
                if (event == 604) {
                    pip.onPlayerEvent(this, this.coreInfo.target, PlayerSettingType.EventCommonPlayerStateStartPlaying, System.currentTimeMillis());
                } else if (event == 4096) {
                    pip.onPlayerEvent(this, this.coreInfo.target, PlayerSettingType.EventCommonPlayerStateAliveNotify, System.currentTimeMillis());
                }
            } else if (this.player == null) {
                Log.e("VIDEO_FIRST_RENDERING mPlayer is null no setVideoRenderMode!");
            } else {
                // The size is read before the layout update so the aspect calculations use the
                // decoded frame.
                this.videoWidth = this.player.getWidth();
                this.videoHeight = this.player.getHeight();
                this.updateRenderLayout(this.videoWidth, this.videoHeight, this.coreInfo.renderMode);
                this.coreInfo.pipeline.onPlayerEvent(this, this.coreInfo.target, PlayerSettingType.EventAndroidVideoFirstRender, this.player.getRenderFirstFrameTime());
            }
        }
    }

    /**
     * Runs a command after the same owner and pipeline checks as configuration. Command types need
     * 2 in the thousands digit of their int value; for example, 2019 % 10000 / 1000 = 2. All other
     * types return CommandTypeMismatch.
     */
    @Override
    public ResultCode performPlayerCommand(PlayerSettingType cmdType, Object param, Object userData) {
        WeakReference<PlayerWrapper> weakReference = this.ownerRef;
        if (weakReference != null && weakReference.get() != null) {
            if (this.coreInfo == null) {
                Log.e("performPlayerCommand mCoreInfo is null");
                return ResultCode.GenericError;
            } else if (this.coreInfo.pipeline == null) {
                Log.e("performPlayerCommand pipeline is null");
                return ResultCode.NoPipelineError;
            } else {
                int intValue = cmdType.getIntValue();
                if (((intValue % 10000) / 1000) == 2) {
                    ResultCode result = this.parseCommandParam(cmdType, param, userData);
                    return result;
                } else {
                    MiscUtils.logPlayerSetting("performPlayerCommand cmdType=", cmdType);
                    return ResultCode.CommandTypeMismatch;
                }
            }
        } else {
            return ResultCode.GenericError;
        }
    }

    /**
     * Reports the running implementation's own type, not coreInfo.playerType. It returns MaxValue
     * before a URL has built a player and again after stopPlayback.
     */
    @Override
    public PlayerType playerType() {
        WeakReference<PlayerWrapper> weakReference = this.ownerRef;
        if (weakReference != null && weakReference.get() != null) {
            if (this.coreInfo == null) {
                Log.e("playerType mCoreInfo is null");
                return PlayerType.MaxValue;
            } else if (this.player == null) {
                Log.e("playerType impPlayer is null");
                return PlayerType.MaxValue;
            } else {
                return this.player.playerType();
            }
        } else {
            Log.e("playerType mPlayerContext is null");
            return PlayerType.MaxValue;
        }
    }

    /**
     * Starts playback once the URL, render target and stream credentials are in place. When one of
     * these is missing, it asks the pipeline for it and checks again, expecting the pipeline to
     * supply it synchronously through configPlayerParam. It may return OK without starting, when
     * it must first wait for the TextureView surface.
     */
    @Override
    public ResultCode startPlayback() {
        MiscUtils.appendAndLog(new StringBuilder().append(this).append(", startPlayback url:"), this.coreInfo.name);
        WeakReference<PlayerWrapper> weakReference = this.ownerRef;
        if (weakReference == null || weakReference.get() == null) {
            Log.e("startPlayback mPlayerContext is null");
            return ResultCode.GenericError;
        } else if (this.coreInfo == null) {
            Log.e("startPlayback mCoreInfo is null");
            return ResultCode.GenericError;
        } else if (this.coreInfo.pipeline == null) {
            Log.e("startPlayback pipeline is null");
            return ResultCode.NoPipelineError;
        } else {
            // When no URL is set, the pipeline is asked for one. If the name is still empty after
            // that call returns, the result is NoPlayerPullURL.
            if (TextUtils.isEmpty(this.coreInfo.name)) {
                Log.e("startPlayback url is null1");
                this.coreInfo.pipeline.onPlayerEvent(this, this.coreInfo.target, PlayerSettingType.EventCommonRequirePlayerPullURL, 0);
                if (TextUtils.isEmpty(this.coreInfo.name)) {
                    Log.e("startPlayback url is null2");
                    return ResultCode.NoPlayerPullURL;
                }
            }

            // Stream types with video need a container or a surface. The pipeline is asked for a
            // render window once, and GenericError is returned if neither appears.
            if (this.coreInfo.playerType == PlayerType.IJKPlayerKronosStream || this.coreInfo.playerType == PlayerType.ZegoStream) {
                if (this.coreInfo.container == null && this.coreInfo.surface == null) {
                    this.coreInfo.pipeline.onPlayerEvent(this, this.coreInfo.target, PlayerSettingType.EventCommonRequireRenderVideoWindow, 0);
                    Log.e("startPlayback EventCommonRequireRenderVideoWindow viewGroup=" + this.coreInfo.container + ", surface=" + this.coreInfo.surface);
                    if (this.coreInfo.container == null && this.coreInfo.surface == null) {
                        Log.e("startPlayback Display ViewGroup  is null");
                        return ResultCode.GenericError;
                    }
                }
            }

            // The existing comment's deferral is carried by coreInfo.muted.
            // onSurfaceTextureAvailable clears it and calls startPlayback again, and stopPlayback
            // clears it too.
            if (this.coreInfo.playerType == PlayerType.IJKPlayerKronosStream || this.coreInfo.playerType == PlayerType.ZegoStream
                    || this.coreInfo.playerType == PlayerType.IJKPlayerHttpFlv) {
                if (this.coreInfo.container != null && this.coreInfo.surface == null) {
                    // Start later, once the TextureView surface becomes available
                    this.coreInfo.muted = true;
                    return ResultCode.OK;
                }
            }

            // Credentials are checked only for Zego types, and only when the app id is -1 or the
            // key is null or empty on entry.
            if (this.coreInfo.playerType == PlayerType.ZegoStream || this.coreInfo.playerType == PlayerType.ZegoAudioOnly) {
                if ((this.zegoInfo.timeout == -1L || this.zegoInfo.keyData == null || this.zegoInfo.keyData.length == 0)) {
                    this.fetchZegoAuth();
                    // After the fetch, the pipeline is asked whether default credentials may be
                    // used. Only a DisagreeAdvise answer leads to an explicit request for the app
                    // id and secret, followed by one more fetch. Any other answer continues even
                    // without credentials.
                    if (this.zegoInfo.timeout == -1L || this.zegoInfo.keyData == null) {
                        ResultCode ret = this.coreInfo.pipeline.onPlayerEvent(this, this.coreInfo.target, PlayerSettingType.EventZegoUseDefaultAppIdSecret, null);
                        boolean rejectDefault = ret == ResultCode.DisagreeAdvise;
                        if (rejectDefault) {
                            if (this.zegoInfo.timeout == -1L || this.zegoInfo.keyData == null) {
                                this.coreInfo.pipeline.onPlayerEvent(this, this.coreInfo.target, PlayerSettingType.EventZegoRequireAppId, 0);
                                this.coreInfo.pipeline.onPlayerEvent(this, this.coreInfo.target, PlayerSettingType.EventZegoRequireAppSecret, 0);
                                this.fetchZegoAuth();
                                if (this.zegoInfo.timeout == -1L || this.zegoInfo.keyData == null) {
                                    Log.e("startPlayback ZegoNoAPPIDError");
                                    return ResultCode.ZegoLogicError;
                                }

                            }
                        }
                    }

                    // check if need use product environment
                    if (!this.zegoInfo.secure) {
                        // This question sits inside the missing-credentials branch, so it is asked
                        // only when credentials were missing on entry. secure becomes true only
                        // when the pipeline answers DisagreeAdvise.
                        ResultCode result2 = this.coreInfo.pipeline.onPlayerEvent(this, this.coreInfo.target, PlayerSettingType.EventZegoUseProductEnvironment, null);
                        this.zegoInfo.secure = result2 == ResultCode.DisagreeAdvise;
                    }

                }
            }

            // A player must already exist, which normally means a URL was configured.
            // startPlayback never creates one itself.
            if (this.player == null) {
                Log.e("startPlayback impPlayer is null");
                return ResultCode.GenericError;
            }
            // Removing before adding keeps at most one registry entry per player across repeated
            // starts. When the registry is null, for example after the last stop, the player is
            // not registered.
            synchronized (this.lock) {
                if (players != null) {
                    Iterator<MediaFoundationPlayerBase> iterator = players.iterator();
                    while (true) {
                        if (!iterator.hasNext())
                            break;
                        // This local variable hides the field, so this.player is written out for
                        // the comparison.
                        MediaFoundationPlayerBase player = iterator.next();
                        if (player == this.player) {
                            players.remove(player);
                            break;
                        }
                    }
                    players.add(this.player);
                }
            }
            // The context is passed to the player again before starting, and the player's own
            // startPlayback result is returned.
            this.player.initLegacyContext(this);
            return this.player.startPlayback();
        }
    }

    /**
     * Stops the player and resets this context so the next URL resolves from scratch. It does not
     * detach the TextureView, and it keeps the container, surface, volume and render mode.
     */
    @Override
    public ResultCode stopPlayback() {
        Log.e(this + ", stopPlayback");
        ResultCode ret;
        WeakReference<PlayerWrapper> weakReference = this.ownerRef;
        if (weakReference == null || weakReference.get() == null) {
            Log.e("stopPlayback mPlayerContext is null");
            return ResultCode.GenericError;
        } else if (this.coreInfo.pipeline == null) {
            Log.e("stopPlayback pipeline is null");
            return ResultCode.NoPipelineError;
        } else {
            ret = ResultCode.OK;
            if (this.player != null) {
                ret = this.player.stopPlayback();
            }

            // AutoFromURL lets the next resolvePlayerType accept any URL unless a type is
            // requested again.
            this.coreInfo.playerType = PlayerType.AutoFromURL;
            // The parser is dropped. The next URL set or URL switch gets its parser from
            // SDKToolkit.parseUrl, which receives this null.
            this.coreInfo.streamParser = null;
            // Clearing the pending-start flag stops a later surface callback from restarting a
            // stopped context.
            this.coreInfo.muted = false;
            if (this.streamInfo != null) {
                this.streamInfo.reset();
            }

            if (this.vodInfo != null) {
                this.vodInfo.reset();
            }

            if (this.zegoInfo != null) {
                this.zegoInfo.reset();
            }

            synchronized (this.lock) {
                if (players != null) {
                    Iterator<MediaFoundationPlayerBase> iterator = players.iterator();
                    while (true) {
                        if (!iterator.hasNext())
                            break;
                        MediaFoundationPlayerBase player = iterator.next();
                        if (player == this.player) {
                            players.remove(player);
                            break;
                        }
                    }
                }
                // The loop variable of the same name is scoped to the while body, so this
                // assignment clears the field.
                player = null;
                // An empty registry is set to null rather than kept. Later starts find it null
                // until another context's constructor creates it again.
                if (players != null && players.isEmpty()) {
                    players = null;
                }
                return ret;
            }
        }

    }

    /**
     * Copies stream identifiers out of the URL and parser into the stream fields for the resolved
     * type. It switches on the type's ordinal, like createPlayer. Ordinals 1, 2, 4 and 5 need
     * nothing, and any other ordinal is only logged while the result stays OK.
     */
    public final ResultCode fillParamsByUrl(String url) {
        ResultCode ret = ResultCode.OK;
        switch (coreInfo.playerType.ordinal()) {
            case 1:
            case 2:
            case 4:
            case 5:
                break;
            case 8:
            case 9:
            case 10:
                // Only the part before the first '?' is used for the stream id and room id.
                String[] urlSegments = url.split("\\?");
                zegoInfo.host = SDKToolkit.getStreamId(urlSegments[0]);
                zegoInfo.token = SDKToolkit.getRoomId(urlSegments[0]);
                zegoInfo.port = coreInfo.streamParser.getLinkPath();
                // For example, host "abc" and token "r1" give sourceUrl "s-r1-abc" and playUrl
                // "#m-abc".
                zegoInfo.sourceUrl = MiscUtils.newBuilder("s-").append(zegoInfo.token).append("-").append(zegoInfo.host).toString();
                zegoInfo.playUrl = MiscUtils.newBuilder("#m-").append(zegoInfo.host).toString();
                break;
            case 6:
            case 7:
                // Ordinals 6 and 7 read the slot and room id that the Kronos player needs.
                streamInfo.bufferState = coreInfo.streamParser.getSlot();
                streamInfo.url = SDKToolkit.getKrnsRoomID(url);
                String domain = coreInfo.streamParser.getDomain();
                // Java groups this as (domain not empty and equal to "pk") or paused. So a paused
                // stream is marked ready whatever its domain is, and paused is the flag set by
                // command ordinal 18.
                if (!TextUtils.isEmpty(domain) && domain.equals("pk") || streamInfo.paused) {
                    streamInfo.ready = true;
                } else {
                    streamInfo.ready = false;
                }
                // An empty room id or a negative slot fails the URL set. coreInfo.name then stays
                // unset, but the player created just before is kept.
                if (TextUtils.isEmpty(streamInfo.url) || streamInfo.bufferState < 0) {
                    MiscUtils.appendAndLogInt(MiscUtils.newBuilder("get Kronos info error! RoomID:%d").append(streamInfo.url).append(",slot:%d"), streamInfo.bufferState);
                    ret = ResultCode.GenericError;
                }
                break;
            default:
                Log.e(MiscUtils.newBuilder("fillParamByUrl invalid PlayerType:").append(this.coreInfo.playerType).toString());
                break;
        }
        return ret;
    }

    /**
     * Builds the implementation for coreInfo.playerType and makes this context its listener, so
     * its events reach onVideoEvent. It does nothing when a player already exists. It does not
     * register the player; startPlayback or the restart paths do that.
     */
    public final ResultCode createPlayer() {
        Log.e(MiscUtils.newBuilder("genHandler playerType=").append(this.coreInfo.playerType).toString());
        ResultCode ret = ResultCode.OK;
        synchronized (this.lock) {
            if (this.player != null) {
                Log.i("e.i.i.b.r", "genHandler mplayer is not null");
                return ret;
            }
            MediaFoundationImpl foundation = MediaFoundationImpl.getInstance("0.1.1.2");
            // Ordinals 2, 4 and 5 build the IJK implementation, 9 and 10 the Zego one, and 6 and 7
            // the Kronos one. Any other ordinal leaves the player null and returns GenericError.
            switch (coreInfo.playerType.ordinal()) {
                case 2:
                case 4:
                case 5:
                    this.player = new MediaFoundationPlayerIJKImp(foundation.getAppContext());
                    SDKToolkit.setApplicationContext(foundation.getAppContext());
                    break;
                case 9:
                case 10:
                    this.player = new MediaFoundationZegoPlayerImp(foundation.getAppContext());
                    break;
                case 6:
                case 7:
                    this.player = new MediaFoundationPlayerKronosImp(foundation.getAppContext());
                    SDKToolkit.setApplicationContext(foundation.getAppContext());
                    break;
                default:
                    ret = ResultCode.GenericError;
                    Log.e("no match Player Type mCoreInfo.playerType=" + coreInfo.playerType);
                    break;
            }
            // Both calls run only when a player was built, so a failed match leaves no half-set
            // player.
            if (this.player != null) {
                this.player.initLegacyContext(this);
                this.player.setPlayerListener(this);
            }
            return ret;
        }
    }

    /**
     * Validates and runs one command, then forwards it to the player when validation passed. Some
     * commands act locally first: a URL switch, view changes, callbacks fed with player readings,
     * and audit actions posted to the main thread. Any non-OK result is logged and returned
     * without forwarding.
     */
    public ResultCode parseCommandParam(PlayerSettingType cmdType, Object param, Object userData) {

        ResultCode result = ResultCode.OK;
        switch (cmdType.ordinal()) {
            case 19:
                // A missing player is only recorded in result here; the parameter checks below
                // still run. A non-null result later makes the method return before the player is
                // forwarded the command. The switch itself stops the player below only if one exists.
                if (player == null) {
                    MiscUtils.logPlayerSetting("parseCommandParam mplayer has not Generated cmdType=", cmdType);
                    result = ResultCode.GenericError;
                }

                if (!(param instanceof Object[])) {
                    MiscUtils.logPlayerSetting("ParameterTypeMismatch cmdtype=", cmdType);
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                Object[] paramArray = (Object[]) param;
                if (paramArray.length < 2) {
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }

                // The switch needs a String URL first and a PlayerType second. Any other pair
                // returns ParameterTypeMismatch and leaves the current player running.
                if (paramArray[0] instanceof String && paramArray[1] instanceof PlayerType) {
                    if (player != null) {
                        player.stopPlayback();
                    }
                    // The old player is stopped and removed under lock before a new one is built,
                    // so the registry never holds both.
                    synchronized (this.lock) {
                        if (players != null) {
                            Iterator iter = players.iterator();
                            while (iter.hasNext()) {
                                MediaFoundationPlayerBase impPlayer = (MediaFoundationPlayerBase) iter.next();
                                if (impPlayer == player) {
                                    players.remove(impPlayer);
                                    break;
                                }
                            }
                        }
                        this.player = null;
                    }

                    WeakReference<PlayerWrapper> weakReference = this.ownerRef;
                    PlayerWrapper obj = weakReference.get();
                    // Unlike a URL set through configPlayerParam, the requested type comes from
                    // the command array, not the owner's state.
                    coreInfo.playerType = (PlayerType) paramArray[1];
                    String url = (String) paramArray[0];
                    url = applyForcePushAudio(url);
                    coreInfo.streamParser = SDKToolkit.parseUrl(url, coreInfo.streamParser);
                    // These steps mirror configuration ordinal 2, and they stop at the first
                    // failure. A failure after createPlayer leaves the new player built but not
                    // registered.
                    result = resolvePlayerType(url);
                    if (result != ResultCode.OK) {
                        break;
                    }

                    result = createPlayer();
                    if (result != ResultCode.OK) {
                        break;
                    }

                    result = fillParamsByUrl(url);
                    if (result != ResultCode.OK) {
                        break;
                    }

                    coreInfo.name = url;
                    MiscUtils.logErrorConcat("parseCommandParam switch url:", url);
                    // The player is registered here and again inside startPlayback, which removes
                    // it first, so it still appears only once.
                    synchronized (lock) {
                        if (players != null) {
                            players.add(player);
                        }
                    }

                    // The TextureView is put back only if the container no longer holds it. Any
                    // other children are removed, and this runs later on the container's UI queue.
                    if (coreInfo.container != null) {
                        coreInfo.container.post(new Runnable() {
                            @Override
                            public void run() {
                                boolean isNeedResetView = true;
                                int childCount = coreInfo.container.getChildCount();
                                for (int i = 0; i < childCount; i++) {
                                    // Only reference equality with textureView is checked.
                                    if (coreInfo.container.getChildAt(i) == textureView) {
                                        isNeedResetView = false;
                                    }
                                }
                                Log.e("switch Url isNeedResetView=" + isNeedResetView);
                                if (isNeedResetView) {
                                    coreInfo.container.removeAllViews();
                                    coreInfo.container.addView(textureView);
                                }
                            }
                        });
                    }

                    // startPlayback's result is ignored, so result still holds fillParamsByUrl's
                    // OK, and the switch command is forwarded to the new player below.
                    this.startPlayback();
                } else {
                    result = ResultCode.ParameterTypeMismatch;
                }
                break;
            // Takes the TextureView out of its container on the UI queue. With no container it
            // returns GenericError at once, and the shared error log below is not reached.
            case 16:
                final ViewGroup viewGroup = coreInfo.container;
                if (viewGroup == null) {
                    Log.e("CommandCommonRemoveVideoRenderWindowFromContainerWithoutParam viewGroup is null");
                    result = ResultCode.GenericError;
                    return result;
                }
                viewGroup.post(new Runnable() {
                    @Override
                    public void run() {
                        coreInfo.container.removeView(textureView);
                    }
                });
                break;
            // Asks the player to reload one global setting. The parameter must be a SettingsType,
            // and nothing is done when no player exists.
            case 13:
                if (!(param instanceof MediaFoundationSettings.SettingsType)) {
                    result = ResultCode.ConfigTypeMismatch;
                    break;
                }
                if (player != null) {
                    player.refreshGlobalSetting((MediaFoundationSettings.SettingsType)param);
                }
                break;
            // Sets coreInfo.looping only when the map's ActionSettingType equals the fixed
            // matchStr. A different value still returns OK and never clears the flag.
            case 14:
                if (!(param instanceof HashMap)) {
                    Log.e("queryValue is not HashMap!");
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                HashMap<String, Object> paramMap = (HashMap<String, Object>) param;
                String matchStr = "D3702CA8_78FE_11EB_9DAE_1F073DC012A4";
                if (!paramMap.containsKey("ActionSettingType")) {
                    Log.e("HashMap not contain key:'ActionSettingType'!");
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                Object item = paramMap.get("ActionSettingType");
                if (item instanceof String && ((String) item).equals(matchStr)) {
                    coreInfo.looping = true;
                }
                break;
            // Hides the TextureView even when no player exists. In that case the command then
            // returns GenericError and is not forwarded.
            case 15:
                if (player == null) {
                    MiscUtils.logPlayerSetting("parseCommandParam mplayer has not Generated cmdType=", cmdType);
                    result = ResultCode.GenericError;
                }
                textureView.setVisibility(View.GONE);
                break;
            // Re-runs layout with the stored size and mode. Before the first frame the stored size
            // is -1, so this does nothing.
            case 17:
                if (player == null) {
                    MiscUtils.logPlayerSetting("parseCommandParam mplayer has not Generated cmdType=", cmdType);
                    result = ResultCode.GenericError;
                }
                updateRenderLayout(videoWidth, videoHeight, coreInfo.renderMode);
                break;
            // Stores the paused flag that fillParamsByUrl reads for Kronos URLs. It only takes
            // effect at the next URL set or switch.
            case 18:
                if (!(param instanceof Boolean)) {
                    Log.e("ParameterTypeMismatch paramType=" + param);
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                streamInfo.paused = (boolean)param;
                break;
            // Passes the current width, height and volume to the caller's callback in an
            // IntTriple, together with userData. A non-OK answer from the callback is only logged.
            case 20:
                if (player == null) {
                    MiscUtils.logPlayerSetting("parseCommandParam mplayer has not Generated cmdType=", cmdType);
                    result = ResultCode.GenericError;
                    break;
                }

                // Each callback is checked against its generic signature before the unchecked
                // cast, because the cast itself is never checked at run time.
                if (!isCallbackInterface(param, "<com.wellara.mediafoundation.MediaFoundationPlayer$IntTriple, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    MiscUtils.logPlayerSetting("ParameterTypeMismatch cmdtype=", cmdType);
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                IntTriple playerParameters = new IntTriple();
                String srcUrl = coreInfo.name;
                playerParameters.first = player.getWidth();
                playerParameters.second = player.getHeight();
                PlayerVideoRenderMode renderMode = coreInfo.renderMode;
                playerParameters.third = coreInfo.speed;
                PlayerVideoDecoderType decoderType = coreInfo.decoderType;
                MediaFoundationBiFunction<IntTriple, Object, ResultCode> objCallback = (MediaFoundationBiFunction<IntTriple, Object, ResultCode>)param;
                ResultCode retFunc = objCallback.apply(playerParameters, userData);
                if (retFunc != ResultCode.OK) {
                    Log.d("e.i.i.b.r", "callbackFunc return value is not ResultCode.OK");
                }
                break;
            // Reports whether the player is playing. Unlike the other queries it needs no player
            // and reports false when there is none.
            case 21:
                if (!isCallbackInterface(param, "<java.lang.Boolean, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                MediaFoundationBiFunction<Boolean, Object, ResultCode> objCallback2 = (MediaFoundationBiFunction<Boolean, Object, ResultCode>)param;
                boolean isPlaying = false;
                if (player != null) {
                    isPlaying = player.isPlaying();
                }
                ResultCode retFunc2 = objCallback2.apply(isPlaying, userData);
                if (retFunc2 != ResultCode.OK) {
                    Log.d("e.i.i.b.r", "callbackFunc return value is not ResultCode.OK");
                }
                break;
            // Passes the player's bitrate to an Integer callback.
            case 22:
                if (player == null) {
                    MiscUtils.logPlayerSetting("parseCommandParam mplayer has not Generated cmdType=", cmdType);
                    result = ResultCode.GenericError;
                    break;
                }

                if (!isCallbackInterface(param, "<java.lang.Integer, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                MediaFoundationBiFunction<Integer, Object, ResultCode> objCallback3 = (MediaFoundationBiFunction<Integer, Object, ResultCode>)param;
                // The null check above has already returned an error when no player exists, so
                // player is set here.
                int bitrate = player.getBitrate();
                ResultCode retFunc3 = objCallback3.apply(bitrate, userData);
                if (retFunc3 != ResultCode.OK) {
                    Log.d("e.i.i.b.r", "callbackFunc return value is not ResultCode.OK");
                }
                break;
            // Passes the player's current audio power level to an Integer callback.
            case 23:
                if (player == null) {
                    MiscUtils.logPlayerSetting("parseCommandParam mplayer has not Generated cmdType=", cmdType);
                    result = ResultCode.GenericError;
                    break;
                }

                if (!isCallbackInterface(param, "<java.lang.Integer, java.lang.Object, com.wellara.mediafoundation.MediaFoundationConfig$ResultCode>")) {
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                MediaFoundationBiFunction<Integer, Object, ResultCode> objCallback4 = (MediaFoundationBiFunction<Integer, Object, ResultCode>)param;
                int volume = player.getCurrentAudioPowerLevel();
                ResultCode retFunc4 = objCallback4.apply(volume, userData);
                if (retFunc4 != ResultCode.OK) {
                    Log.d("e.i.i.b.r", "callbackFunc return value is not ResultCode.OK");
                }
                break;
            // Handles an audit action. The array needs six entries: live id, app name, uid, an
            // Integer action type, a description and a request id. Other types or a null at index
            // 3 throw from the casts here, not a ResultCode.
            case 25:
                if (!(param instanceof Object[])) {
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }
                Object[] objs = (Object[]) param;
                if (objs.length < 6) {
                    result = ResultCode.ParameterTypeMismatch;
                    break;
                }

                final String liveId = (String) objs[0];
                final String appName = (String) objs[1];
                final String uid = (String) objs[2];
                final int sdkOptType = (int)objs[3];
                final String reqDesc = (String) objs[4];
                final String reqID = (String) objs[5];
                String infoStr = MiscUtils.buildFiveStrings("[audit] play processForbidInfo liveID:", liveId, " appName:", appName, " uid:")
                        .append(uid).append(" sdkOptType:")
                        .append(sdkOptType).append(" reqID:")
                        .append(reqID).toString();
                // The action is posted to the main thread, so the command is forwarded to the
                // player below before these calls run. The player is read again at run time and
                // may be null by then.
                new Handler(Looper.getMainLooper()).post(new Runnable(){
                    @Override
                    public void run(){
                        final MediaFoundationPlayerBase auditPlayer = player;
                        if (auditPlayer == null) {
                            Log.e("processForbidInfo player is null");
                            return;
                        }
                        boolean isHandleEvent = false;

                        // 1 forbids video, 2 forbids audio, 3 lifts both
                        switch (sdkOptType) {
                            case 1:
                                auditPlayer.auditForbidVideo(true);
                                isHandleEvent = true;
                                break;
                            case 2:
                                auditPlayer.auditForbidAudio(true);
                                isHandleEvent = true;
                                break;
                            case 3:
                                auditPlayer.auditForbidAudio(false);
                                auditPlayer.auditForbidVideo(false);
                                isHandleEvent = true;
                                break;
                            default:
                                break;
                        }

                        // Only action types 1, 2 and 3 send the toast event and the outer
                        // notification. Any other value does nothing here.
                        if (isHandleEvent) {
                            if (coreInfo.pipeline != null) {
                                coreInfo.pipeline.onPlayerEvent(PlayerContext.this, coreInfo.target, PlayerSettingType.EventCommonForbidToastWithStruct, new Object[]{sdkOptType, reqDesc});
                            }

                            AuditUtils.getInstance().outerNotifyRequest(liveId, appName, uid, sdkOptType, reqID);
                        }

                    }
                });
                break;
            default:
                break;
        }

        // Any validation or local failure ends the method here, so the player never sees a
        // rejected command.
        if (result != ResultCode.OK) {
            Log.e("parseCommandParam find error ret=" + result + ",cmdType=" + cmdType);
            return result;
        }

        // With no player, a command that passed its local checks still returns OK, as query 21
        // does.
        if (player != null) {
            result = player.performPlayerCommand(cmdType, param, userData);
        }

        return result;
    }

    /**
     * This returns true only when some interface that varCallback's class directly implements
     * prints exactly as "com.wellara.mediafoundation.MediaFoundationBiFunction" followed by
     * methodRet. A null callback, or one with no generic interfaces, gives false.
     */
    public final boolean isCallbackInterface(Object varCallback, String methodRet) {
        // Only interfaces the runtime class declares directly are seen. A callback that implements
        // the interface through a superclass, or without type arguments, has no matching entry and
        // is rejected.
        Type[] interfaces = null;
        String matchClass = MiscUtils.concat("com.wellara.mediafoundation.MediaFoundationBiFunction", methodRet);
        if (varCallback != null) {
            interfaces = varCallback.getClass().getGenericInterfaces();
        }

        boolean isMatch = false;
        if (interfaces != null) {
            Type[] types = interfaces;
            int length = interfaces.length;

            for (int index = 0; index < length; ++index) {
                Type t = types[index];
                // The comparison is on the printed type. A raw interface prints as its
                // Class.toString form, which starts with "interface ", so it can never match.
                String typeStr = t.toString();
                if (typeStr.compareTo(matchClass) == 0) {
                    isMatch = true;
                    break;
                }
            }
        }

        if (!isMatch) {
            interfaces = null;
        }

        // interfaces was set to null on a miss, so the return value is true exactly when a match
        // was found.
        return interfaces != null;
    }

    /**
     * Applies one volume to every registered player across all contexts. It holds the shared lock
     * while doing so, so no start, stop or switch can change the registry mid-loop. A null
     * registry is only logged.
     */
    public static void setAllPlayerVolume(int volume) {
        synchronized (lock) {
            if (players != null) {
                Iterator iter = players.iterator();

                while (iter.hasNext()) {
                    MediaFoundationPlayerBase impPlayer = (MediaFoundationPlayerBase) iter.next();
                    impPlayer.setPlaybackVolume(volume);
                }
            } else {
                Log.e("setAllPlayerVolume error");
            }
        }
    }

    /**
     * Sizes and positions the TextureView inside its parent for the given video size and render
     * mode. It does nothing before the view has a parent or the first frame has set a size. The
     * work is posted to the parent so the parent's measured size is read on the UI thread after
     * layout.
     */
    public final void updateRenderLayout(int width, int height, MediaFoundationPlayer.PlayerVideoRenderMode renderMode) {
        final ViewGroup parent = (ViewGroup) textureView.getParent();
        if (parent == null || width == -1 || height == -1) {
            return;
        }

        parent.post(new Runnable() {
            @Override
            public void run() {
                FloatRect adjustRect;
                int parentWidth = parent.getMeasuredWidth();
                int parentHeight = parent.getMeasuredHeight();
                // The fit and fill modes use the parent's measured size. The FullScreen variants
                // use the display size from getScreenSize instead.
                if (renderMode == PlayerVideoRenderMode.AspectFit) {
                    adjustRect = aspectFitRect(width, height, parentWidth, parentHeight);
                } else if (renderMode == PlayerVideoRenderMode.AspectFill) {
                    adjustRect = aspectFillRect(width, height, parentWidth, parentHeight);
                } else if (renderMode == PlayerVideoRenderMode.AspectFillAnchorTopLeft) {
                    adjustRect = Predicates.cover(new FloatRect(0.0F, 0.0F, width, height), new FloatRect(0.0F, 0.0F, parentWidth, parentHeight));
                } else if (renderMode == PlayerVideoRenderMode.FullScreenAspectFill) {
                    int[] screenSize = getScreenSize(PlayerContext.this);
                    adjustRect = aspectFillRect(width, height, screenSize[0], screenSize[1]);
                } else if (renderMode == PlayerVideoRenderMode.FullScreenAspectFillAnchorTopLeft) {
                    int[] screenSize = getScreenSize(PlayerContext.this);
                    adjustRect = Predicates.cover(new FloatRect(0.0F, 0.0F, width, height), new FloatRect(0.0F, 0.0F, screenSize[0], screenSize[1]));
                } else if (renderMode == PlayerVideoRenderMode.FullScreenAspectFit) {
                    int[] screenSize = getScreenSize(PlayerContext.this);
                    adjustRect = aspectFitRect(width, height, screenSize[0], screenSize[1]);
                } else if (renderMode == PlayerVideoRenderMode.FullScreenFill) {
                    int[] screenSize = getScreenSize(PlayerContext.this);
                    adjustRect = new FloatRect(0, 0, screenSize[0], screenSize[1]);
                } else {
                    // An unknown or plain fill mode stretches the view to the parent's full size
                    // and ignores the aspect ratio.
                    adjustRect = new FloatRect(0, 0, parentWidth, parentHeight);
                }

                // The returned rect's right and bottom act as width and height. Only the three
                // LayoutParams classes listed are replaced; under any other parent type the view
                // keeps its old params.
                ViewGroup.LayoutParams oldParam = textureView.getLayoutParams();
                if (oldParam instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams surfaceParams = new RelativeLayout.LayoutParams((int) adjustRect.right, (int) adjustRect.bottom);
                    // The right margin repeats left and the bottom margin repeats top. A centred
                    // fill with left -1166 gets -1166 on both sides, so the view overflows the
                    // parent equally on each side.
                    surfaceParams.setMargins((int)adjustRect.left, (int)adjustRect.top, (int)adjustRect.left, (int)adjustRect.top);
                    textureView.setLayoutParams(surfaceParams);
                } else if (oldParam instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams((int) adjustRect.right, (int) adjustRect.bottom);
                    surfaceParams.setMargins((int)adjustRect.left, (int)adjustRect.top, (int)adjustRect.left, (int)adjustRect.top);
                    textureView.setLayoutParams(surfaceParams);
                } else if (oldParam instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams surfaceParams = new LinearLayout.LayoutParams((int) adjustRect.right, (int) adjustRect.bottom);
                    surfaceParams.setMargins((int)adjustRect.left, (int)adjustRect.top, (int)adjustRect.left, (int)adjustRect.top);
                    textureView.setLayoutParams(surfaceParams);
                }
            }
        });
    }

    // Scales the source so it fits entirely inside the target area, centered on the overflowing axis
    private static FloatRect aspectFitRect(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
        // The returned rect holds offset x, offset y, width and height, not two corners.
        FloatRect rect = new FloatRect(0.0F, 0.0F, targetWidth, targetHeight);
        float rectWidth = rect.right;
        float rectHeight = rect.bottom;
        // A zero-sized target, as when the parent has not been measured yet, gives an all-zero
        // rect, so the view collapses instead of dividing by zero.
        if (rectWidth == 0.0F || rectHeight == 0.0F) {
            return new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
        }
        float widthRatio = sourceWidth / rectWidth;
        float heightRatio = sourceHeight / rectHeight;
        // For example, source 1920x1080 in target 1080x1920 gives ratios 1.778 and 0.5625. The
        // width is limiting, so scaledHeight = 1080 / 1920 * 1080 = 607.5 and top = (1920 - 607.5)
        // / 2 = 656.25, centring a 1080x607.5 view.
        if (widthRatio > heightRatio) {
            float scaledHeight = rectWidth / sourceWidth * sourceHeight;
            return new FloatRect(0.0F, -(scaledHeight - rectHeight) / 2.0F, rectWidth, scaledHeight);
        } else if (widthRatio < heightRatio) {
            float scaledWidth = rectHeight / sourceHeight * sourceWidth;
            return new FloatRect(-(scaledWidth - rectWidth) / 2.0F, 0.0F, scaledWidth, rectHeight);
        }
        // Equal ratios mean the source already matches the target's shape, so the whole target is
        // used at the origin.
        rect.left = 0.0F;
        rect.top = 0.0F;
        return rect;
    }

    // Scales the source so it covers the whole target area, centered on the overflowing axis
    private static FloatRect aspectFillRect(float sourceWidth, float sourceHeight, float targetWidth, float targetHeight) {
        FloatRect rect = new FloatRect(0.0F, 0.0F, targetWidth, targetHeight);
        float rectWidth = rect.right;
        float rectHeight = rect.bottom;
        // A zero-sized target gives an all-zero rect here as well.
        if (rectWidth == 0.0F || rectHeight == 0.0F) {
            return new FloatRect(0.0F, 0.0F, 0.0F, 0.0F);
        }
        float widthRatio = sourceWidth / rectWidth;
        float heightRatio = sourceHeight / rectHeight;
        // For example, source 1920x1080 in target 1080x1920 has the larger width ratio. So
        // scaledWidth = 1920 / 1080 * 1920 = 3413.33 and left = -(3413.33 - 1080) / 2 = -1166.67,
        // and the sides are cropped evenly.
        if (widthRatio > heightRatio) {
            float scaledWidth = rectHeight / sourceHeight * sourceWidth;
            return new FloatRect(-(scaledWidth - rectWidth) / 2.0F, 0.0F, scaledWidth, rectHeight);
        } else if (widthRatio < heightRatio) {
            float scaledHeight = rectWidth / sourceWidth * sourceHeight;
            return new FloatRect(0.0F, -(scaledHeight - rectHeight) / 2.0F, rectWidth, scaledHeight);
        }
        rect.left = 0.0F;
        rect.top = 0.0F;
        return rect;
    }

    /**
     * Connects the TextureView's surface life cycle to the player. A new surface is handed to the
     * player and stored, and a deferred start is resumed. When the view's texture is destroyed,
     * the stored Surface is released.
     */
    public TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            // A new Surface wraps each texture that arrives, and it replaces any Surface stored
            // before.
            Surface playerSurface = new Surface(surface);
            if (player != null) {
                player.updateSurface(playerSurface);
            }
            coreInfo.surface = playerSurface;
            updateRenderLayout(videoWidth, videoHeight, coreInfo.renderMode);
            // This resumes the start that startPlayback put off for want of a surface. The flag is
            // cleared first, so the nested startPlayback, which now sees a surface, does not defer
            // again.
            if (coreInfo.muted) {
                coreInfo.muted = false;
                startPlayback();
            }
            Log.e("e.i.i.b.r", "player onSurfaceTextureAvailable width: " + width + ",height: " + height);
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            Log.e(getTag(), "player onSurfaceTextureSizeChanged width: " + width + ",height: " + height);
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            Log.e("player onSurfaceTextureDestroyed");
            // Only a surface that came with a container is released here. A Surface passed in
            // directly with no container is left to whoever supplied it.
            if (coreInfo.container != null && coreInfo.surface != null) {
                Log.e("onSurfaceTextureDestroyed player surface release");
                coreInfo.surface.release();
                coreInfo.surface = null;
            }
            // By the TextureView contract, returning false leaves releasing the SurfaceTexture to
            // the caller rather than the view.
            return false;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    };

    /**
     * Returns the default display's width and height in pixels as {width, height}. It needs a
     * non-null coreInfo.context, taken from the foundation in the constructor.
     */
    public static int[] getScreenSize(PlayerContext playerContext) {
        WindowManager wm = (WindowManager) playerContext.coreInfo.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

    /**
     * Log tag used by onSurfaceTextureSizeChanged.
     */
    public static String getTag() {
        return "r";
    }
}
