package com.quavatro.meelivevideo.zego;

import com.zego.zegoavkit2.videofilter.ZegoExternalVideoFilter;
import com.zego.zegoliveroom.ZegoLiveRoom;

public class ZegoSaber {

	public long mAppID = 0;
	public byte[] mSignKey = null;

	public static ZegoSaber mInstance = null;

	public ZegoLiveRoom mZegoLiveRoom = new ZegoLiveRoom();

	/**
	 * 获得ZegoSaber的唯一实例
	 *
	 * @return ZegoSaber实例
	 */
	public static ZegoSaber getInstance() {
		// The unsynchronized null check avoids taking the lock once the instance exists; the
		// second check inside the lock stops two threads that both saw null from each creating an
		// instance.
		if (mInstance == null) {
			synchronized (ZegoSaber.class) {
				if (mInstance == null) {
					mInstance = new ZegoSaber();
				}
			}
		}
		return mInstance;
	}

	public ZegoLiveRoom getZegoLiveRoom() {
		return mZegoLiveRoom;
	}


	public void initSDK() {
        // The sign key is requested for the app ID set in mAppID, so the ID must be assigned
        // before this call.
        mSignKey = ZegoAppHelper.requestSignKey(mAppID);
		init(mAppID, mSignKey);
	}
	
	public void releaseSDK() {
		// The test-environment flag and the video filter factory are cleared before unInitSDK, so
		// the next initialisation starts from default settings.
		ZegoLiveRoom.setTestEnv(false);
		ZegoExternalVideoFilter.setVideoFilterFactory(null, 0);

		// sdk用法，必须调用该接口释放资源
		mZegoLiveRoom.unInitSDK();
	}
	
	private void init(long appId, byte[] signKey) {
	}
}
