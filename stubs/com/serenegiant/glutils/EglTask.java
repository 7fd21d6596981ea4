/*
 * Stand-in for serenegiant's EGL task (a library no registry serves): a task run on its own thread
 * that starts, then runs the events queued to it one after another until it releases itself, then
 * stops. There is no GPU here, so its EGL context has nothing behind it.
 */
package com.serenegiant.glutils;

import java.util.concurrent.LinkedBlockingQueue;

public abstract class EglTask implements Runnable {
    private final LinkedBlockingQueue<Runnable> events = new LinkedBlockingQueue<>();
    private final EGLBase egl;
    private final EGLBase.IContext context;
    private volatile boolean released;

    public EglTask(EGLBase.IContext sharedContext, int flags) {
        context = sharedContext;
        egl = EGLBase.createFrom(2, sharedContext, false, 0, false);
    }

    protected abstract void onStart();

    protected abstract void onStop();

    /** Whether the task stops after an event throws. */
    protected abstract boolean onError(Exception e);

    protected abstract Object processRequest(int request, int arg1, int arg2, Object obj);

    public EGLBase.IContext getContext() {
        return context;
    }

    public EGLBase getEgl() {
        return egl;
    }

    public void makeCurrent() {
    }

    public void queueEvent(Runnable event) {
        if (!released && event != null) {
            events.offer(event);
        }
    }

    public void releaseSelf() {
        released = true;
        events.offer(() -> { });
    }

    @Override
    public void run() {
        released = false;
        onStart();
        try {
            while (!released) {
                Runnable event = events.take();
                try {
                    event.run();
                } catch (RuntimeException e) {
                    if (onError(e)) {
                        break;
                    }
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            events.clear();
            onStop();
            egl.release();
        }
    }
}
