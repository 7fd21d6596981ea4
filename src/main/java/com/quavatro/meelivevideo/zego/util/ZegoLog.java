/*
 * A static logger that wraps each message in arrow markers and forwards it under a fixed tag to
 * SDKToolkit.INKELOGE. Every level goes through that same call, so the level does not change how
 * the line is written. The isDebug flag, on by default, gates d, i, w and v.
 */
package com.quavatro.meelivevideo.zego.util;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

/**
 * SDK日志管理
 */
public class ZegoLog {

	public static boolean isDebug = true;
	public static final String TAG = "INKE_ZEGO";

	/**
	 * 打开或者关闭打印，默认打开
	 *
	 * @param isDebug true：打开 false: 关闭
	 */
	public static void setDebuggable(boolean isDebug) {
        ZegoLog.isDebug = isDebug;
    }

	/**
	 * 输出debug日志
	 */
	public static void d(String message) {
		if (isDebug) {
			SDKToolkit.INKELOGE(TAG, "------> " + message + " <------");
		}
	}

	/**
	 * 输出info日志
	 */
	public static void i(String message) {
		if (isDebug) {
			SDKToolkit.INKELOGE(TAG, "------> " + message + " <------");
		}
	}

	/**
	 * 输出warn日志
	 */
	public static void w(String message) {
		if (isDebug) {
			SDKToolkit.INKELOGE(TAG, "------> " + message + " <------");
		}
	}

	/**
	 * 输出error日志
	 */
	public static void e(String message) {
		// Unlike the other levels there is no isDebug check here, so errors still log after
		// setDebuggable(false).
		SDKToolkit.INKELOGE(TAG, "------> " + message + " <------");

	}

	/**
	 * 输出verbose日志
	 */
	public static void v(String message) {
		if (isDebug) {
			SDKToolkit.INKELOGE(TAG, "------> " + message + " <------");
		}
	}
}
