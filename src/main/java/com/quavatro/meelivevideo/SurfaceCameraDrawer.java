/*
 * Renders camera preview frames of YUV data onto an Android Surface with OpenGL ES 2.0 on a
 * dedicated draw thread. Producers copy each frame into a shared byte buffer through the
 * update*Buffer methods, or queue an upload task through updateI420Buffer. The draw loop started
 * by init sleeps 40 ms between passes; each pass uploads the Y and chroma planes as textures and
 * draws a full-screen quad whose fragment shader converts YUV to RGB. A new surface is requested
 * by setting a pending one, which Draw adopts under a lock. stop pauses the loop, init or
 * setNewSurface wakes it, and release ends it and frees the EGL context; setDrawerListener must
 * come before init, and adjustImageRotation after innerInit has built the texture-coordinate
 * buffer.
 */
package com.quavatro.meelivevideo;

import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.view.Surface;

import com.quavatro.glrender.util.OpenGlUtils;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.serenegiant.glutils.EGLBase;

import support.util.MiscUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Every field is public and shared between callers and the draw thread, with three locks:
 * mRenderSurfaceLock for the EGL surface, dataCopyLock for the frame copy, and each task queue's
 * own monitor.
 */
public class SurfaceCameraDrawer {

    public static final boolean DEBUG = false;
    public static final boolean DEBUG_TIME = false;

    public static boolean mIsShowBeautyFace = true;
    public float getHorizontalTexelOffsetRatio() {
        return 1.0f;
    }

    public float getVerticalTexelOffsetRatio() {
        return 1.0f;
    }

    /**
     * onReady hands out the SurfaceTexture; it is called on the draw thread at first setup and on
     * the caller's thread when init resumes a running loop.
     */
    public interface DrawerListener {
        void onReady(SurfaceTexture texture);
    }

    public static final String TAG = "Preview";
    public static final int COORDS_PER_VERTEX = 2;
    /**
     * Bytes between consecutive vertices: 2 floats of 4 bytes each, so 8.
     */
    public static final int VERTEX_STRIDE = COORDS_PER_VERTEX * 4;

    public int mProgramId;
    public int mVertexHandle;
    public int mTextureHandle;
    public EGLBase eglBase;
    public EGLBase.IEglSurface renderSurface;
    /**
     * Serializes creation, swapping and release of renderSurface between the draw loop and Draw.
     */
    public Object mRenderSurfaceLock = new Object();
    /**
     * mSurface is the surface renderSurface currently wraps and mNewSurface the requested one;
     * Draw compares them each pass and rebuilds renderSurface when they differ.
     */
    public Surface mSurface;
    public Surface mNewSurface;

    public DrawerListener mListener;
    public SurfaceTexture mSurfaceTexture;

    public FloatBuffer mTextureBuffer;
    public FloatBuffer mVertexBuffer;
    public ByteBuffer mGLRgbBuffer;
    public int mPreviewWidth, mPreviewHeight;

