/*
 * Groups the callback interfaces that the media engine and its players call into. The class has no
 * state or behaviour of its own. Each nested interface carries one kind of event: download
 * progress or errors, rotation or size changes, voice power, SEI data, face detection, effect
 * state, chorus timing or rendered frames.
 */
package com.quavatro.meelivevideo;

import com.quavatro.inke.effects.CheetahResult;

import java.nio.ByteBuffer;

/**
 * The media engine's event listeners.
 */
public class VideoEvent {

    /**
     * 视频组件事件侦听器
     */
    public interface EventListener {
        /**
         * The int code is the only payload, so the listener must tell events apart by its value.
         */
        void onVideoEvent(int nWhat);
    }

    public interface CacheDownloadProEventListener {
        /**
         * proSize and allSize come with the URL they belong to, so one listener can follow several
         * downloads.
         */
        void onCacheVideoDownloadEvent(int proSize, int allSize, String URL);
    }

    public interface CacheDownloadErrorCodeEventListener {
        void onCacheVideoDownloadErrorCodeEvent(int errorcode, int errorCount, String URL);
    }

    public interface CacheDownloadInfoEventListener {
        /**
         * The details arrive as JSON text under a key, and the listener must parse them itself.
         */
        void OnCacheDownloadInfoEventListener(String key, String jsonInfo);
    }

    public interface VideoRotationChangedEventListener {
        /***
         * 视频旋转角度变化
         * @param degress
         *            旋转角度
         */
        void OnVideoRotationChangedDegree(int degress);
    }

    public interface VideoSizeChangedListener {
        void OnVideoSizeChanged(int width, int height);
    }

    public interface PlayersVoicePower {
        void onPlayersVoicePower(String power);
    }

    public interface RoomAuditNotifyListener {
        /**
         * Toast 通知
         */
        void onToast(int type, String msg);
    }

    public interface VideoPlayerSeiInfoEventListener {
        /**
         * sei 信息
         */
        void onSeiInfo(int size, int type, ByteBuffer data);
    }

    public interface FaceDetectEventListener {
        /**
         * The detector's results come with a result code and the number of faces found.
         */
        void FaceDetectResults(CheetahResult[] cheetahResults, int resultCode, int faceCount);
    }

    /**
     * 特效开始和结束后的通知
     */
    public interface EffectEventListener {
        void onVideoEffectEvent(String effect);

        void onVideoEffectEventError();

        void onVideoEffectEventFinish();

        void onFaceDetect();

        void onNoFaceDetect();

        void onEyeIsBlink(boolean isBlink);

        void onMouthIsOpen(boolean isOpen);

        /**
         * Of the two animation callbacks, one is called per bout and the other when the whole
         * animation completes; each carries an untyped object.
         */
        void onAnimationEffectBoutComplete(Object object);

        void onAnimationEffectComplete(Object object);
    }

    public interface OnChorusGetRemoteMusicTs {
        /**
         * 获取远端音乐时间戳
         */
        int onGetRemteMusicTs();
    }

    public interface RenderVideoDataListener {
        void OnRenderVideoDataBuffer(ByteBuffer byteBuffer);
    }
}
