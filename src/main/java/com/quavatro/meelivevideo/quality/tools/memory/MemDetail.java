/*
 * Reads this process's PSS from ActivityManager and expresses it as a percentage of device RAM.
 * getAppPssInfo refreshes one shared PssInfo at most every 30 seconds and otherwise returns it
 * unchanged. getPssPersent combines that PssInfo with getRamMemoryInfo, which calls getRamTotalMem
 * for the total. Every caller receives the same PssInfo instance, and later refreshes overwrite
 * it.
 */
package com.quavatro.meelivevideo.quality.tools.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

public class MemDetail {
	public static final String	tag			= "MemDetail";
	//默认缓存30s
	public static final long	THRESDHOLD	= 30 * 1000;
	public static PssInfo	pssInfo	= new PssInfo();

	/**
	 * Time of the last refresh attempt in milliseconds; the starting value of 0 makes the first
	 * call query.
	 */
	public static volatile long timeStamp = 0;

	public static PssInfo getAppPssInfo() {
		Debug.MemoryInfo[] memInfos = null;
		int myPid;

		//默认缓存30s
		if(System.currentTimeMillis() - timeStamp < THRESDHOLD) {
			return pssInfo;
		}


		// The time is stamped before the query, so after a null return the next 30 seconds hand
		// back the earlier values.
		timeStamp = System.currentTimeMillis();
		myPid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) SDKToolkit.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (am == null) {
			return null;
		}

		memInfos = am.getProcessMemoryInfo(new int[] { myPid });
		if (memInfos == null || memInfos.length < 1) {
			return null;
		}

		Debug.MemoryInfo myMemInfo = memInfos[0];
		if (myMemInfo == null || memInfos.length < 1) {
			return null;
		}

		// Debug.MemoryInfo reports these values in kilobytes.
		pssInfo.totalPss = myMemInfo.getTotalPss();
		pssInfo.dalvikPss = myMemInfo.dalvikPss;
		pssInfo.nativePss = myMemInfo.nativePss;
		pssInfo.otherPss = myMemInfo.otherPss;

		StringBuilder sb =new StringBuilder("get mem");
		sb.append(" dalvik:").append(pssInfo.dalvikPss);
		sb.append("native :").append(pssInfo.nativePss);
		sb.append(" app:").append(pssInfo.totalPss);

		return pssInfo;
	}

	public static String getPssPersent() {
		PssInfo appMemInfo = getAppPssInfo();
		RamMemoryInfo sysMemInfo = getRamMemoryInfo(SDKToolkit.getApplicationContext());

		// Any missing or non-positive figure yields "0" instead of dividing.
		if (appMemInfo == null || appMemInfo.totalPss <= 0 || sysMemInfo == null || sysMemInfo.totalMem <= 0) {
			return "0";
		}

		// PSS is in kilobytes and totalMem is in bytes, hence the 1024. For example, 204800 KB on
		// a 4294967296-byte device gives f≈0.0488 and d=4.
		float f = appMemInfo.totalPss * 1024 / ((float) sysMemInfo.totalMem);
		int d = (int) (f * 100.0);
		StringBuilder sb = new StringBuilder();
		sb.append("appMem:= ").append(appMemInfo.totalPss);
		sb.append("totalMem").append(sysMemInfo.totalMem);
		sb.append(" fpersent:").append(f);
		sb.append(" persent:").append(d);

		return "" + d;
	}

	/**
	 * Returns null when there is no context or activity service; the total comes from a second
	 * query through getRamTotalMem.
	 */
	public static RamMemoryInfo getRamMemoryInfo(Context context) {
		if (context == null) {
			return null;
		}

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return null;
		}

		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);

		RamMemoryInfo mi = new RamMemoryInfo();
		mi.availMem = memoryInfo.availMem;
		mi.isLowMemory = memoryInfo.lowMemory;
		mi.lowMemThreshold = memoryInfo.threshold;

		mi.totalMem = getRamTotalMem(context);
		return mi;
	}

	/**
	 * Returns the kernel-visible RAM in bytes, or -1 when the context or the activity service is
	 * missing.
	 */
	public static long getRamTotalMem(Context context) {
		if (context == null) {
			return -1;
		}

		long memTotal = -1;
		int currentapiVersion = Build.VERSION.SDK_INT;

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		if (activityManager == null) {
			return -1;
		}
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		activityManager.getMemoryInfo(memoryInfo);
		memTotal = memoryInfo.totalMem;
		return memTotal;
	}
}
