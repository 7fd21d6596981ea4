/*
 * Wraps a native byte pipe between a producer and the track mixer. write pushes any length in.
 * readData pulls exactly PIPE_SIZE bytes into this pipe's slot of a shared array, and only once
 * that many are buffered. The native handle is opened in the constructor and closed by release.
 */
package com.quavatro.meelivevideo;

import java.nio.ByteBuffer;

public class Pipe {

    static public int PIPE_SIZE = 4096; //一次送入的数据

    public byte[] voiceBuffer = null;
    public int bufferOff = 0; //voiceBuffer 中的偏移
    public long native_pipe = 0; //pipe的句柄

    public Pipe(byte[] voiceBuffer, int bufferOff) {
        this.voiceBuffer = voiceBuffer;
        this.bufferOff = bufferOff;

        // The capacity is 8192 * 2 = 16384 bytes, which is four PIPE_SIZE blocks.
        native_pipe = nativePipeOpen(8192 * 2);
    }

    public void release() {
        nativePipeClose(native_pipe);
    }

    public int write(byte[] buffer, int offset, int length) {
        nativePipeWrite(native_pipe, buffer, offset, length);
        // Reports the requested length and ignores what the native write returned.
        return length;
    }

    /**
     * Returns PIPE_SIZE after a full read, 0 when fewer bytes are buffered (nothing is consumed),
     * and -1 if an exception is thrown.
     */
    public int readData() {
        try {
            if (nativePipeAvailable(native_pipe) < PIPE_SIZE) {
                return 0;
            }

            nativePipeRead(native_pipe, voiceBuffer, bufferOff, PIPE_SIZE);
            return PIPE_SIZE;
        } catch (Exception e) {
            System.out.println("==================pipe readData err=====");
            e.printStackTrace();
        }

        return -1;
    }

    /**
     * The manager calls this after a removal to point the pipe at its shifted slot.
     */
    public void setBuffer(byte[] voiceBuffer, int bufferOff) {
        this.voiceBuffer = voiceBuffer;
        this.bufferOff = bufferOff;
    }

    public static native long nativePipeOpen(int size);

    public static native void nativePipeClose(long pipe);

    //和write 是对应的
    public static native int nativePipeRead(long pipe, byte[] buffer, int offset, int length);

    public static native int nativePipeWrite(long pipe, byte[] buffer, int offset, int length);

    public static native int nativePipeAvailable(long pipe);

    public static native int mixPcmData(ByteBuffer buf, int size, int count, ByteBuffer check);
}
