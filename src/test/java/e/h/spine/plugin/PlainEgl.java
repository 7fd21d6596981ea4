/*
 * Lets GL rendering code run under Robolectric without the device drivers. The Runner makes the
 * test class loader take the javax.microedition.khronos classes, so they bind to the instrumented
 * EGLImpl. The Egl and Gl shadows, once listed in a test's @Config, then replace the native calls.
 * Egl hands out increasing handles from one shared counter and records, per thread, the context
 * and draw surface given to eglMakeCurrent, which the getCurrent calls read back. The remaining
 * calls return fixed success values; the only extra behaviour is the sleep in eglSwapBuffers.
 */
package e.h.spine.plugin;

import com.google.android.gles_jni.EGLConfigImpl;
import com.google.android.gles_jni.EGLImpl;
import com.google.android.gles_jni.GLImpl;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicLong;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Stand-in for the device's EGL and GL drivers (their native libraries are not under Robolectric),
 * used by the start and the Spine test through its Runner: one display, one config, contexts and
 * window surfaces are handles that draw nothing; what is current is kept per thread, as EGL does; a
 * buffer swap waits a frame (16 ms), as vsync does. Robolectric leaves javax.* to the JVM's own
 * class loader, where EGLContext would reach the uninstrumented EGLImpl, so the Runner loads
 * javax.microedition.khronos with the Android classes.
 */
public class PlainEgl {

    public static class Runner extends RobolectricTestRunner {
        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // Starts from the configuration the base runner would build for this method and passes
            // every field on, so all of Robolectric's usual rules still apply. The instrumented
            // package and class lists are copied into new lists rather than passed as the builder
            // holds them.
            InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
            return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods,
                    new ArrayList<>(b.instrumentedPackages), new ArrayList<>(b.instrumentedClasses), b.classesToNotAcquire,
                    b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex) {
                @Override
                public boolean shouldAcquire(String name) {
                    // Any name outside the khronos prefix is decided by the base rule, so the
                    // change adds classes to the sandbox and takes none away.
                    return name.startsWith("javax.microedition.khronos.") || super.shouldAcquire(name);
                }

                @Override
                public boolean equals(Object other) {
                    // Equal only to a configuration of this same anonymous class with equal
                    // fields, so one built by a plain runner with the same fields never counts as
                    // equal to this one.
                    return other != null && other.getClass() == getClass() && super.equals(other);
                }

                @Override
                public int hashCode() {
                    // Inverting the base hash keeps hashCode consistent with equals, since equal
                    // objects of this class invert the same value. It also sets the result apart
                    // from a plain configuration with the same fields.
                    return ~super.hashCode();
                }
            };
        }
    }

    @Implements(value = EGLImpl.class)
    public static class Egl {
        /**
         * Shared by every thread and by contexts and surfaces alike. It starts at 1 and is
         * incremented before use, so the first handle given out is 2. No handle equals 0, which
         * means none in the current table, or 1, the display handle.
         */
        static final AtomicLong handles = new AtomicLong(1);
        /**
         * Each thread gets its own two-slot array: index 0 holds the current context handle and
         * index 1 the current draw surface handle. A thread that never made anything current reads
         * 0 for both.
         */
        static final ThreadLocal<long[]> current = ThreadLocal.withInitial(() -> new long[2]);

        @Implementation
        protected static void _nativeClassInit() {
        }

        @Implementation
        protected long _eglGetDisplay(Object nativeDisplay) {
            // Every caller gets the same display handle, 1, whatever native display it passes.
            return 1;
        }

        @Implementation
        protected boolean eglInitialize(EGLDisplay display, int[] version) {
            // EGL 1.4 is written only when the caller passes room for both major and minor. A null
            // array or one shorter than 2 is left untouched, and the call still succeeds.
            if (version != null && version.length >= 2) {
                version[0] = 1;
                version[1] = 4;
            }
            return true;
        }

        @Implementation
        protected boolean eglChooseConfig(EGLDisplay display, int[] spec, EGLConfig[] configs, int size, int[] count) {
            // Only the first slot is filled, with a config wrapping handle 1, whatever the
            // attribute spec asks for. count is set to 1 even when configs is null or size is 0,
            // so a caller that first asks only for the count learns there is one. A null count
            // throws.
            if (configs != null && size > 0) {
                configs[0] = ReflectionHelpers.callConstructor(EGLConfigImpl.class, ClassParameter.from(long.class, 1L));
            }
            count[0] = 1;
            return true;
        }

        @Implementation
        protected long _eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attributes) {
            // Each new context, like each window surface below, takes the next counter value. A
            // context and a surface therefore never share a handle, e.g. a context 2 followed by a
            // surface 3.
            return handles.incrementAndGet();
        }

        @Implementation
        protected long _eglCreateWindowSurfaceTexture(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
            return handles.incrementAndGet();
        }

        @Implementation
        protected long _eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes) {
            return handles.incrementAndGet();
        }

        @Implementation
        protected boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
            // Stores the raw handles read from the wrappers' fields. EGL_NO_CONTEXT and
            // EGL_NO_SURFACE are stored as 0, so after a release the current context and surface
            // read back as none. The read surface argument is ignored.
            current.get()[0] = context == EGL10.EGL_NO_CONTEXT ? 0 : ReflectionHelpers.getField(context, "mEGLContext");
            current.get()[1] = draw == EGL10.EGL_NO_SURFACE ? 0 : ReflectionHelpers.getField(draw, "mEGLSurface");
            return true;
        }

        @Implementation
        protected long _eglGetCurrentContext() {
            return current.get()[0];
        }

        @Implementation
        protected long _eglGetCurrentSurface(int readdraw) {
            // The draw surface is returned for either value of readdraw, since only the draw
            // surface is recorded.
            return current.get()[1];
        }

        @Implementation
        protected int eglGetError() {
            return EGL10.EGL_SUCCESS;
        }

        @Implementation
        protected boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) throws InterruptedException {
            // Sleeping 16 ms per swap means a loop that swaps once per frame runs at most about 62
            // frames a second (1000 / 16).
            Thread.sleep(16);
            return true;
        }

        @Implementation
        protected boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
            return true;
        }

        @Implementation
        protected boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
            return true;
        }

        @Implementation
        protected boolean eglTerminate(EGLDisplay display) {
            return true;
        }
    }

    /**
     * Only GLImpl's native class initialisation is replaced, with an empty body. Its other methods
     * run as loaded.
     */
    @Implements(value = GLImpl.class)
    public static class Gl {
        @Implementation
        protected static void _nativeClassInit() {
        }
    }
}
