/*
 * Holds a Flutter-registered SurfaceTexture and a dedicated thread that sets up an EGL OpenGL ES 2
 * context on it and drives a Cocos2d-x renderer frame by frame. Other threads reach the render
 * thread through queueEvent, setPaused and shutdown. These write volatile flags or a synchronized
 * task list, then wake the thread through its lock. The thread holds its owner weakly and skips
 * renderer calls once the owner is gone. The renderer must be assigned before the thread starts,
 * because setup casts it to Cocos2dxRendererForSpine and calls it.
 */
package app.spine.view;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import support.util.MiscUtils;

import io.flutter.view.TextureRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxRendererForSpine;
import org.cocos2dx.lib.SpineEventManager;

public class SpineRenderState {

    public SurfaceTexture surfaceTexture;

    public TextureRegistry.SurfaceTextureEntry surfaceEntry;
    public TextureRegistry.SurfaceTextureEntry textureEntry;
    public RenderThread renderThread;

    public GLSurfaceView.Renderer renderer;

    /**
     * Static, so one lock is shared by every instance: run holds it for the whole life of a render
     * loop, and a second render thread blocks until the first has exited.
     */
    public final static Object renderLock = new Object();

    /**
     * The render thread is given this weak reference rather than a strong one, so the thread alone
     * does not keep this state reachable.
     */
    public final WeakReference<SpineRenderState> weakSelf = new WeakReference<>(this);

    public SpineRenderState(TextureRegistry.SurfaceTextureEntry surfaceEntry, int width, int height) {
        this.surfaceEntry = surfaceEntry;
        this.textureEntry = surfaceEntry;
        this.surfaceTexture = this.surfaceEntry.surfaceTexture();
        // The thread is not started here; starting it is left to the caller, after renderer has
        // been set.
        this.renderThread = new SpineRenderState.RenderThread(weakSelf, width, height);
    }

    public static class RenderThread extends Thread {

        public RenderThread(WeakReference<SpineRenderState> ref, int width, int height) {
            this.ownerRef = ref;
            this.width = width;
            this.height = height;
        }

        public int width;
        public int height;
        public GL gl;
        public EGL10 egl;
        public EGLDisplay eglDisplay;
        public EGLSurface eglSurface;
        public EGLConfig eglConfig;
        public EGLContext eglContext;

        /**
         * Written by other threads and read by the loop on every pass; volatile makes each write
         * visible without taking the lock.
         */
        public volatile boolean exitRequested;
        /**
         * Starts paused, so after setup the loop waits instead of drawing until setPaused(false)
         * or a queued task wakes it.
         */
        public volatile boolean paused = true;
        /**
         * Tasks run in the order queued, one per loop pass, on the thread that owns the EGL
         * context.
         */
        public List<Runnable> pendingTasks = Collections.synchronizedList(new ArrayList<>());
        public final Object lock = new Object();

        public WeakReference<SpineRenderState> ownerRef;

        public void queueEvent(final Runnable r) {
            if (r == null) {
                throw new IllegalArgumentException("r must not be null");
            }
            // The task is added before the lock is taken, and the loop re-checks the list under
            // the same lock before waiting, so a task added just before a wait is never slept
            // through.
            pendingTasks.add(r);
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        public void shutdown() {
            // The loop sees the flag at the start of its next pass and releases EGL resources
            // there.
            exitRequested = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        public final void runRenderLoop() {
            // A shutdown requested before the thread ran skips all EGL setup.
            if (exitRequested) {
                return;
            }
            egl = (EGL10) EGLContext.getEGL();

            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            if (eglDisplay == EGL10.EGL_NO_DISPLAY) {
                throw new RuntimeException(MiscUtils.newBuilder("eglGetDisplay failed ")
                        .append(GLUtils.getEGLErrorString(egl.eglGetError()))
                        .toString());
            }

            int[] version = new int[2];
            if (!egl.eglInitialize(eglDisplay, version)) {
                throw new RuntimeException(MiscUtils.newBuilder("eglInitialize failed ")
                        .append(GLUtils.getEGLErrorString(egl.eglGetError()))
                        .toString());
            }

            // Asks for an OpenGL ES 2 capable config with 8 bits per color channel and alpha, and
            // no depth or stencil buffer.
            int[] spec = {
                    EGL10.EGL_RENDERABLE_TYPE,
                    EGL14.EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 0,
                    EGL10.EGL_STENCIL_SIZE, 0,
                    EGL10.EGL_NONE
            };

            // Only one matching config is requested; num_config[0] reports how many came back, and
            // zero leaves eglConfig null so setup stops with an exception.
            EGLConfig[] configs = new EGLConfig[1];
            int[] num_config = new int[1];
            if (!egl.eglChooseConfig(eglDisplay, spec, configs, 1, num_config)) {
                throw new IllegalArgumentException(MiscUtils.newBuilder("eglChooseConfig failed ")
                        .append(GLUtils.getEGLErrorString(egl.eglGetError()))
                        .toString());
            }
            if (num_config[0] > 0) {
                eglConfig = configs[0];
            } else {
                eglConfig = null;
            }
            if (eglConfig == null) {
                throw new RuntimeException("eglConfig not initialized");
            }

            int contextAttrs[] = new int[]{
                    EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE
            };
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, egl.EGL_NO_CONTEXT, contextAttrs);

            if (egl == null) {
                throw new RuntimeException("egl not initialized");
            }
            if (eglDisplay == null) {
                throw new RuntimeException("eglDisplay not initialized");
            }
            if (eglConfig == null) {
                throw new RuntimeException("eglConfig not initialized");
            }

            // Releases any surface still held before a new one is created; with none held this
            // does nothing.
            destroySurface();

            // a failed surface creation skips the checks below
            surfaceSetup:
            {
                // Without an owner no window surface is made, and eglSurface stays null.
                SpineRenderState host = ownerRef.get();
                if (host != null) {
                    try {
                        eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, host.surfaceTexture, null);
                    } catch (IllegalArgumentException e) {
                        // view was detached
                        break surfaceSetup;
                    }
                }

                if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                    // Reading the error clears it, so a later error check does not pick it up.
                    egl.eglGetError();
                    // surface not available or detached
                } else {
                    if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                        StringBuilder msg = MiscUtils.newBuilder("eglMakeCurrent failed ");
                        MiscUtils.appendEglError(egl, msg);
                    }
                }
            }

