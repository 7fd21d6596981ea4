/*
 * Builds and owns one live stream from the media foundation, and turns the stream's notifications
 * into the older listener-style events. The constructor configures the Android application and
 * user ID, creates the stream, and registers onLiveStreamEvent as the stream's pipeline. It then
 * asks the stream for its beauty manager through queryBeautyManager. The Session object holds the
 * state that every method reads: the context, the stream, the uid, and the event listener that
 * callers assign. onLiveStreamEvent answers some notifications by feeding Zego credentials back
 * into the same stream, and turns working-status changes into integer codes for the listener.
 */
package com.wellara.mediafoundation.LegacySupport;

import android.app.Application;
import android.content.Context;
import android.util.Base64;

import torviNor.beauty.BeautyManager;

import com.wellara.mediafoundation.MediaFoundation;
import com.wellara.mediafoundation.MediaFoundationBiFunction;
import com.wellara.mediafoundation.MediaFoundationConfig;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.quavatro.meelivevideo.zego.ZegoKeeper;

import app.player.MediaFoundationImpl;

import java.util.HashMap;

public class VideoManager implements MediaFoundationLiveStream.Pipeline {
    /**
     * Shared state for this manager. Its fields stay null when the constructor returns early, so
     * liveStream must be checked before use.
     */
    public VideoManager.Session session = new VideoManager.Session();

    /**
     * Holds the beauty manager fetched once in the constructor. It is null when no live stream was
     * created or when the query yielded nothing.
     */
    public BeautyHolder beautyHolder = new BeautyHolder();

    public class Session {
        /**
         * 初始化时必须要传入程序上下文的，所以这里保持一个。
         */
        public Context context;
        /**
         * 视频组件中的直播流
         */
        public MediaFoundationLiveStream liveStream = null;
        /**
         * Uid
         */
        public String uid = null;
        /**
         * 视频事件监听器
         */
        public VideoEvent$EventListener eventListener = null;
    }

    public class BeautyHolder {
        public BeautyManager beautyManager;
    }

    /**
     * Fetches the beauty manager by passing a callback object to a query command on the stream.
     * Returns null at once when there is no live stream.
     */
    public BeautyManager queryBeautyManager() {
        if (session.liveStream == null) {
            return null;
        }

        // Local callback that stores the BeautyManager the stream passes to apply, so the value
        // can be read back after the command returns.
        class BeautyCallback implements MediaFoundationBiFunction<BeautyManager, Object, MediaFoundationConfig.ResultCode> {
            public BeautyManager beautyManager = null;

            BeautyCallback() {
                super();
            }

            @Override
            public MediaFoundationConfig.ResultCode apply(BeautyManager source, Object ctx) {
                beautyManager = source;
                return MediaFoundationConfig.ResultCode.OK;
            }
        }

        BeautyCallback beautyCallback = new BeautyCallback();
        // The field is read as soon as this call returns. It is therefore non-null only if the
        // stream calls apply before returning; otherwise it keeps its initial null.
        session.liveStream.performLiveStreamCommand(
                MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonQueryBeautyManagerChannelWithFunc, beautyCallback, null);

        return beautyCallback.beautyManager;
    }

