/*
 * Watches the device's mixed audio output with a Visualizer and lowers the capture level of a
 * linked AudioSender while sound is playing. getInstance hands out one shared object. The expected
 * order is createVisualizer, setAudioSender, startVisualizer, then stopVisualizer. stopVisualizer
 * releases the Visualizer and drops the sender, so both must be set again for the next round.
 */
package com.quavatro.meelivevideo;

import android.media.AudioTrack;
import android.media.audiofx.Visualizer;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.nio.ByteBuffer;

public class SystemAudioDetecter {
	public Visualizer audioOutput = null;
	public static SystemAudioDetecter instance = null;
	public AudioTrack visualizedTrack = null;
	public ByteBuffer mByteBuffer;
	public int hasAudioOutputCount = 0;
	public int noAudioOutputCount = 0;
	public int capLevelChangeState = 0; // 0 init 1 setcap level reduceLevel 2 setcap level 0
	public int reduceLevel = 4; //默认音量减幅度 0  ~ 10,数字越大衰减的越厉害
	public AudioSender audioSender = null;
	
	public synchronized static SystemAudioDetecter getInstance() {
		if (instance == null) {
			SDKToolkit.INKELOGE("ljc", "new SystemAudioDetecter");
			instance = new SystemAudioDetecter();
		}
		return instance;
	}
	
	public void createVisualizer() {
		if (audioOutput == null) {
			// Session 0 attaches to the global output mix. Only waveform capture is requested, at
			// the maximum rate, and nothing arrives until startVisualizer enables it.
			audioOutput = new Visualizer(0);
			Visualizer.OnDataCaptureListener Listener = new Visualizer.OnDataCaptureListener() {
	
				@Override
				public void onFftDataCapture(Visualizer visualizer,
						byte[] fft, int samplingRate) {
				}
	
				@Override
				public void onWaveFormDataCapture(Visualizer visualizer,
						byte[] waveform, int samplingRate) {
					// Waveform bytes are unsigned 8-bit samples, so silence reads as -128 in a
					// Java byte, and only the first sample is tested. Ten captures in a row on one
					// side trigger a switch: nine loud captures followed by one silent one reset
					// the loud count to 0.
					if (waveform[0] !=  -128) {
						noAudioOutputCount = 0;
						hasAudioOutputCount++;
						if (hasAudioOutputCount >= 10) {
							if (audioSender != null) {
								// capLevelChangeState limits setCaptureAudioLevel to one call per
								// switch. reduceLevel is read only here, so a new value takes
								// effect at the next switch into state 1.
								if (capLevelChangeState != 1) {
									//有声音输出，衰减采集音量
									capLevelChangeState = 1;
									audioSender.setCaptureAudioLevel(reduceLevel);
								}
							}
						}
					}else{
						noAudioOutputCount++;
						hasAudioOutputCount = 0;
						if (noAudioOutputCount >= 10) {
							if (audioSender != null) {
								if (capLevelChangeState != 2) {
									//无声音输出，取消衰减
									capLevelChangeState = 2;
									audioSender.setCaptureAudioLevel(0);
								}
							}
						}
					}
				}
			};
			audioOutput.setDataCaptureListener(Listener,
                    Visualizer.getMaxCaptureRate(), true, false);
			SDKToolkit.INKELOGE("ljc", "createVisualizer over");
		}
	}
	
	@Override
	public void finalize() throws Throwable {
		SDKToolkit.INKELOGE("ljc", "SystemAudioDetecter finalize ");
		if (audioOutput != null) {
			audioOutput.setEnabled(false);
			audioOutput.release();
			audioOutput = null;
			audioSender = null;
		}
	}
	
	public void setAudioSender(AudioSender audio) {
		audioSender = audio;
	}
	
    /**
     * Values outside 0..10 are ignored; for example, 11 keeps the old level.
     */
    public void setReduceLevel(int level){
    	if(level < 0 || level > 10){
    		return ;
    	}
    	reduceLevel = level;
    }

	public void startVisualizer() {
		if (audioOutput != null) {
			audioOutput.setEnabled(true);
		}
	}
	
	public void stopVisualizer() {
		if (audioOutput != null) {
			audioOutput.setEnabled(false);
			audioOutput.release();
			audioOutput = null;
			audioSender = null;
			SDKToolkit.INKELOGE("ljc", "stopVisualizer");
		}
		
	}
	
	public static native void initNative();

	public static native void releaseNative();

	public static native int getPCMPower(byte[] buffer, int size);

	
}
