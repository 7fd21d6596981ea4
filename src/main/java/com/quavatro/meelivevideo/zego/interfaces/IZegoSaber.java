/*
 * Declares the operations a live video engine wrapper offers. These cover SDK setup and release,
 * playing remote streams onto surfaces, previewing and publishing the local stream, and room login
 * with join-live requests. They also cover background and gift music, camera, beauty and filter
 * settings, audio recording, and queries on stream and capture state. Notifications come back
 * through the listener types passed in: ZegoMsgListener, TrackInfoListener and
 * VideoEvent.EventListener.
 */
package com.quavatro.meelivevideo.zego.interfaces;

import android.content.Context;
import android.view.Surface;

import com.quavatro.meelivevideo.VideoEvent;

public interface IZegoSaber {

	public void initSDK(Context aContext, int platFrom);
	public void release();
	/**
	 * The two overloads differ only in the leading platform value; both take the app ID as a long
	 * and the sign key as raw bytes.
	 */
	public void setSDKInfo(long appID, byte[] signKey);
	public void setSDKInfo(int platFrom, long appID, byte[] signKey);
	public void setTestEnv(boolean testEnv);
	public void setVideoEventListener(VideoEvent.EventListener eventListener);
	public void enableSendMirror(boolean bEnable);

	// about player
	public void setZegoMsgListener(ZegoMsgListener listener);
	public void startPlay(String streamID);
	public void setPlayViewFor(Surface view, String streamID, String fixedFirstSteamId);
	/**
	 * Unlike setPlayViewFor above, this takes an untyped Object tag, so what it must hold is fixed
	 * only by the implementation.
	 */
	public void updatePlayView(String streamID, Object tag);
	public void stopPlay(String streamID);
	public void stopLinkPlay();
	public void forbidVideo(String streamID);
	public void setVolume(String streamID, int volume);

	// about publisher
	public void setPublishMute(boolean mute);

	public void setIsFastPull(boolean bIsFastPull);
	public void setForwardUrl(String fwUrl);
	public void setOriginUrl(String orUrl);

	public void notifyLifecycle(int nLifecycle);
	public void setPreviewView(Surface view);

	public void startPreview();
	public void startPublish(String streamID);
	public void stopPreview();
	public void stopPublish();

	public void setCommunicationMode(int publishMode);

	// about room
	public void loginRoom(String roomId, String userID, int role);
	/**
	 * Takes the same room ID, user ID and role as loginRoom above and loginToLongTimeRoom below;
	 * the interface sets no order among the three.
	 */
	public void doRealLogin(String roomId, String userID, int role);
	public void logoutRoom();
	public void setSenderTrackInfoCallback(TrackInfoListener listener);
	/**
	 * The final modifiers on these parameters do not bind implementations, since final on a
	 * parameter only affects the method body that declares it.
	 */
	public void setPlayerTrackInfoCallback(final String streamId, final TrackInfoListener listener);
	public void setUseSpeaker(boolean mode);
	public boolean whetherHasPlayingStream();

	public void requestJoinLive();
	/**
	 * Accept and cancel take the same four values, a request ID plus user ID, user name and room
	 * ID, so a caller answering a request needs all four.
	 */
	public void acceptJoinLive(int nReqId, String sUserId, String sUserName, String sromId);
	public void cancelJoinLive(int nReqId, String sUserId, String sUserName, String sromId);

	public void setDisplaySlot(int nSlot);
	public long getPlayStateOpenTime(String streamID);
	public boolean getPlayStateOpenSuccess(String streamID);
	public void addPlayStreamReporter(String streamID);


	public String getCurBGMusic();//get current bg music's path
	/**
	 * startPos is a long, the same type getMusicPos returns below; the interface states no unit
	 * for either.
	 */
	public void startPlayBgMusic(String bgMusicPath, boolean replay, long startPos);
	public void setMusicGain(int gain);
	public void stopPlayBgMusic();
	public void pauseBgMusic();
	public void resumeBgMusic();
	public long getMusicPos();
	// for gift
	public void startPlayGiftMusic(String giftMusicPath);

    public void setCaptureParams(int streamIndex, int w, int h, int r, int quality);
    public void setParamBeauty(int v, float f);
    public void setAACBitrate(int nAACType);
    public void setCameraIsFront(boolean front);
    public void switchCamera();

    public int getNetWorkStateValue();
    public void setCameraIsMirror(boolean mirror);

	public void setFourVideo(boolean bFour);

	public void enableTorch(boolean isON);

	// beauty20
	public void setEnableBeauty20(boolean enable);
	public void loadBeautyResPath(String resPath);
	public void setBeautySmoothParams20(float smoothStrength);
	public void setBeautyWhiteParams20(float whiteStrength);
	public void loadFilter(String filterName);
	public void setBeautyReshape20(int styleType, float level);

	public void loginToLongTimeRoom(String roomID, String userID, int role);
	public int getSoundLevelOfStream(String streamId);
	public void setSendPicture(boolean bSend, String sPicPath, String streamId);



	public void setMixBGImg(String sImgUrl);

	public void startRecordAudio(String filePath, int audioChannelCount, boolean bLocal);

	public void stopRecordAudio();
	public int getCaptureSoundLevel();
	public String getUID();

	/**
	 * Player callbacks are registered per stream ID, while the publisher callback below takes a
	 * single listener with no stream ID.
	 */
	public void setPlayerEventCallback(VideoEvent.EventListener listener, String streamId);
	public void setPublisherEventCallback(VideoEvent.EventListener listener);

	public void setVideoParam(int priority, int encodeWidth, int encodeHeight , int bitrate) ;

	public void setNeedReplayAfterPub(boolean bNeedReplay);
	/**
	 * setParent and setParentPlayer take untyped Object values, so the expected runtime type is
	 * fixed only by the implementation.
	 */
	public void setParent(Object parent);
	public void setVoiceGain(int nGain);
	public void enableBeauty(boolean enable);

	public void setIsUseNeBeauty20(boolean enable);
	public void setNeParamBeauty(int beautyType, float value);
	public void setNeParamFaceReshape(int beautyType, float value);
	public void setFaceParam(int region, float value);
	public void setFaceSticker(String stickerPath, boolean lastOne);
	public void setMeetStream(boolean bMeet);
	public void setNewSurface(Surface surface);
	public void setParentPlayer(Object parentPlayer, String streamID);

	public void enableVAD(boolean enable);

	public int getPlayerWidth();
	public int getPlayerHeight();
	public int getPlayerAudioBitrate();


	public void setAlScale(float scale);
	public void setEffectsParams(int videoChannel, boolean bEnable, String effectsID, int effectsMode);

	public void setAudioEffectParams(String audioFeature);

	/**
	 * isPublishingStream takes no stream ID, while isPlayingStream below asks about one stream ID.
	 */
	public boolean isPublishingStream();

	public boolean isPlayingStream(String steamId);

	public int getFPS();

	public void setAACType(int aacType);
}
