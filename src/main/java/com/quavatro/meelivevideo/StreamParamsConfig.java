/*
 * Chooses the video width, height and starting bitrate for a stream. The constructor passes its
 * arguments to SetScreenLive, which tries parse on the JSON text and falls back to fixed defaults
 * when the text or quality is empty or parse fails. It then swaps the two sides for horizontal
 * streams. Results stay in public fields that the getters return.
 */
package com.quavatro.meelivevideo;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StreamParamsConfig{
    
    public enum LIVE_LEVEL {
    	STANDARD,
    	HIGH,
		ULTRA
    };
	
    public enum ORIENTATION {
    	PORTRAIT,
    	HORIZONTAL,
    };

	public StreamParamsConfig(LIVE_LEVEL level, String quality, String extra, ORIENTATION oritaion) {
		SetScreenLive(level, quality, extra, oritaion);
	}

	private void SetScreenLive(LIVE_LEVEL level, String quality, String extra, ORIENTATION oritaion) {
		boolean parseError = false;
		if (extra == null || TextUtils.isEmpty(extra)) {
			parseError = true;
		}
		
		if (quality == null || TextUtils.isEmpty(quality)){
			parseError = true;
		}
		if (!parseError) {
			parseError = !parse(level, quality, extra);
		}
		
		// Defaults are 720x1280 at 2048000, i.e. 2000 * 1024, the same scale parse applies to
		// bit_rate. Any fields parse set before failing are overwritten here.
		if (parseError) {
			this.mVideoWidth = 720;
			this.mVideoHeight = 1280;
			this.mInitVideoBitrate = 2048000;
		}
		
		// Example: 720x1280 becomes 1280x720, while PORTRAIT or a null orientation leaves it
		// unchanged.
		if (oritaion == ORIENTATION.HORIZONTAL) {
			int temp = 0;
			temp = this.mVideoWidth;
			this.mVideoWidth = this.mVideoHeight;
			this.mVideoHeight = temp;
		}
		
		this.mLevel = level;
		this.mOrientation = oritaion;
		
	}

	/**
	 * Needs dm_error to be 0, then takes the first game_video_publish entry whose type equals the
	 * level name, ignoring case. STANDARD matches neither branch, so it ends in false. Missing
	 * keys or wrong value types throw JSONException, which is caught below and also gives false.
	 */
	private boolean parse(LIVE_LEVEL level, String quality, String data) {
		if (TextUtils.isEmpty(data)) {
			return false;
		}
		try {
			JSONObject root = new JSONObject(data);
			int error = root.getInt("dm_error");
			if (error != 0) {
				return false;
			}
			JSONObject config = root.getJSONObject("config");
			if(config == null){
				return false;
			}
			JSONArray array = config.getJSONArray("game_video_publish");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				if(obj == null) continue;
				if (level == LIVE_LEVEL.ULTRA) {
					String config_level = obj.getString("type");
					if (config_level.compareToIgnoreCase("ultra") == 0){
						JSONArray configBody = obj.getJSONArray("config");
						JSONObject configItem = null;
						// Quality "pz" in any case takes the entry's first config item, and any
						// other value takes its last. An empty list throws.
						if(quality.compareToIgnoreCase("pz") == 0){
							configItem = configBody.getJSONObject(0);
						}else{
							configItem = configBody.getJSONObject(configBody.length() - 1);
						}
						if(configItem == null) continue;
						// Example: bit_rate 1500 gives 1536000.
						this.mInitVideoBitrate = configItem.getInt("bit_rate") * 1024;
						this.mVideoWidth = configItem.getInt("width");
						this.mVideoHeight = configItem.getInt("height");
						return true;
					} else {
						continue;
					}
				} else if (level == LIVE_LEVEL.HIGH) {
					String config_level = obj.getString("type");
					if (config_level.compareToIgnoreCase("high") == 0){
						JSONArray configBody = obj.getJSONArray("config");
						JSONObject configItem = null;
						if(quality.compareToIgnoreCase("pz") == 0){
							configItem = configBody.getJSONObject(0);
						}else{
							configItem = configBody.getJSONObject(configBody.length() - 1);
						}
						if(configItem == null) continue;
						this.mInitVideoBitrate = configItem.getInt("bit_rate") * 1024;
						this.mVideoWidth = configItem.getInt("width");
						this.mVideoHeight = configItem.getInt("height");
						return true;
					} else {
						continue;
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return false;
	}

	public int getVideoHeight(){
		return this.mVideoHeight;
	}
	
	public int getVideoWidth(){
		return this.mVideoWidth;
	}
	
	public int getInitVideoBitrate(){
		return this.mInitVideoBitrate;
	}
	
	public ORIENTATION getOritaion(){
		return this.mOrientation;
	}
	
	public LIVE_LEVEL getLevel(){
		return this.mLevel;
	}

	public int mVideoWidth;
	public int mVideoHeight;
	public int mInitVideoBitrate;
	public LIVE_LEVEL mLevel;
	public ORIENTATION mOrientation;
}
