/*
 * Holds per-device capture and codec settings: preview width and height, preview pixel format,
 * hardware encoder and decoder switches and a beauty switch. The constructor fills these from the
 * CPU description that CpuInfo reports, walking a chain of chipset checks where the first match
 * wins. SetAdaptParams can later overwrite them from a server response, and GetPreviewWH reads the
 * size back as width then height. getInstance hands out one shared instance, and every field is
 * public and mutable, so whichever of construction or SetAdaptParams ran last decides what callers
 * see.
 */
package com.quavatro.meelivevideo.device_adapt;

import android.graphics.ImageFormat;
import android.os.Build;

import com.quavatro.meelivevideo.CpuInfo;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.ServerAdaptParams;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

public class AdaptFeature {
	/**
	 * Codes for the server's preview_size: in SetAdaptParams only 1 selects 1280x720, and every
	 * other value, not just 0, gives 640x480.
	 */
	public static final int PREVIEW_SIZE_640_480 = 0;
	public static final int PREVIEW_SIZE_1280_720 = 1;
	/**
	 * Codes for the server's color_format: only 1 maps to ImageFormat.YV12, while 0, 2 and any
	 * other value map to ImageFormat.NV21.
	 */
	public static final int COLOR_FORMATE_NV21 = 0;
	public static final int COLOR_FORMATE_YV12 = 1;
	public static final int COLOR_FORMATE_NV12 = 2;
	public static final String TAG = "AdaptFeature";
	public boolean paramsSetOK = false;
	/* Preview&captrue size */
	public int mPreview_height = 720;
	/**
	 * These initial values are the result for any CPU that no constructor branch matches:
	 * 1280x720, NV21, hardware encoder on, hardware decoder off and beauty on.
	 */
	public int mPreview_width = 1280;
	/* Encoder mode */
	public boolean mHardware_encoder_enable = true;
	/* Decoder mode */
	public boolean mHardware_decoder_enable = false;
	public boolean mBeauty_enable = true;
	/**
	 * Neither the constructor nor SetAdaptParams changes the frame-rate bounds, so they keep these
	 * initial values.
	 */
	public int mFrame_rate_max = 24000;
	public int mFrame_rate_min = 20000;
	public int mPreview_format = ImageFormat.NV21;
	/* Mode info */
	public String mDeviceMode = null;
	public static AdaptFeature instance;
	/**
	 * Lazily creates the shared instance on first call. It is synchronized so two threads can't
	 * both see null and build two. The public constructor still allows separate instances that
	 * don't share this one's state.
	 */
	public static synchronized AdaptFeature getInstance(){
		if(instance == null){
			instance = new AdaptFeature();
			Log.e(TAG, "KVD------new");
		}
		return instance;
	}
	
	public boolean AdaptSetted() {
		return paramsSetOK;
	}

