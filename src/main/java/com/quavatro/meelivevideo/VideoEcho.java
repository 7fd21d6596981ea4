/*
 * Wraps a native object. The static block loads libraries through VideoEngine and runs native_init
 * before any instance exists, the constructor creates native state kept in mNativeContext, and
 * finalize frees it.
 */
package com.quavatro.meelivevideo;

import android.view.Surface;

public class VideoEcho {
    public static final String TAG = "VideoEcho-java";
    public boolean mIsRunning = false;
    public long mNativeContext; // accessed by native methods
    public static native void native_init();
    private native void native_setup();
    private native void native_finalize();

	public native void _start();
	public native void _stop();
	private native void _release();
	public native void setOutputSurface(Surface surface);

    static {
        VideoEngine.loadLibraries();
        native_init();
    }

    public VideoEcho(){
        native_setup();
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        native_finalize();
    }

    public boolean isRunning() {
    	return mIsRunning;
    }

    public void release() {
   	 	mIsRunning = false;
    	_release();
    }
    
    /**
     * mIsRunning turns true only after _start returns, and false before _stop or _release, so a
     * throwing _start leaves it false.
     */
    public void start() {
    	_start();
    	mIsRunning = true;
    }
    
    public void stop() {
    	mIsRunning = false;
    	_stop();
    }
}