            // This second bind is the one whose failure stops setup: a false result throws, and
            // run() catches it before the thread ends.
            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new RuntimeException(MiscUtils.newBuilder("eglMakeCurrent failed ")
                        .append(GLUtils.getEGLErrorString(egl.eglGetError()))
                        .toString());
            }

            gl = eglContext.getGL();

            GL10 gl10 = (GL10)gl;
            SpineRenderState host = ownerRef.get();
            // The renderer gets the fixed width and height before onSurfaceCreated; both happen
            // once per loop, on this thread, with the context current.
            if (host != null){
                ((Cocos2dxRendererForSpine) host.renderer).setScreenWidthAndHeight(
                        width, height
                );
                host.renderer.onSurfaceCreated(
                        gl10, eglConfig
                );
            }

            // Each pass checks, in order, for shutdown, a lost context or surface, one queued task
            // and the pause wait, and only then draws and swaps one frame.
            while (true) {
                if (exitRequested) {
                    // Release the EGL surface and context

                    destroySurface();
                    // Teardown goes surface, then context, then the display connection, and each
                    // handle is nulled after release.
                    egl.eglDestroyContext(eglDisplay, eglContext);
                    eglContext = null;
                    egl.eglTerminate(eglDisplay);
                    eglDisplay = null;
                    break;
                }

                // Check for EGL lost context event
                if (!eglContext.equals(egl.eglGetCurrentContext())
                        || !eglSurface.equals(egl.eglGetCurrentSurface(egl.EGL_DRAW))) {
                    checkEglError();
                    if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                        throw new RuntimeException(MiscUtils.newBuilder("eglMakeCurrent failed ")
                                .append(GLUtils.getEGLErrorString(egl.eglGetError()))
                                .toString());
                    }
                    checkEglError();
                }

                Runnable r = null;
                if (!pendingTasks.isEmpty()) {
                    r = pendingTasks.remove(0);
                }

                // After a task the pass restarts without drawing, so tasks drain ahead of frames
                // and also run while paused; for example, three queued tasks take three passes
                // before the next frame.
                if (r != null) {
                    r.run();
                    continue;
                }

                // Wakes on queueEvent, setPaused or shutdown. An interrupt just restarts the
                // pass.
                if (paused) {
                    // The conditions are re-checked under the lock, so a task, an unpause or a
                    // shutdown that arrived since the pass began keeps the thread from waiting.
                    synchronized (lock) {
                        try {
                            if (paused && pendingTasks.isEmpty() && !exitRequested) {
                                lock.wait();
                            }
                        } catch (InterruptedException e) {
                            // handled in loop
                        }
                    }
                    continue;
                }

                // The owner is fetched again for each frame; once it has been collected, buffers
                // are still swapped but nothing is drawn.
                host = ownerRef.get();
                if (host != null) {
                    host.renderer.onDrawFrame(gl10);
                }

                egl.eglSwapBuffers(eglDisplay, eglSurface);

            }

        }

        @Override
        public void run() {
            synchronized (renderLock) {
                try {
                    runRenderLoop();
                } catch (Exception e) {
                    // a failed render loop ends the thread quietly
                } finally {
                    // Posts event code 2 however the loop ended, including a shutdown before setup
                    // or a thrown exception.
                    SpineEventManager.ins().postEvent(2);
                }
            }
        }

        public void setPaused(boolean paused) {
            this.paused = paused;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        public final void destroySurface() {
            if (eglSurface != null && eglSurface != EGL10.EGL_NO_SURFACE) {
                // The surface is unbound from the current thread before it is destroyed, and the
                // field is nulled so a repeated call does nothing.
                egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                        EGL10.EGL_NO_CONTEXT);
                egl.eglDestroySurface(eglDisplay, eglSurface);
                eglSurface = null;
            }
        }

        public final void checkEglError() {
            // eglGetError also resets the error state to success, so each call reports only errors
            // since the last read.
            int error = egl.eglGetError();
            if (error != EGL10.EGL_SUCCESS) {
                String msg = MiscUtils.newBuilder("EGL error = 0x")
                        .append(Integer.toHexString(error))
                        .toString();
            }
        }

    }

}
