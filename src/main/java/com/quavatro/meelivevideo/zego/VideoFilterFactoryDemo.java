/*
 * Keeps every beauty, filter, sticker, effect, camera and picture setting a caller makes, and
 * turns them into a VideoFilterGlTexture2dDemo when the SDK asks for a filter. Each setter stores
 * its value in a field and, if a filter already exists, forwards it at once; create() then replays
 * the stored fields onto each new filter, so settings made before creation are not lost. destroy()
 * drops the filter and clears only the pending effect maps; the other fields survive and are
 * reapplied by the next create(). One static array, beautyForZegoReshape10, is shared by all
 * factory instances.
 */
package com.quavatro.meelivevideo.zego;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilter;
import com.zego.zegoavkit2.videofilter.ZegoVideoFilterFactory;
import com.zego.zegoliveroom.ZegoLiveRoom;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * ZegoVideoFilterFactory
 */
public class VideoFilterFactoryDemo extends ZegoVideoFilterFactory {
	/**
	 * Non-null only between create() and destroy(); every setter tests it to decide between
	 * storing only and storing plus forwarding.
	 */
	public VideoFilterGlTexture2dDemo mFilter = null;

	public boolean isAudioMute = false;
	public boolean isSendPic = false;
	public String picPath = null;
	public String picPathHL = null;
	/**
	 * Pending effects keyed by UI index; setEffectsParams() fills the two maps only while no
	 * filter exists, and create() replays them.
	 */
	public Map<Integer, Boolean> mEffectEnableMap = new HashMap<Integer, Boolean>();
	public Map<Integer, String> mEffectParamsMap = new HashMap<Integer, String>();

	public boolean mCameraIsFront = true;
	public boolean mCameraisCapMirror = true;

	// beauty parameters
	public boolean mEnBeauty = false;

	public boolean isFourVideo = false;

	public float mSkin = 0.0f;
	public float mSmooth = 0.0f;
	public float mWhiten = 0.0f;
	public float mLargeEye = 0.0f;
	public float mShrinkFace = 0.0f;
	public float mShrinkJaw = 0.0f;
	public float mThinNose = 0.0f;
	public float mMouth = 0.0f;

	// ne beauty
	public float mLittleFace = 0.0f;
	public float mChin = 0.0f;
	public float mNarrowFace = 0.0f;
	public float mFilterValue = 0.0f;

	public String mFilterPath = null;
	public String mStickerPath = null;
	public boolean mIsFaceSticker = true;

	/**
	 * Handed to each new filter, and also used by create() to turn off preview mirroring when
	 * picture sending is on.
	 */
	public ZegoLiveRoom stroreZegoRoom;

	// ne beauty 2.0
	public boolean isUseNeBeauty20 = false;
	/**
	 * Eight reshape values for beauty 2.0, indexed by the type argument of setBeautyReshape20();
	 * create() applies them only when isUseNeBeauty20 is true.
	 */
	public float[] beautyForZegoReshape20 = new float[8];

	/**
	 * 美颜资源路径
	 * */
	public String beautyResPath = null;

	/**
	 * face reshape parameters
	 * */
	public static float[] beautyForZegoReshape10 = new float[10];

