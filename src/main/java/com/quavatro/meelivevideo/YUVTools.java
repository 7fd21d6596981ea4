/*
 * Declares static native routines that work on raw frame byte arrays passed together with the
 * frame width and height; all of the work is done in native code, and the class keeps no state of
 * its own.
 */
package com.quavatro.meelivevideo;

public class YUVTools {

	public static native void NV21Rotate(byte[] nv21_src, byte[] nv21_dst, int src_w, int src_h, int degree);

	public static native void I420Rotate(byte[] i420_src, byte[] i420_dst, int src_w, int src_h, int degree);

	public static native void YV12Rotate(byte[] yv12_src, byte[] yv12_dst, int src_w, int src_h, int degree);

	public static native void NV21TOI420(byte[] nv21_src, byte[] i420_dst, int src_w, int src_h);

	/**
	 * BeautyProcessInit takes only the frame dimensions and no frame array, unlike the other calls
	 * here.
	 */
	public static native void BeautyProcessInit(int width, int height);
	public static native void BeautyProcess(byte[] yv12_in, int width, int height);

	public static native void ST_FACE_MAGICProcess(byte[] yv12_in, int width, int height, int degree, int lut_index);
	public static native void ST_FACE_MAGICAfterProcess(byte[] yv12_in, int width, int height, int lut_index);
	public static native void ARGBToNV21(byte[] argb_in, byte[] nv21_out, int width, int height);
	public static native void ARGBToYUV420(byte[] argb_in, byte[] yv12_out, int width, int height);
}
