/*
 * Thin Java binding for a native beauty-filter and face-detection engine. The static block loads
 * the libraries and runs native_init. The constructor binds a native instance through
 * native_setup, and the other calls act on it until release or finalization. Frames go in as byte
 * arrays, and beautyFaceDetectProcess returns its results as a list of FaceDetectResult.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class BeautyFaceDetect {
	public static String TAG = "BeautyFaceDetect-java";
	public long mNativeContext;


	//native method
	public static native void native_init();
	private native void native_setup();
	private native void native_finalize();
	private native void _release();
	public native void _setPreviewParams(int width, int height, int preview_stride, int preview_angle, int colorFormat, int orientation);
	public native void initBeautyFaceDetect(String libPath, Context context);
	public native void unInitBeautyFaceDetect();
	public native void enableBeautyFace(boolean enabled);
	public native void enableDetectFace(boolean enabled, boolean enabledFT);
	public native ArrayList<FaceDetectResult> beautyFaceDetectProcess(byte[] data);
	public native void setBeautySoftAndBright(int smooth, int fwhite);
	public native void yuvRevertProcess(byte[] input_data);

	static {
		try {
			// A load failure is logged and not rethrown; native_init below runs in either case.
			VideoEngine.loadLibraries();
		}catch(UnsatisfiedLinkError e) {
			Log.d(TAG, "load library ArcSoftSpotlight failed");
		}
		native_init();
	}

	/**
	 * Passes all six values through unchanged.
	 */
	public void setPreviewParams(int width, int height, int preview_stride, int preview_angle, int colorFormat, int orientation){
		_setPreviewParams(width,height, preview_stride,  preview_angle,  colorFormat,  orientation);
	}

	public BeautyFaceDetect() {
		native_setup();
    }

	private final String getPackageName() {
		return new String("com.quavatro.ingkee");
	}

	@Override
	public void finalize() throws Throwable {
		// Calls native_finalize after the superclass finalizer.
		super.finalize();
		native_finalize();

	}
	/**
	 * Frees native state without waiting for the object to be collected.
	 */
	public void release() {
		_release();
	}
}
