/*
 * Implements every BaseLiveImpl operation used for audio-video live rooms (SDK setup, room login,
 * publishing, playing, co-hosting, volume and beauty parameters) with an empty body. Callers that
 * get this object from ZegoFactory for AV_LIVE can call any of these methods in any order without
 * effect.
 */
package com.quavatro.meelivevideo.zego;

import android.content.Context;

public class AVLiveImpl extends BaseLiveImpl {
	
	@Override
	public void initSDK(Context context, int appEnvId) {

	}
	
	@Override
	public void release() {

	}

	@Override
	public void loginRoom(String streamId, String userId, int infoFeedType) {

	}
	
	@Override
	public void loginToLongTimeRoom(String streamId, String userId,
			int infoFeedType) {

	}
	
	@Override
	public void doRealLogin(String streamId, String userId, int loginType) {

	}

	@Override
	public void startPublish(String title) {

	}

	@Override
	public void stopPublish() {

	}


	@Override
	public void startPlay(String streamId) {

	}

	@Override
	public void stopPlay(String streamId) {

	}


	@Override
	public void requestJoinLive() {

	}

	@Override
	public void acceptJoinLive(int reqIndex, String streamId, String userId,
			String feedJson) {

	}

	@Override
	public void cancelJoinLive(int reqIndex, String streamId, String userId,
			String feedJson) {

	}

	@Override
	public void stopLinkPlay() {

	}

	/**
	 * Both size getters return 0 whatever stream is playing, so callers get no player dimensions
	 * from this class.
	 */
	@Override
	public int getPlayerWidth() {
		return 0;
	}

	@Override
	public int getPlayerHeight() {
		return 0;
	}

	@Override
	public void setVolume(String streamId, final int volume) {

	}

	@Override
	public void setNeParamFaceReshape(int type, float value) {
	}

	@Override
	public void setNeParamBeauty(int type, float value) {
	}

}
