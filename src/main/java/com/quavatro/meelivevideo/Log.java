/*
 * Logger with android.util.Log-style method names; every level from verbose to error goes through
 * the same SDKToolkit.INKELOGE call, so levels are not distinguished in the output. The
 * one-argument i and e use TAG as the tag.
 */
package com.quavatro.meelivevideo;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

/**
 * Logger utility.
 */
public class Log {
	public final static boolean LOG = true;
	public final static String TAG = "MediaFoundation";
	
    public static void v(String tag, String str) {
    	SDKToolkit.INKELOGE(tag, str);
    }

    public static void i(String tag, String str) {
    	SDKToolkit.INKELOGE(tag, str);
    }

    public static void w(String tag, String str) {
    	SDKToolkit.INKELOGE(tag, str);
    }

    public static void d(String tag, String str) {
    	SDKToolkit.INKELOGE(tag, str);
    }

    public static void e(String tag, String str) {
    	SDKToolkit.INKELOGE(tag, str);
    }

    public static void i(String str) {
    	SDKToolkit.INKELOGE(TAG, str);
    }
    
    public static void e(String str) {
    	SDKToolkit.INKELOGE(TAG, str);
    }
}