	/**
	 * Builds a fresh filter and copies all stored state onto it. The beauty branch is exclusive:
	 * with isUseNeBeauty20 only whiten, smooth and the 2.0 reshape array are applied; otherwise
	 * whiten, smooth and mFilterValue go through setParamBeauty keys 2, 1, 0 and the ten-entry
	 * static reshape array goes through setFaceParam.
	 */
	@Override
	public ZegoVideoFilter create() {

		mFilter = new VideoFilterGlTexture2dDemo(); // zego use VideoFilterGlTexture2dDemo

		if (stroreZegoRoom != null) {
			mFilter.setZegoLiveRoom(stroreZegoRoom);
		}
		mFilter.setIsPublishAudioMute(isAudioMute);
		mFilter.setCameraIsFront(mCameraIsFront);
		mFilter.setCameraIsMirror(mCameraisCapMirror);
		if (isSendPic) {
			mFilter.setSendPic(isSendPic, picPath, picPathHL);
			if (stroreZegoRoom != null) {
				// Runs only if the room was set before create(); turning on picture sending later
				// through setSendPicture() does not touch preview mirroring.
				stroreZegoRoom.enablePreviewMirror(false); // disable preview mirror when sending pictures
			}
		}
		if (beautyResPath != null) {
			VideoFilterGlTexture2dDemo.loadBeautyResPath(beautyResPath);
		}
		mFilter.enableBeauty(mEnBeauty); // ne beauty

		mFilter.setFourVideo(isFourVideo);
		// Called even when no filter path has been stored, so the filter receives null in that
		// case.
		mFilter.loadFilter(mFilterPath);


		mFilter.setIsUseNeBeauty20(isUseNeBeauty20);
		if (isUseNeBeauty20) {
			mFilter.setBeautyWhiteParams20(mWhiten);
			mFilter.setBeautySmoothParams20(mSmooth);

			for (int index = 0; index < beautyForZegoReshape20.length; index++) {
				mFilter.setBeautyReshape20(index, beautyForZegoReshape20[index]);
			}

		}else {
			mFilter.setParamBeauty(2, mWhiten); // set white
			mFilter.setParamBeauty(1, mSmooth); // set smooth
			mFilter.setParamBeauty(0, mFilterValue); // set ne_filter

			for (int index = 0; index < beautyForZegoReshape10.length; index++) {
				mFilter.setFaceParam(index, beautyForZegoReshape10[index]);
			}
		}

		if (mStickerPath != null) {
			mFilter.setFaceSticker(mStickerPath, mIsFaceSticker);
		}

		// Effects are replayed only when both maps are non-empty; a key present only in the enable
		// map yields a null resource path, and asset type is always passed as 0.
		if (mEffectEnableMap != null && !mEffectEnableMap.isEmpty()) { // mEffectEnableMap and mEffectParamsMap capacity
			if (mEffectParamsMap != null && !mEffectParamsMap.isEmpty()) {
				Iterator<Integer> iterator = mEffectEnableMap.keySet().iterator();
				while (iterator.hasNext()) {
					int key = iterator.next();
					mFilter.setEffectsParams(key, mEffectEnableMap.get(key), mEffectParamsMap.get(key), 0);
				}
			}
		}
		return mFilter;
	}

	/**
	 * The filter argument is ignored. Clearing the maps means effects queued before creation reach
	 * only the first filter built; afterwards effects are forwarded directly and never queued.
	 */
	@Override
	public void destroy(ZegoVideoFilter filter) {
		mEffectEnableMap.clear();
		mEffectParamsMap.clear();
		mFilter = null;
	}

	public void setIsUseNeBeauty20(boolean isUseNeBeauty20) {
		this.isUseNeBeauty20 = isUseNeBeauty20;
		if (null != mFilter) {
			mFilter.setIsUseNeBeauty20(isUseNeBeauty20);
		}
	}

	public void setEnableBeauty20(boolean isOpen) {
		// Stored in isUseNeBeauty20, which the filter's own enable also sets, so a filter created
		// later starts with 2.0 beauty on or off as asked.
		isUseNeBeauty20 = isOpen;
		if (null != mFilter) {
			mFilter.setEnableBeauty20(isOpen);
		}
	}

	public void setBeautyWhiteParams20(float whiteParam) {

		mWhiten = whiteParam;
		if (null != mFilter) {
			mFilter.setBeautyWhiteParams20(whiteParam);
		}
	}

	public void setBeautySmoothParams20(float smooth) {

		mSmooth = smooth;
		if (null != mFilter) {
			mFilter.setBeautySmoothParams20(smooth);
		}
	}

	public void setBeautyReshape20(int type, float value) {
		if (null != mFilter) {
			mFilter.setBeautyReshape20(type, value);
			// With a live filter the value is stored only for types 0 to 7; without one it is
			// stored unchecked, so a type outside that range throws
			// ArrayIndexOutOfBoundsException.
			if (type >= 0 && type < beautyForZegoReshape20.length) {
				beautyForZegoReshape20[type] = value;
			}
		}else {
			beautyForZegoReshape20[type] = value;
		}
	}

	/**
	 * 设置滤镜路径
	 */
	public void loadFilter(String path) {
		// Stored before forwarding so a filter built later by create() loads the same path.
		mFilterPath = path; // load ne_filter
		SDKToolkit.INKELOGE("zegolog", "do zego Demo loadFilter path:" + path + " mFilter:" + (mFilter != null));
		if (mFilter != null) {
			mFilter.loadFilter(path);
		}
	}

	/**
	 * 设置是否开启美颜
	 * 
	 * @param enable
	 */
	public void enableBeauty(boolean enable) {
		this.mEnBeauty = enable;
		if (mFilter != null)
			mFilter.enableBeauty(enable);
	}

	/**
	 * 设置美颜参数，currently support white,smooth,ne_filter
	 * 
	 * @param key
	 * @param value
	 */
	public void setParamBeauty(int key, float value) {
		// currently support white,smooth.
		if (key == 2) // white
			mWhiten = value;
		else if (key == 1) // smooth
			mSmooth = value;
		else if (key == 0) // ne_filter
			mFilterValue = value;

		// Keys other than 0, 1 and 2 are forwarded to a live filter but not stored, so create()
		// will not replay them.
		if (mFilter != null)
			mFilter.setParamBeauty(key, value);
	}

