/*
 * Tracks whether a wired headset is plugged in. In mode 0 the constructor registers an inner
 * BroadcastReceiver for headset-plug intents. The receiver stores the state in the static
 * isInsert, switches the speakerphone on when unplugged and off when plugged, and informs the
 * listener. In any other mode getHeadsetStatus reads the sysfs state file on each call instead.
 * release unregisters the receiver if one exists and turns the speakerphone off. Because isInsert
 * is static, every instance and isHeadSetPlug see the last broadcast value.
 */
package com.quavatro.meelivevideo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.FileNotFoundException;
import java.io.FileReader;

public class HeadsetDetector {
	public final static String TAG = "HeadsetDetector";
	public final static String HEADSET_STATE_PATH = "/sys/class/switch/h2w/state";
    
	/**
	 * Reused by each sysfs read; only the first 1024 characters of the state file are read.
	 */
	public char[] buffer = new char[1024];
	
	public Context mContext;
	
	public int mode = 0; //0 broadcast receiver, otherwise read the sysfs state file
	public OnHeadSetDetectListener mListener = null;
    
	public HeadsetDetector(Context context, int work_mode) {
			mode = work_mode;
			if(mode == 0) {
				mContext = context;
				IntentFilter intentFilter = new IntentFilter();
				onHeadsetReceive = new OnHeadsetReceive();
				intentFilter.addAction("android.intent.action.HEADSET_PLUG");
				context.registerReceiver(onHeadsetReceive, intentFilter);
			}
	}
	/**
	 * Written only by the receiver, so it stays 0 in other modes until some mode-0 instance gets a
	 * broadcast.
	 */
	public static int isInsert = 0;
	public static int isHeadSetPlug() {
		return isInsert;
	}
    
	public int getHeadsetStatus() { 
		// Mode 0 answers from the last broadcast without touching the file.
		if(mode == 0) {
			return isInsert;
		}
		FileReader fileReader;
		int count;
		int headsetState = 0;
		try {
			fileReader = new FileReader(HEADSET_STATE_PATH);
			count = fileReader.read(buffer, 0, 1024);
			// A file holding "1\n" gives count 2 and state 1; an empty file gives count -1, which
			// makes the String constructor throw, so the result falls back to 0, as it does for
			// non-numeric content.
			headsetState = Integer.valueOf((new String(buffer, 0, count)).trim());
			fileReader.close();
		}catch (FileNotFoundException e) {
			SDKToolkit.INKELOGE(TAG, "This kernel does not have wired headset support");
		} catch (Exception e) {
			SDKToolkit.INKELOGE(TAG, "Exception"+e.toString());
		}
		
		return headsetState;
	}
	
	public boolean isHeadsetInsert() {
		return (isInsert == 1);
	}
	
	/**
	 * Pass the Context the receiver was registered with in mode 0; the speakerphone is turned off
	 * even when no receiver was registered.
	 */
	public void release(Context context) {
		SDKToolkit.INKELOGE(TAG, "HeadsetDetector release");
		// Only mode 0 registered a receiver.
		if (onHeadsetReceive != null) {
			context.unregisterReceiver(onHeadsetReceive);
			onHeadsetReceive = null;
		}
		
		AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		try {
			audioManager.setSpeakerphoneOn(false);
		} catch(Exception e) {
			SDKToolkit.INKELOGE(TAG, "Exception"+e.toString());
		}
	}
	
	public void setOnHeadSetDetectListener(OnHeadSetDetectListener listener) {
		mListener = listener;
	}
	
	public OnHeadsetReceive onHeadsetReceive = null;
	public class OnHeadsetReceive extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_HEADSET_PLUG.equals(action)
					&& intent.hasExtra("state")) {
	               isInsert = intent.getIntExtra("state", 0);
	               SDKToolkit.INKELOGE(TAG,"isInsert="+isInsert);
	              AudioManager audioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
	              if (audioManager != null) {
	            	  try {
	            		  // The state extra is 0 when unplugged, so the speakerphone goes on then
	            		  // and off for any other value.
	            		  audioManager.setSpeakerphoneOn(isInsert == 0);
	            	  } catch(Exception e) {
	            		  SDKToolkit.INKELOGE(TAG, "isInsert="+isInsert);
	            	  }
	              }
	                // Runs after the speakerphone change; the listener's int return value is
	                // ignored.
	                if (mListener != null) {
	                	mListener.OnHeadSetDetect(isInsert);
					}
			}
		}
	}

	/**
	 * Callback that receives the plug state taken from the broadcast.
	 */
	public static interface OnHeadSetDetectListener
	{
	    public abstract int OnHeadSetDetect(int i);
	}

}