    /**
     * Passes clip-space positions through unchanged and forwards each vertex's texture coordinate
     * to the fragment stage.
     */
    public final String mVertexShader =
            "attribute vec4 position;\n" +
                    "attribute vec2 inputTexture;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "void main(){\n" +
                    "gl_Position = position;\n" +
                    "textureCoordinate = inputTexture;\n" +
                    "}\n";

    /**
     * Samples Y, U and V from three single-channel textures, recentres chroma by subtracting 0.5
     * and converts to RGB with fixed coefficients; chosen when isRenderI420Buffer is true.
     */
    public final String mI420FragmentShader =
            "varying lowp vec2 textureCoordinate;\n" +
                    "uniform sampler2D SamplerY;\n" +
                    "uniform sampler2D SamplerU;\n" +
                    "uniform sampler2D SamplerV;\n" +
                    "void main(void)\n" +
                    "{\n" +
                    "mediump vec3 yuv;\n" +
                    "lowp vec3 rgb;\n" +
                    //分别获Y取U和V的值
                    "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n" +
                    "yuv.y = texture2D(SamplerU, textureCoordinate).r - 0.5;\n" +
                    "yuv.z = texture2D(SamplerV, textureCoordinate).r - 0.5;\n" +
                    "highp float  r = yuv.x + 1.4075 * yuv.z;\n" +
                    "highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n" +
                    "highp float  b = yuv.x + 1.7790 * yuv.y;\n" +
                    "gl_FragColor = vec4(r,g,b, 1.0);\n" +
                    "}\n";

    /**
     * Same conversion as the I420 shader but with one chroma texture, taking V from its red
     * channel and U from its alpha channel.
     */
    public final String mNV21FragmentShader =
            "varying highp vec2 textureCoordinate;\n" +
                    "uniform sampler2D SamplerY;\n" +
                    "uniform sampler2D SamplerU;\n" +
                    "void main(void)\n" +
                    "{\n" +
                    "mediump vec3 yuv;\n" +
                    "lowp vec3 rgb;\n" +
                    //分别获Y取U和V的值
                    "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n" +
                    "yuv.y = texture2D(SamplerU, textureCoordinate).a - 0.5;\n" +
                    "yuv.z = texture2D(SamplerU, textureCoordinate).r - 0.5;\n" +
                    "highp float  r = yuv.x + 1.4075 * yuv.z;\n" +
                    "highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n" +
                    "highp float  b = yuv.x + 1.7790 * yuv.y;\n" +
                    "gl_FragColor = vec4(r,g,b, 1.0);\n" +
                    "}\n";

    /**
     * Set in innerInit to one of the two shaders above according to isRenderI420Buffer.
     */
    public String mFragmentShader;

    public int mTextureId = -1;//RGB数据使用该纹理显示
    public int mTextureYId = -1;//Y数据
    public int mTextureUId = -1;//U数据
    public int mTextureVId = -1;//V数据
    /**
     * Sampler uniform locations read after linking; Draw binds them to texture units 0, 1 and 2.
     */
    public int mYUniformId = 0;
    public int mUUniformId = 0;
    public int mVUniformId = 0;
    public int mExternalTextureId = -1;//OES数据
    /**
     * When false, Draw binds the single RGB texture; when true, isRenderI420Buffer chooses between
     * three separate planes and one Y plane plus one interleaved chroma plane.
     */
    public boolean isRenderYuvBuffer = true;
    public boolean isRenderI420Buffer = true;

    /**
     * Monitor the paused draw thread waits on; init, setNewSurface, release and finalize notify
     * it.
     */
    public final Object drawSyncObj = new Object();
    /**
     * isDrawRuning keeps the loop going and is cleared to stop it; drawThreadIsRuning stays true
     * until the thread has released its render surface, so release can wait for that.
     */
    public boolean isDrawRuning = false;
    public boolean drawThreadIsRuning = false;
    /**
     * isDrawThreadHang pauses the loop; isUpdataStop makes Draw skip frames until the next
     * update*Buffer call.
     */
    public boolean isDrawThreadHang = false;
    public boolean isUpdataStop = false;
    public long mStartTime;

    /**
     * Latest frame copied in by update*Buffer and read by Draw; both sides touch its contents
     * under dataCopyLock.
     */
    public ByteBuffer storeDatabuf = null;
    public final Object dataCopyLock = new Object();

    /**
     * Renders one frame on the draw thread: adopt any pending surface, run queued tasks, upload
     * planes from storeDatabuf, draw the quad and swap buffers.
     */
    public void Draw() {
        synchronized (mRenderSurfaceLock) {
            // With a stopped feed, no surface or no frame yet nothing is drawn; if a surface is
            // pending while none is built, the render surface is created now and drawing starts on
            // the next pass.
            if (isUpdataStop || renderSurface == null || storeDatabuf == null) {
                SDKToolkit.INKELOGE("ljc", "renderSurface:" + renderSurface + " mSurface:" + mSurface + " mNewSurface:" + mNewSurface);
                if (renderSurface == null && mNewSurface != null) {
                    mSurface = mNewSurface;
                    renderSurface = eglBase.createFromSurface(mSurface);
                }
                return;
            }
            // A different surface was requested: the old render surface, non-null here because of
            // the check above, is released and then rebuilt on the new one, or left null when the
            // request was null.
            if (mSurface != mNewSurface) {
                mSurface = mNewSurface;
                renderSurface.release();
                if (mNewSurface == null) {
                    SDKToolkit.INKELOGE("ljc", "renderSurface release");
                    renderSurface = null;
                    return;
                }
                renderSurface = eglBase.createFromSurface(mSurface);
            }
            // The GL context must be current on this thread before any GL call below.
            renderSurface.makeCurrent();
        }

        GLES20.glUseProgram(mProgramId);
        // Queued tasks run after the program is bound, so uniforms they set apply to it.
        runAll(mRunOnDraw);
        // Holding dataCopyLock keeps update*Buffer from overwriting storeDatabuf during the
        // upload.
        synchronized (dataCopyLock) {
            if (isRenderI420Buffer) {
                //防止换帧时出缓冲越界
                if ((5 * (mPreviewWidth * mPreviewHeight)) / 4 + (mPreviewWidth * mPreviewHeight) / 4 <= storeDatabuf.array().length) {
                    ByteBuffer dataUBuf = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight / 4);
                    ByteBuffer dataVBuf = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight / 4);

                    // The quarter-size plane right after Y goes to the V texture and the next one
                    // to U, so the layout read is Y, V, U; for 640x480 V starts at byte 307200 and
                    // U at 384000.
                    System.arraycopy(storeDatabuf.array(), 1 * (mPreviewWidth * mPreviewHeight),
                            dataVBuf.array(), 0, (mPreviewWidth * mPreviewHeight) / 4);
                    System.arraycopy(storeDatabuf.array(), (5 * (mPreviewWidth * mPreviewHeight)) / 4,
                            dataUBuf.array(), 0, (mPreviewWidth * mPreviewHeight) / 4);
                    // Y is loaded straight from storeDatabuf at full size; the chroma planes at
                    // half width and half height.
                    mTextureYId = OpenGlUtils.loadYUVTexture(storeDatabuf, mPreviewWidth, mPreviewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(dataUBuf, mPreviewWidth / 2, mPreviewHeight / 2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(dataVBuf, mPreviewWidth / 2, mPreviewHeight / 2, mTextureVId);
                }
            } else {
                int ySize = mPreviewWidth * mPreviewHeight;
                byte dataBuf[] = storeDatabuf.array();
                int dataBufLenght = dataBuf.length;
                //防止换帧时出缓冲越界
                if (ySize + mPreviewWidth * mPreviewHeight / 2 <= dataBufLenght) {
                    ByteBuffer uvBuffer = ByteBuffer.allocate(mPreviewWidth * mPreviewHeight / 2);
                    // ySize/2 equals w*h/2, the whole interleaved chroma plane.
                    System.arraycopy(dataBuf, ySize, uvBuffer.array(), 0, ySize / 2);

                    mTextureYId = OpenGlUtils.loadYUVTexture(storeDatabuf, mPreviewWidth, mPreviewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadUVTexture(uvBuffer, mPreviewWidth / 2, mPreviewHeight / 2, mTextureUId);
                }
            }
        }

        // Both attributes read from client-side direct buffers, two floats per vertex with an
        // 8-byte stride.
        GLES20.glVertexAttribPointer(mTextureHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false, VERTEX_STRIDE, mTextureBuffer);
        GLES20.glVertexAttribPointer(mVertexHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false, VERTEX_STRIDE, mVertexBuffer);

        GLES20.glEnableVertexAttribArray(mTextureHandle);
        GLES20.glEnableVertexAttribArray(mVertexHandle);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // Each sampler is tied to its texture unit: Y on 0, U or the interleaved chroma on 1, and
        // V on 2 only for I420.
        if (!isRenderYuvBuffer) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "inputTexture"), 0);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYId);
            GLES20.glUniform1i(mYUniformId, 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureUId);
            GLES20.glUniform1i(mUUniformId, 1);
            if (isRenderI420Buffer) {
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureVId);
                GLES20.glUniform1i(mVUniformId, 2);
            }
        }

        // 12 floats / 2 = 6 vertices, the two triangles of the full-screen quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mVertexPoints.length / COORDS_PER_VERTEX);

        GLES20.glDisableVertexAttribArray(mVertexHandle);
        GLES20.glDisableVertexAttribArray(mTextureHandle);

        // Presents the frame only if a render surface still exists.
        synchronized (mRenderSurfaceLock) {
            if (renderSurface != null) {
                renderSurface.swap();
            }
        }
    }

    /**
     * Single-thread executor hosting the draw loop, so a second loop task queued behind the first
     * runs only after it ends; thread names combine a fixed prefix with a counter starting at 0.
     */
    public ExecutorService mThreadPool = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public AtomicInteger atomic = new AtomicInteger();

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, MiscUtils.newBuilder("SuefaceCameraDrawer").append(this.atomic.getAndIncrement()).toString());
        }
    });

    /**
     * Runs on the draw thread at each loop start: creates the EGL base on first use, wraps the
     * surface, builds buffers and the shader program, uploads placeholder textures and hands out
     * the SurfaceTexture.
     */
    private void innerInit(Surface surface, int previewWidth, int previewHeight) {
        if (eglBase == null) {
            eglBase = EGLBase.createFrom(2, null, false, 0, false);
        }
        // Any previous render surface is released before wrapping the new one so only one exists.
        if (surface != null) {
            synchronized (mRenderSurfaceLock) {
                if (renderSurface != null) {
                    renderSurface.release();
                }
                renderSurface = eglBase.createFromSurface(surface);
            }
        }
        // glVertexAttribPointer needs direct, native-order buffers; the texture buffer is left
        // zeroed here and is filled only by adjustImageRotation.
        ByteBuffer bb = ByteBuffer.allocateDirect(mTexturePoints270.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mTextureBuffer = bb.asFloatBuffer();
        ByteBuffer coordinates = ByteBuffer.allocateDirect(mVertexPoints.length * 4);
        coordinates.order(ByteOrder.nativeOrder());
        mVertexBuffer = coordinates.asFloatBuffer();
        mVertexBuffer.put(mVertexPoints);
        mVertexBuffer.position(0);
        if (isRenderI420Buffer) {
            mFragmentShader = mI420FragmentShader;
        } else {
            mFragmentShader = mNV21FragmentShader;
        }
        // createProgram and the location lookups need a current context; with a null surface none
        // is made current here.
        synchronized (mRenderSurfaceLock) {
            if (renderSurface != null)
                renderSurface.makeCurrent();
        }

        mProgramId = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
        mTextureHandle = GLES20.glGetAttribLocation(mProgramId, "inputTexture");
        mVertexHandle = GLES20.glGetAttribLocation(mProgramId, "position");
        mYUniformId = GLES20.glGetUniformLocation(mProgramId, "SamplerY");
        mUUniformId = GLES20.glGetUniformLocation(mProgramId, "SamplerU");
        mVUniformId = GLES20.glGetUniformLocation(mProgramId, "SamplerV");
        // Uses the sizes init stored; since mGLRgbBuffer starts null, the first call always
        // allocates and uploads placeholders.
        setPreviewSize(mPreviewWidth, mPreviewHeight);
        mExternalTextureId = OpenGlUtils.genTexture();
        // mExternalTextureId gets a fresh id on every call, while the SurfaceTexture is built only
        // the first time, around the id generated then.
        if (mSurfaceTexture == null) {
            mSurfaceTexture = new SurfaceTexture(mExternalTextureId);
        }
        // mListener must have been set through setDrawerListener before init, since it is
        // dereferenced here without a check.
        mListener.onReady(mSurfaceTexture);

    }
    /**
     * Each texture-coordinate table holds 6 (s,t) pairs, one per vertex of mVertexPoints in the
     * same order; rotation and mirroring come only from reordering the corners.
     */
    public final float mTexturePoints0[] = {
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
    };
    public final float mTexturePoints270[] = {
            0.0f, 1.0f,
            1.0f, 1.0f,
            1.0f, 0.0f,

            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f,
    };

    public final float mTexturePoints90[] = {
            1.0f, 1.0f,
            0.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 0.0f,
    };

    public final float mTexturePoints270flip[] = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 0.0f,
            1.0f, 1.0f,
            0.0f, 1.0f,
    };

    public final float mTexturePoints90flip[] = {
            1.0f, 0.0f,
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };

    /**
     * Two triangles, (-1,-1),(-1,1),(1,1) and (-1,-1),(1,1),(1,-1), covering the whole of clip
     * space.
     */
    public final float[] mVertexPoints = {
            -1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
            -1.0f, -1.0f,
            1.0f, 1.0f,
            1.0f, -1.0f,
    };

    /**
     * Tasks handed over to the draw thread; each queue is also its own lock.
     */
    public final Queue<Runnable> mRunOnDraw = new LinkedList<>();
    public final Queue<Runnable> mRunOnDrawEnd = new LinkedList<>();

    /**
     * Drains the queue in FIFO order while holding its lock, so a producer calling runOnDraw
     * meanwhile blocks until the drain ends.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    /**
     * Reallocates only when the size changes or no buffer exists, then uploads placeholder
     * textures so Draw has valid ids before the first frame.
     */
    private void setPreviewSize(int width, int height) {
        if (mGLRgbBuffer == null || mPreviewWidth != width || mPreviewHeight != height) {
            mPreviewWidth = width;
            mPreviewHeight = height;
            int rgbSize = width * height;
            // Zero-filled, four bytes per pixel: 1228800 bytes for 640x480.
            mGLRgbBuffer = ByteBuffer.allocate(rgbSize * 4);
            if (!isRenderYuvBuffer) {
                mTextureId = OpenGlUtils.loadTexture(mGLRgbBuffer, mPreviewWidth, mPreviewHeight, mTextureId);
            } else {
                if (isRenderI420Buffer) {
                    int uvSize = rgbSize / 4;
                    ByteBuffer uBuffer = ByteBuffer.allocate(uvSize);
                    ByteBuffer vBuffer = ByteBuffer.allocate(uvSize);
                    for (int i = 0; i < uvSize; i++) {
                        // -128 as a signed byte is 128 unsigned, which samples as about 0.502;
                        // after the shader subtracts 0.5 chroma is near zero, and with a zero Y
                        // plane the placeholder shows black.
                        uBuffer.array()[i] = -128;
                        vBuffer.array()[i] = -128;
                    }
                    mTextureYId = OpenGlUtils.loadYUVTexture(mGLRgbBuffer, mPreviewWidth, mPreviewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(uBuffer, mPreviewWidth / 2, mPreviewHeight / 2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(vBuffer, mPreviewWidth / 2, mPreviewHeight / 2, mTextureVId);
                } else {
                    // Interleaved chroma takes w*h/2 bytes, two per half-resolution texel.
                    int uvSize = rgbSize / 2;
                    ByteBuffer uvBuffer = ByteBuffer.allocate(uvSize);
                    for (int i = 0; i < uvSize; i++) {
                        uvBuffer.array()[i] = -128;
                    }
                    mTextureYId = OpenGlUtils.loadYUVTexture(mGLRgbBuffer, mPreviewWidth, mPreviewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadUVTexture(uvBuffer, mPreviewWidth / 2, mPreviewHeight / 2, mTextureUId);
                }
            }
        }
    }

    /**
     * Records format and size, fills in the surfaces only where none is set yet, then either
     * resumes the running loop or starts one on the executor.
     */
    public void init(Surface surface, boolean isRenderI420Format, int mPreviewWidth, int mPreviewHeight) {
        this.isRenderI420Buffer = isRenderI420Format;
        if (this.mSurface == null) {
            this.mSurface = surface;
        }

        if (mNewSurface == null) {
            this.mNewSurface = surface;
        }
        this.mPreviewWidth = mPreviewWidth;
        this.mPreviewHeight = mPreviewHeight;


        // A loop already exists: clear the pause, wake it and re-deliver the existing
        // SurfaceTexture on this thread; the shader and placeholder textures are not rebuilt on
        // this path.
        if (isDrawRuning) {
            isDrawThreadHang = false;
            synchronized (drawSyncObj) {
                drawSyncObj.notify();
            }
            if (mSurfaceTexture != null)
                mListener.onReady(mSurfaceTexture);
            return;
        }

        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {

                SDKToolkit.INKELOGE("ljc", "texture view draw thread in");

                // isDrawRuning becomes true only after innerInit returns, so an init call in
                // between submits a second task, which the executor runs after this loop ends.
                innerInit(mSurface, SurfaceCameraDrawer.this.mPreviewWidth, SurfaceCameraDrawer.this.mPreviewHeight);
                isDrawRuning = true;
                drawThreadIsRuning = true;
                while (isDrawRuning) {
                    // While paused, a null pending surface means the current one was withdrawn, so
                    // the render surface is released before waiting.
                    if (isDrawThreadHang) {
                        if (mNewSurface == null) {
                            mSurface = mNewSurface;
                            synchronized (mRenderSurfaceLock) {
                                if (renderSurface != null) {
                                    renderSurface.release();
                                    renderSurface = null;
                                }
                            }
                            SDKToolkit.INKELOGE("ljc", "renderSurface release 2");
                        }
                        synchronized (drawSyncObj) {
                            try {
                                // Rechecked under the monitor so a resume or release that happened
                                // just before is not missed; a notify without clearing the pause,
                                // as setNewSurface sends, lets one Draw pass run before the loop
                                // waits again.
                                if (isDrawRuning && isDrawThreadHang) {
                                    SDKToolkit.INKELOGE("ljc", "drawSyncObj lock");
                                    drawSyncObj.wait();
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    try {
                        // 40 ms between passes limits drawing to about 25 frames per second.
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Draw();
                }
                // On exit the render surface is released on this thread before drawThreadIsRuning
                // is cleared, which is what release waits for.
                synchronized (mRenderSurfaceLock) {
                    if (renderSurface != null) {
                        renderSurface.release();
                        renderSurface = null;
                    }
                }

                drawThreadIsRuning = false;
                SDKToolkit.INKELOGE("ljc", "texture view draw thread exit");
            }
        });

    }

    /**
     * Fills the texture-coordinate buffer for the camera orientation: 90 and 270 pick a rotation,
     * -90 and -270 its mirrored variant, and any other value leaves the coordinates as they were;
     * before innerInit it returns at once.
     */
    public void adjustImageRotation(int cameraOri) {
        if (mTextureBuffer == null) {
            return;
        }

        MiscUtils.logIntMessage("sf drawer adjustImageRotation:", cameraOri, "ljc");

        switch (cameraOri) {
            case 90:
                mTextureBuffer.put(mTexturePoints90);
                break;
            case -90:
                mTextureBuffer.put(mTexturePoints90flip);
                break;
            case 270:
                mTextureBuffer.put(mTexturePoints270);
                break;
            case -270:
                mTextureBuffer.put(mTexturePoints270flip);
                break;
        }

        // put advances the position; rewinding lets GL read from the start and the next put
        // overwrite from index 0.
        mTextureBuffer.position(0);
    }

    /**
     * Stops the loop at its next check and makes the executor refuse new tasks; the loop thread is
     * neither woken nor waited for, and the EGL base is kept.
     */
    public void onDestroy() {
        isDrawRuning = false;
        mThreadPool.shutdown();
    }

    /**
     * Same teardown as release, also dropping the frame copy; it blocks the finalizer thread until
     * the draw thread has exited.
     */
    @Override
    public void finalize() throws Throwable {
        super.finalize();

        isDrawRuning = false;
        synchronized (drawSyncObj) {
            drawSyncObj.notify();
        }
        while (drawThreadIsRuning) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        mSurface = null;
        mNewSurface = null;
        storeDatabuf = null;
        SDKToolkit.INKELOGE("ljc", "sfDrawer finalize");
    }

    /**
     * Stops and wakes the loop, polls every 5 ms until the draw thread has released its surface,
     * and only then frees the EGL base and SurfaceTexture so they are not torn down under it;
     * called on the draw thread it would spin forever, since only that thread clears
     * drawThreadIsRuning.
     */
    public void release() {

        isDrawRuning = false;
        synchronized (drawSyncObj) {
            drawSyncObj.notify();
        }
        while (drawThreadIsRuning) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (eglBase != null) {
            eglBase.release();
            eglBase = null;
        }
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        mSurface = null;
        mNewSurface = null;
        SDKToolkit.INKELOGE("ljc", "sfDrawer release");
    }

    /**
     * Makes Draw skip frames until the next update*Buffer call and discards queued draw tasks,
     * pending I420 uploads included.
     */
    public void clearOldFrames() {
        isUpdataStop = true;
        mRunOnDraw.clear();
        SDKToolkit.INKELOGE("ljc", "sfDrawer clearOldFrames");
    }

    /**
     * Queued rather than applied at once because GL calls must run on the draw thread with its
     * context current; it takes effect after glUseProgram in the next Draw.
     */
    public void setFloat(final int location, final float floatValue) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                GLES20.glUniform1f(location, floatValue);
            }
        });
    }

    /**
     * Draw adopts the new surface on its next pass, or releases the render surface when it is
     * null; the notify wakes a paused loop for one pass.
     */
    public void setNewSurface(Surface newSurface) {
        mNewSurface = newSurface;
        synchronized (drawSyncObj) {
            drawSyncObj.notify();
        }
        SDKToolkit.INKELOGE("ljc", "sfdrawer setNewSurface:" + newSurface);
    }

    /**
     * mNewSurface is set before init so init's only-if-null assignment cannot keep the old one,
     * while mSurface stays on the current surface for Draw to compare.
     */
    public void setNewSurface(Surface newSurface, boolean isRenderI420Buffer, int mPreviewWidth, int mPreviewHeight) {
        mNewSurface = newSurface;
        init(newSurface, isRenderI420Buffer, mPreviewWidth, mPreviewHeight);
    }

    /**
     * The loop pauses on its next iteration, after at most one more Draw.
     */
    public void stop() {
        isDrawThreadHang = true;
        SDKToolkit.INKELOGE("ljc", "sfDrawer Stoped");
    }

    /**
     * Tasks run once, in order, at the start of the next Draw that gets past the early return.
     */
    public void runOnDraw(final Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }

    public void runOnDrawEnd(final Runnable runnable) {
        synchronized (mRunOnDrawEnd) {
            mRunOnDrawEnd.add(runnable);
        }
    }

    public void setDrawerListener(DrawerListener listener) {
        mListener = listener;
    }

    public SurfaceTexture getTexture() {
        return mSurfaceTexture;
    }

    public int getProgramId() {
        return mProgramId;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public int getTextureYId() {
        return mTextureYId;
    }

    public int getTextureUId() {
        return mTextureUId;
    }

    public int getTextureVId() {
        return mTextureVId;
    }

    public int getExternalTextureId() {
        return mExternalTextureId;
    }


    /**
     * The copy buffer is allocated from the first frame's size and grown when a larger frame
     * arrives. For 640x480 that is 640*480*3/2 = 460800 bytes, and each frame copies w*h*3/2 bytes.
     */
    public void updateYV12Buffer(ByteBuffer data, final int w, final int h) {
        if (storeDatabuf == null || storeDatabuf.capacity() < (w * h * 3) / 2) {
            storeDatabuf = ByteBuffer.allocate((w * h * 3) / 2);
        }
        synchronized (dataCopyLock) {
            System.arraycopy(data.array(), 0, storeDatabuf.array(), 0, (w * h * 3) / 2);
        }
        // Cleared only after the copy, so Draw resumes with this frame; data must be array-backed
        // with at least w*h*3/2 bytes.
        isUpdataStop = false;
    }


    /**
     * Identical to updateYV12Buffer: how Draw splits the bytes depends on isRenderI420Buffer, not
     * on which update method was called.
     */
    public void updateNV21Buffer(ByteBuffer data, final int w, final int h) {
        if (storeDatabuf == null || storeDatabuf.capacity() < (w * h * 3) / 2) {
            storeDatabuf = ByteBuffer.allocate((w * h * 3) / 2);
        }
        synchronized (dataCopyLock) {
            System.arraycopy(data.array(), 0, storeDatabuf.array(), 0, (w * h * 3) / 2);
        }
        isUpdataStop = false;
    }

    public void updateI420Buffer(ByteBuffer data, final int w, final int h) {
        // Queues an upload of the caller's buffer instead of copying it, so data is read when Draw
        // runs the task; the frame is dropped when any task is already waiting, and Draw runs no
        // tasks while storeDatabuf is still null.
        isUpdataStop = false;

        if (mRunOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    //使用U,V数据时刷新YUV
                    //分别分配U和V
                    ByteBuffer dataUBuf = ByteBuffer.allocate(w * h / 4);
                    ByteBuffer dataVBuf = ByteBuffer.allocate(w * h / 4);

                    // Here the plane right after Y goes to the U texture and the next one to V,
                    // the reverse of Draw's split of storeDatabuf; in the same pass Draw then
                    // uploads storeDatabuf into these texture ids if its size check passes.
                    System.arraycopy(data.array(), 1 * (w * h), dataUBuf.array(), 0, (w * h) / 4);
                    System.arraycopy(data.array(), (5 * (w * h)) / 4, dataVBuf.array(), 0, (w * h) / 4);

                    mTextureYId = OpenGlUtils.loadYUVTexture(data, w, h, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(dataUBuf, w / 2, h / 2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(dataVBuf, w / 2, h / 2, mTextureVId);

                }
            });
        }
    }
}
