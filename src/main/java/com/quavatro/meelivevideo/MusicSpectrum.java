/*
 * Bridges a native music spectrum monitor. Class loading loads the native libraries and runs
 * native init once, open and close are native, and native code reports power through
 * postEventFromNative to the listener.
 */
package com.quavatro.meelivevideo;

public class MusicSpectrum {

    static
    {
        VideoEngine.loadLibraries();

        musicspectrum_nativeInit();
    }


    public static boolean bmusicspectrum_init = false;
    public long mNativeContext = 0;
    public MusicSpectrumListenr mLister;

    //播放音乐的频谱监测
    public interface MusicSpectrumListenr {
        void MusicPower(int id, long power);
    }

    public void setMusicSpectrumLister(MusicSpectrumListenr lister) {
        mLister = lister;
    }

    //open  音乐数据
    public native int musicspectrum_open(String audiodevice, int pipe);

    public native void musicspectrum_close();

    public static native void musicspectrum_nativeInit();

    //由 native 层调用的回调函数
    private void postEventFromNative(int event, long arg1, long arg2) {
        // With no listener set, events are dropped; arg2 is never used.
        if (mLister != null)
            mLister.MusicPower(event, arg1);
    }


}
