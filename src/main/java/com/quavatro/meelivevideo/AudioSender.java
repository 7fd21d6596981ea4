/*
 * Java side of a native audio send engine; most methods are native and act on the object that
 * native_setup binds. The static block loads the libraries and runs native_init once, before any
 * instance exists. The constructor then passes native_setup a WeakReference to the VideoEngine.
 * Native code reports back through postEventFromNative, which forwards to the spectrum listener if
 * one is set. release frees native state explicitly, and finalize calls native_finalize after the
 * superclass finalizer.
 */
package com.quavatro.meelivevideo;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.lang.ref.WeakReference;

public class AudioSender {
    public final static String TAG = "AudioSender-java";
    @SuppressWarnings("unused")
    public long mNativeContext;

    /**
     * The values are 0 and then 0x05 through 0x0a; nothing from 1 to 4 is defined.
     */
    public final static int env_none = 0x00;
    public final static int env_low = 0x05;
    public final static int env_round = 0x06;
    public final static int env_high = 0x07;
    public final static int env_pop = 0x08;
    public final static int env_holl = 0x09;
    public final static int env_vacant = 0x0a;

    /**
     * Nine values from 0 to 8, with tone_no at 4 in the middle and four on each side.
     */
    public final static int tone_lower_four = 0;
    public final static int tone_lower_three = 1;
    public final static int tone_lower_two = 2;
    public final static int tone_lower_one = 3;
    public final static int tone_no = 4;
    public final static int tone_higher_one = 5;
    public final static int tone_higher_two = 6;
    public final static int tone_higer_three = 7;
    public final static int tone_higer_four = 8;

    //native method
    public static native void native_init();
    private native void native_setup(Object video_engine_this);
    private native void native_finalize();
    private native void _release();

    public native void setAgcMode(int mode);
    public native void setKrnsKnFmMode(int mode);
    public native void setEnvironment(int env);

    public native void enableVAD(boolean enable);

    public native void setCaptureAudioLevel(int devLevel);

    public native void setSendLink(int type);
    public native void setEnableDrc(boolean enabled);
    public native void setWaveFilePath(String filePath, int high);
    public native void pauseRecordWaveFile(boolean pause);
    public native void setEnableSpeechEngine(boolean enabled);

    public native void setM4aFilePath(String filePath, int high);
    public native void pauseRecordM4aFile(boolean pause);
    public native void setEleMaskvalue(float headEq, float echo);
    public native float getEleMaskvalue();

    public native void setHeadphone(boolean enabled);

    public native void setAudioParams(int channelCount, int samplerate, int bitsPerSample, int exframe);

    public native void setSendMP4();

    public native void setAECEnable(boolean enabled);
    public native void setRecAudioBeforeAec(int enable);
    public native void collectPublishInfo();

    public native void setAudioEffectParams(String json);
    public native void setAudioSpeed(float rate);
    public native void enableVoiceEchoType(int type);
    public native void setVoiceProsessorEffectTone(float tone);
    public native void setMusicGain(float g);
    public native void setVoiceGain(float g);
    public native void startSend(int bitrate, int samplerate, int channelCount);
    public native void stopSend();
    public native void setAudioMute(boolean mute);

    public native boolean isPlayingMusic();
    public native void playMusic(String path, long offset);
    public native void stopMusic();
    public native String getMusicPath();
    public native long getMusicPos();
    public native int getMusicTime();
    public native void setMusicTone(int tone);
    public native int getPlayTime();

    public native int getVoicePower();
    public native int getVoicePower1();
    public native int getVoicePower2();
    public native Object getRecorderObj();
    public native void setCacertPath(String cacert_path);

    public native void setEncodeType(int h265);

    public native void resetPublishParams();

    //chorus
    public native void startChorus(boolean mirror);
    public native void stopChorus();



    /**
     * Receives AudioPower calls from postEventFromNative; while it is null, native events are
     * dropped.
     */
    public RecordAudioManager.SpectrumListenr mLister;

    static {
        // The libraries must be loaded before native_init. Both run once, when the class is first
        // used, before any native_setup.
        VideoEngine.loadLibraries();
        native_init();
    }

    public AudioSender(VideoEngine videoEngine) {
        // The VideoEngine is reachable from here only through a weak reference, so this object
        // does not keep it alive on its own.
        native_setup(new WeakReference<VideoEngine>(videoEngine));
    }


    @SuppressWarnings("unused")
    private void postEventFromNative(int deviceType, long times, long ping) {
        if (mLister != null) {
            mLister.AudioPower(deviceType, times);
        }
    }

    @Override
    public void finalize() throws Throwable {
        SDKToolkit.INKELOGE("ljc","as finalize call!!!!!!");
        super.finalize();
        native_finalize();
    }

    /**
     * Frees native state on demand instead of waiting for finalization.
     */
    public void release() {
        SDKToolkit.INKELOGE("ljc","as release call!!!!!!");
        _release();
    }

    /**
     * bitrate is the bits per sample; each value goes to its slot of the four-argument native
     * method, and exframe is fixed at 1024.
     */
    public void setAudioParams(int bitrate, int samplerate, int channelCount) {
        // For example, setAudioParams(16, 48000, 2) calls the native version with (2, 48000, 16,
        // 1024).
        setAudioParams(channelCount, samplerate, bitrate, 1024);
    }

    public long getmNativeContext() {
        return mNativeContext;
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setSpectrumLister(RecordAudioManager.SpectrumListenr lister) {
        mLister = lister;
    };
}
