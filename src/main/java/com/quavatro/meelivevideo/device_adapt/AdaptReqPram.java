/*
 * Builds the GET URL for the SDK info request from the device model and hardware name, each
 * URL-encoded.
 */
package com.quavatro.meelivevideo.device_adapt;

import android.os.Build;

import java.net.URLEncoder;

public class AdaptReqPram {
	public String REQUEST_URL = "http://service.example/api/sdk/info?";
	private String getCpuInfo() {
		String content = "";
		content += "cpu_info=";
		content += toURLEncoded(Build.HARDWARE);
		return content;
	}
	private String getDevModel() {
		String content = "";
		content += "dev_model=";
		content += toURLEncoded(Build.MODEL);
		return content;
	}
	/**
	 * Returns "" for null or empty input and on an encoding exception. URLEncoder turns spaces
	 * into '+'.
	 */
	private String toURLEncoded(String paramString) {
		if (paramString == null || paramString.equals("")) {
			return "";
		}
		try {
			String str = new String(paramString.getBytes(), "UTF-8");
			paramString = str;
			str = URLEncoder.encode(paramString, "UTF-8");
			return str;
		} catch (Exception localException) {

		}
		return "";
	}
	/**
	 * Appends to REQUEST_URL, which already ends in '?', giving
	 * dev_model=...&cpu_info=...&min_sdk_ver=1. An empty model still leaves "dev_model=" in place.
	 */
	public String getRequestUrl() {
		
		String content = REQUEST_URL;
		content += getDevModel() + "&";
		content += getCpuInfo() + "&";
		content += "min_sdk_ver=1";
		
		return content;
	}
}