    /**
     * Pipeline callback that dispatches on notifyKey's ordinal, so reordering the
     * LiveStreamSettingType constants changes which branch runs. The configuring branches write to
     * session.liveStream rather than to the liveStream argument. OK is returned for every key,
     * handled or not.
     */
    @Override
    public MediaFoundationConfig.ResultCode onLiveStreamEvent(
            MediaFoundationLiveStream liveStream,
            Object source,
            MediaFoundationLiveStream.LiveStreamSettingType notifyKey,
            Object notifyData) {

        // 按 LiveStreamSettingType 的序号分发
        switch (notifyKey.ordinal()) {
            case 84: {
                // 配置 Zego AppId
                long appId = (long)ZegoKeeper.getZegoAppInfo().get("appId");
                session.liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigZegoAppIdWithLong, appId);
            }
            break;
            case 85: {
                // 配置 Zego 签名密钥
                byte[] bytes = (byte[])ZegoKeeper.getZegoAppInfo().get("signKey");
                // Flag 0 is Base64.DEFAULT, so the stream receives the signing key bytes as Base64
                // text, not as raw bytes.
                String signKey = Base64.encodeToString(bytes, 0);
                session.liveStream.configLiveStreamParam(MediaFoundationLiveStream.LiveStreamSettingType.ConfigZegoAppSecretWithString, signKey);
            }
            break;
            case 86: {
                // 配置 Zego 环境
                HashMap<String, Object> context = new HashMap<String, Object>();
                context.put("ActionSettingType", "ece08c3e-2997-11eb-90af-63a5f2b1ce47");
                // Unboxed to boolean, so a missing zegoEnv entry throws rather than defaulting to
                // false.
                context.put("ZegoProductEnv", (boolean)ZegoKeeper.getZegoAppInfo().get("zegoEnv"));
                session.liveStream.performLiveStreamCommand(MediaFoundationLiveStream.LiveStreamSettingType.CommandCommonCustomActionWithHashMap, context, null);
            }
            break;
            case 123: {
                // Sends event code 14, but only if a listener is set.
                if (session.eventListener != null) {
                    session.eventListener.onVideoEvent(14);
                }
            }
            break;
            case 66: {
                // 直播流工作状态变化
                if (session.eventListener != null) {
                    // notifyData must be a LiveStreamWorkingStatus. Its ordinal picks the event
                    // code, for example ordinal 7 sends 10 and ordinal 2 sends 126. Ordinals 0 and
                    // 1, and any above 8, send nothing.
                    switch (((MediaFoundationLiveStream.LiveStreamWorkingStatus) notifyData).ordinal()) {
                        case 7: {
                            session.eventListener.onVideoEvent(10);
                        }
                        break;

                        case 6: {
                            session.eventListener.onVideoEvent(11);
                        }
                        break;

                        case 8: {
                            session.eventListener.onVideoEvent(2);
                        }
                        break;

                        case 2: {
                            session.eventListener.onVideoEvent(126);
                        }
                        break;

                        case 3: {
                            session.eventListener.onVideoEvent(200);
                        }
                        break;

                        case 4: {
                            session.eventListener.onVideoEvent(108);
                        }
                        break;
                        case 5: {
                            session.eventListener.onVideoEvent(113);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
            break;
            // Every other notification is ignored.
            default:
        }

        return MediaFoundationConfig.ResultCode.OK;
    }

    /**
     * Callback interface that delivers an upload path string.
     */
    public interface GetUploadPath {
        void onGetUploadPath(String uploadPath);
    }

    /**
     * Returns early if the media foundation instance or the context is null, leaving every session
     * field and the beauty manager at their defaults. p_context must be an Application instance,
     * because it is cast to one.
     */
    public VideoManager(Context p_context) {

        // Obtains the media foundation instance with a fixed version string.
        MediaFoundation mediaFoundation = MediaFoundationImpl.getInstance("0.1.1.2");

        if ((mediaFoundation == null) || (p_context == null)) {
            return;
        }

        session.context = p_context;
        mediaFoundation.configAndroidApplication((Application) p_context);
        // The UID from SDKToolkit is stored in the session and also configured as the app user ID,
        // so both hold the same value.
        session.uid = SDKToolkit.getUID();
        mediaFoundation.configAppUserID(session.uid);

        // The stream may be null, and each later step checks for that before touching it.
        session.liveStream = mediaFoundation.createLiveStream(MediaFoundationConfig.LiveStreamType.AutoFromURL);
        
        if (session.liveStream != null) {
            // Registers this object's onLiveStreamEvent as the stream's pipeline with a null
            // context, so stream notifications arrive there.
            session.liveStream.configLiveStreamPipeline(VideoManager.this::onLiveStreamEvent, null);
        }

        if (session.liveStream != null) {
            // The beauty manager is queried only once, here. Calling queryBeautyManager again is
            // the only way to get a newer one.
            beautyHolder.beautyManager = queryBeautyManager();
        } else {
            beautyHolder.beautyManager = null;
        }
    }
}
