/*
 * Wraps a native NvConvert object behind a long handle. The constructor creates the object, and
 * openFile opens a path. addTrack passes a frame size, and writeSample passes sample buffers with
 * microsecond timestamps. close closes the file, and finalize releases the object. openFile, close
 * and finalize skip the native call while the handle is zero.
 */
package com.meicam.nvconvertorlib;

import java.nio.ByteBuffer;

public class WebPHelper {

    public long handle = 0;

    static {
        try {
            // A load failure is only printed, so the error surfaces later as an
            // UnsatisfiedLinkError on the first native call.
            System.loadLibrary("NvConvert");
        } catch (UnsatisfiedLinkError t) {
            t.printStackTrace();
        }
    }

    public WebPHelper () {
        handle = CreateHandler();
    }

    public boolean openFile(String path){
        if(handle == 0) return false;
        return OpenFile(handle, path);
    }

    @Override
    public void finalize() throws Throwable {
        if(handle != 0) RealeaseHandler(handle);
        handle = 0;
        super.finalize();
    }

    public void close() {
        if(handle == 0)return;
        CloseFile(handle);
    }
    public void addTrack(int width, int height) {
        AddTrack(handle, width, height);
    }
    public void writeSample(ByteBuffer input, long ptsInUs, int flags, int pos){
        WriteSampleData(handle, input,  ptsInUs,  flags,  pos);
    }
    private native long CreateHandler();
    private native void RealeaseHandler(long handle);

    private native boolean OpenFile(long handle, String path);

    private native void CloseFile(long handle);

    private native void AddTrack(long handle, int width, int height);

    private native void WriteSampleData(long handle, ByteBuffer input, long ptsInUs, int flags, int pos);

}
