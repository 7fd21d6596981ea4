/*
 * Stand-in for serenegiant's EGL helper (a library no registry serves). There is no GPU here: it
 * creates no EGL objects, and making a surface current has no effect.
 */
package com.serenegiant.glutils;

public class EGLBase {

    public interface IContext {
    }

    public interface IEglSurface {
        void makeCurrent();

        void swap();

        void release();
    }

    public final int version;

    public EGLBase(int version) {
        this.version = version;
    }

    public static EGLBase createFrom(int maxClientVersion, IContext sharedContext, boolean withDepthBuffer,
                                     int stencilBits, boolean isRecordable) {
        return new EGLBase(maxClientVersion);
    }

    public IEglSurface createOffscreen(int width, int height) {
        return new NoSurface();
    }

    public IEglSurface createFromSurface(Object surface) {
        return new NoSurface();
    }

    /** A surface with nothing behind it: nothing to make current, swap or release. */
    private static final class NoSurface implements IEglSurface {
        @Override
        public void makeCurrent() {
        }

        @Override
        public void swap() {
        }

        @Override
        public void release() {
        }
    }

    public void release() {
    }
}
