/*
 * Java wrapper around a native low-latency audio engine. Loading the class loads the libraries and
 * runs native_init, the constructor calls native_setup, and the native methods drive sending,
 * gains, music playback and effects. The private sendData methods copy dataLen bytes from the
 * start of a direct buffer and hand them to the stream sender set by setLLsender. audioEngineEvent
 * relays event codes to the listener.
 */
package com.quavatro.meelivevideo;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LowLatencyAudioEngine {
	public static final String TAG = "LowLatencyAudioEngine-java";
	static
	{
			VideoEngine.loadLibraries();
			native_init();
	}

	public long mNativeContext;
	/**
	 * Static, so a sender set through any engine is shared by every instance; the weak reference
	 * does not keep the sender alive.
	 */
	public static WeakReference<LowLatencyStreamSender> mLLSender = null;
	/**
	 * 16384 bytes each; a dataLen larger than this makes get throw BufferUnderflowException.
	 */
	public ByteBuffer mInputBuffer = ByteBuffer.allocateDirect(4096 * 4);
	public ByteBuffer mInputBuffer2 = ByteBuffer.allocateDirect(4096 * 4);

	public interface AudioEngineEventListener {
		public boolean onEvent(int e);
	}

	public AudioEngineEventListener mEventListener = null;

    private native void native_finalize();

	public static native void native_init();

	private native void native_setup();
	
	private native void _release();
	
	public native void startSend(int recordDroped, int liveType, int sampleRate);
	public native void stopSend();
	public native void setEnvironment(int env);
	public native void setVoiceGain(int gain);
	public native void setMusicGain(int gain);
	public native void setAudioParams(int sampleRate, int audioFormat, int channelCount, 
    		int echoDelay, int micMinDistance);
	public native void setCaptureAudioLevel(int level);
    public native void stopMusic();
    public native void setMusicScaleTempo(float v);
    public native int getMusicTime();
    public native String getMusicPath();
    public native void setMusicTone(int t);
    public native int getPlayTime();
    public native int getVoicePower();
    public native void playMusic(String music, long startTime);
    public native void setAudioMute(boolean mute);
    public native void setHeadphone(boolean headphone);
    public native void playMusicRightNow(boolean rightNow);
    public native long getMusicPos();
    public native void setAudioEffectParams(String config);
    public native void enableVoiceEchoType(int type);

	public LowLatencyAudioEngine() {
		native_setup();
	}

	/**
	 * Logs the call, runs super.finalize, then releases the native side through native_finalize.
	 */
	@Override
	public void finalize() throws Throwable {
        SDKToolkit.INKELOGE("ljc", "LowLatencyAudioEngine finalize call!!!!!!");
		super.finalize();
        native_finalize();
	}

	public long getmNativeContext() {
		return mNativeContext;
	}

	public void release() {
        SDKToolkit.INKELOGE("ljc", "LowLatencyAudioEngine release call!!!!!!");
		_release();
	}

	public void setEventListener(AudioEngineEventListener l) {
		mEventListener = l;
	}

	private void audioEngineEvent(int e) {
		mEventListener.onEvent(e);
	}

	public void setLLsender(LowLatencyStreamSender sender) {
		mLLSender = new WeakReference<LowLatencyStreamSender>(sender);
	}

	private void sendDataFirstChannel(int dataLen, long tuid) {
		// Data is dropped while the sender reports it is not initialized. rewind resets the
		// position so every call reads from offset 0, and the cast to Buffer keeps the call bound
		// to the Buffer method on older runtimes.
		if(mLLSender.get().isSenderInited()) {
			((Buffer) mInputBuffer).rewind();
			byte[] data = new byte[dataLen];
			mInputBuffer.get(data);
			mLLSender.get().inputAudioDataFirstChannel(data, tuid);
		}
	}

	private void sendDataSecondChannel(int dataLen, long tuid, long nuid) {
		// Same as the first channel, but reads mInputBuffer2 and also passes nuid to the sender.
		if(mLLSender.get().isSenderInited()) {
			((Buffer) mInputBuffer2).rewind();
			byte[] data = new byte[dataLen];
			mInputBuffer2.get(data);
			mLLSender.get().inputAudioDataSecondChannel(data, tuid, nuid);
		}
	}

}