	/**
	 * Sets mDeviceMode from Build.MODEL, then picks defaults by CPU. Only the first matching
	 * branch applies, and each branch touches only the fields it names, so
	 * mHardware_decoder_enable always stays false here.
	 */
	public AdaptFeature() {
		mDeviceMode = Build.MODEL;
		SDKToolkit.INKELOGE("rtm","---mode:"+mDeviceMode+".info:"+CpuInfo.getInstance().getInfomation());

		/* Per-chipset defaults for preview size, beauty and encoder mode */
		if (CpuInfo.getInstance().getInfomation().equals("AArch64_638_Qualcomm Technologies, Inc MSM8996pro")) {
			mHardware_encoder_enable = false;
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;
		}else if (CpuInfo.getInstance().isCpuModel("AArch64_638_Qualcomm Technologies, Inc MSM8953")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;

		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_Hisilicon Kirin 935")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;
		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_Hisilicon Kirin 950")) {
			mPreview_height = 720;
			mPreview_width = 1280;
			mBeauty_enable = true;
		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_MT6735")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;
		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_MT6753")) {
			Log.e(TAG, "KVD------special Hardware deceted");
			mBeauty_enable = true;

			// Example: on an MT6753 CPU this branch leaves 640x480, so GetPreviewWH returns {640,
			// 480} until SetAdaptParams changes it.
			mPreview_height = 480;
			mPreview_width = 640;
		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_MT6755")) {
			mPreview_height = 720;
			mPreview_width = 1280;
			mBeauty_enable = true;

		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_MT6795")) {
			mBeauty_enable = true;
			mPreview_height = 480;
			mPreview_width = 640;

		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_MT6795T")) {
			mPreview_height = 720;
			mPreview_width = 1280;
			mBeauty_enable = true;

		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_Qualcomm Technologies, Inc MSM8916")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;
		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_Qualcomm Technologies, Inc MSM8939")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;

		} else if (CpuInfo.getInstance()
				.isCpuModel("AArch64_638_Qualcomm Technologies, Inc MSM8976")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;

		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_Qualcomm Technologies, Inc. MSM8992")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;
		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_Qualcomm Technologies, Inc MSM8992")) {
			Log.e(TAG, "KVD--------------chuizi");
			mBeauty_enable = true;

			mPreview_height = 720;
			mPreview_width = 1280;
		} else if (CpuInfo.getInstance().isCpuModel("ARMv7_639_Kirin925")) {
			mPreview_height = 720;
			mPreview_width = 1280;
			mBeauty_enable = true;
		}

		else if (CpuInfo.getInstance().isCpuModel("ARMv7_639_MT6732")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;

		} else if (CpuInfo.getInstance().isCpuModel("ARMv7_639_MT6752")) {
			mBeauty_enable = true;
			mPreview_width = 1280;
			mPreview_height = 720;
		}

		else if (CpuInfo.getInstance().isCpuModel("ARMv7_639_Qualcomm APQ8084")) {
			mPreview_height = 480;
			mPreview_width = 640;
			mBeauty_enable = true;
		} else if (CpuInfo.getInstance().isCpuModel("ARMv7_639_Qualcomm MSM8974PRO-AC")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;
		} else if (CpuInfo.getInstance().isCpuModel("ARMv7_639_Qualcomm Technologies, Inc MSM8916")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;
		} else if (CpuInfo.getInstance().isCpuModel("ARMv7_639_Qualcomm Technologies, Inc MSM8939")) {
			mPreview_height = 720;
			mPreview_width = 1280;
			mBeauty_enable = true;
		}

		else if (CpuInfo.getInstance().isCpuModel("ARMv7_639_SMDK4x12")) {
			mBeauty_enable = true;

			mPreview_height = 480;
			mPreview_width = 640;
		} else if (CpuInfo.getInstance().isCpuModel("ARMv7_639_MT6582")) {
			mBeauty_enable = true;
			mPreview_height = 480;
			mPreview_width = 640;
			mHardware_encoder_enable = true;

		}

		else if (CpuInfo.getInstance().isCpuModel("AArch64_638_MT6797T")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;
			mHardware_encoder_enable = true;
		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_MT6797")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;
			mHardware_encoder_enable = true;
		} else if (CpuInfo.getInstance().isCpuModel("ARMv7_639_Leadcore Innopower")) {
			mBeauty_enable = true;
			mPreview_height = 480;
			mPreview_width = 640;
			mHardware_encoder_enable = true;
		} else if (CpuInfo.getInstance().isCpuModel("ARMv7_639_MT6595")) {
			mBeauty_enable = true;
			mPreview_height = 720;
			mPreview_width = 1280;
			mHardware_encoder_enable = true;
		} else if (CpuInfo.getInstance().isCpuModel("AArch64_638_hi6210sft")) {
			mBeauty_enable = true;
			mPreview_height = 480;
			mPreview_width = 640;
			// This is the only branch that changes the preview format: YV12 with 640x480 and
			// software encoding.
			mPreview_format = ImageFormat.YV12;
			mHardware_encoder_enable = false;
		}
	}
	/**
	 * Applies server-chosen settings over the constructor's defaults. A nonzero dm_error or a null
	 * info block returns before any field changes, leaving the per-CPU defaults in place.
	 * Otherwise the size, format, beauty, encoder and decoder settings are all overwritten
	 * together.
	 */
	public void SetAdaptParams(ServerAdaptParams all) {
		
		int err_code = all.getDm_error();
		if(err_code != 0){
			Log.e(TAG, "GetAdaptFeatureFromServer error " + err_code);
			return;
		}
		ServerAdaptParams.CpuInfo params = all.getInfo();
		if(params == null)
			return;
		
		if (params.getPreview_size() == PREVIEW_SIZE_1280_720) {
			mPreview_height = 720;
			mPreview_width = 1280;
		} else {
			mPreview_height = 480;
			mPreview_width = 640;
		}

		if (params.getColor_format() == COLOR_FORMATE_YV12) {
			mPreview_format = ImageFormat.YV12;
		} else {
			mPreview_format = ImageFormat.NV21;
		}

		// A flag of 0 means off, and any other value, such as 1 or -1, means on. The encoder and
		// decoder flags below follow the same rule.
		if (params.getBeauty_flag() == 0) {
			mBeauty_enable = false;
		} else {
			mBeauty_enable = true;
		}

		if (params.getHw_encoder_flag() == 0) {
			mHardware_encoder_enable = false;
		} else {
			mHardware_encoder_enable = true;
		}

		if (params.getHw_decoder_flag() == 0) {
			mHardware_decoder_enable = false;
		} else {
			mHardware_decoder_enable = true;
		}
	}

	/**
	 * Returns a fresh two-element array {width, height}, for example {1280, 720} with the
	 * defaults. Changing the array does not touch the fields.
	 */
	public int[] GetPreviewWH() {
		int[] ret = new int[2];
		ret[0] = mPreview_width;
		ret[1] = mPreview_height;
		return ret;
	}
}