	public void setParamFaceReshape(int type, float value) {
		SDKToolkit.INKELOGE("zegolog", "do zego setParamFaceReshape mFilter= " + mFilter);
		if (mFilter != null) {
			SDKToolkit.INKELOGE("zegolog", "do zego set Param setParamFaceReshape");
		}
	}

	/**
	 * 设置是否静音
	 * 
	 * @param isAudioMute
	 */
	public void setAudioMute(boolean isAudioMute) {
		this.isAudioMute = isAudioMute;
		if (mFilter != null) {
			mFilter.setIsPublishAudioMute(this.isAudioMute);
		}
	}

	/**
	 * 
	 * 设置是否发送图片
	 * 
	 * @param isSendPic
	 *            是否发送图片
	 * @param picPath
	 *            图片路径
	 * @param picPathHL
	 *            图片路径（HL）
	 */
	public void setSendPicture(boolean isSendPic, String picPath, String picPathHL) {
		this.isSendPic = isSendPic;
		this.picPath = picPath;
		this.picPathHL = picPathHL;
		if (mFilter != null) {
			mFilter.setSendPic(isSendPic, picPath, picPathHL);
		}
	}

	/**
	 * set ZegoLiveRoom reference
	 * 
	 * @param ref
	 */
	public void setZegoLiveRoom(ZegoLiveRoom ref) {
		this.stroreZegoRoom = ref;
		if (mFilter != null) {
			mFilter.setZegoLiveRoom(ref);
		}
	}

	/**
	 * 设置滤镜效果，未创建滤镜时先保存参数
	 * 
	 * @param index
	 *            对应UI的index
	 * @param enable
	 *            开启或者关闭
	 * @param resPath
	 *            资源id，assets目录下绝对路径，
	 * @param assetType
	 *            资源类型
	 */
	public void setEffectsParams(int index, boolean enable, String resPath, int assetType) {
		// With a live filter the effect is applied immediately and not queued.
		if (mFilter != null) {
			mFilter.setEffectsParams(index, enable, resPath, assetType);
			return;
		}
		if (mEffectEnableMap != null) {
			mEffectEnableMap.put(index, enable);
		}
		if (mEffectParamsMap != null) {
			mEffectParamsMap.put(index, resPath);
		}
	}

	/**
	 * 设置使用前后摄像头状态，这里是和VideoFilterGL对应
	 */
	public void setCameraIsFront(boolean cameraIsFront) {
		mCameraIsFront = cameraIsFront;
		if (mFilter != null) {
			mFilter.setCameraIsFront(cameraIsFront);
		}
	}

	/**
	 * 设置采集时的镜像状态，这里是和VideoFilterGL对应
	 */
	public void setCameraIsMirror(boolean cameraisCapMirror) {
		mCameraisCapMirror = cameraisCapMirror;
		if (mFilter != null) {
			mFilter.setCameraIsMirror(cameraisCapMirror);
		}
	}

	/**
	 * 设置是否上下左右四格发送视频
	 * 
	 * @param isFourVideo
	 *            是否发送分格图像
	 */
	public void setFourVideo(boolean isFourVideo) {
		this.isFourVideo = isFourVideo;
		if (mFilter != null) {
			mFilter.setFourVideo(isFourVideo);
		}
	}

	/**
	 * 设置美颜资源路径
	 * 
	 * @param path
	 */
	public void loadBeautyResPath(String path) {
		// The static loader is called only while a filter exists; otherwise the path is kept and
		// create() loads it.
		if (mFilter != null) {
			VideoFilterGlTexture2dDemo.loadBeautyResPath(path);
		}
		beautyResPath = path;
	}

	/**
	 * 设置face数组数据
	 * 
	 * @param index
	 * @param value
	 */
	public void setFaceParam(int index, float value) {
		// Written before the null check, so an index outside 0 to 9 throws even with no filter;
		// the array is static, so the value is shared by every factory.
		beautyForZegoReshape10[index] = value;
		if (mFilter != null) {
			mFilter.setFaceParam(index, value);
		}
	}

	/**
	 * 设置人脸贴纸
	 * 
	 * @param path
	 *            绝对路径名
	 * @param enable
	 *            是否开启或者关闭
	 */
	public void setFaceSticker(String path, boolean enable) {
		// The sticker is kept so that create() can apply it.
		mStickerPath = path;
		// Stored with the path so create() reapplies the sticker; create() skips it when the path
		// is null.
		mIsFaceSticker = enable;
		if (mFilter != null)
			mFilter.setFaceSticker(path, enable);
	}

}
