/*
 * Mirrors a MediaProjection screen into a GL texture and sends each frame either to a hardware
 * encoder's input surface or, read back as RGBA bytes, to a VideoSender. initScreenCapturer must
 * run before startCapture, which hands the single DrawTask to a shared thread pool. The task's
 * onStart builds the EGL surfaces, texture, matrices and virtual display, then queues a draw
 * runnable that re-queues itself while mIsRecording is true. Frames arrive through a
 * SurfaceTexture whose listener only stamps lastOKTime; the loop polls between waits of about
 * 1000/fps ms and reports event 601 when no frame has come within the freeze timeout. stopCapture
 * clears the flag, wakes the loop and polls until onStop drops gpuData.
 */
package com.quavatro.meelivevideo;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.opengl.GLES20;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.serenegiant.glutils.EGLBase;
import com.serenegiant.glutils.EglTask;
import com.serenegiant.glutils.GLDrawer2D;
import com.serenegiant.glutils.GLHelper;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenCapturer {
    public String mWMPath;
    public Bitmap mWmBmp;
    /**
     * In onStart, mWMX is divided by the watermark's width ratio and then multiplied back by the
     * scale, so it shifts the mark by exactly mWMX clip units in x.
     */
    public float mWMX,mWMY;//水印的位置偏移量
    /**
     * Capture size in pixels; it sizes the virtual display, the SurfaceTexture buffer, the
     * offscreen surface, the PBO and gpuData, each byte buffer being width*height*4.
     */
    public int mHeight, mWidth;
    /**
     * Corners of the full clip square, paired index by index with the texture-coordinate tables
     * below.
     */
    public static final float[] VERTICES = { 1.0f, 1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f };
    /**
     * TEXCOORD_ST is TEXCOORD_HD with every t swapped between 0 and 1, a vertical flip; onStart
     * uses ST for offscreen read-back and HD when drawing to the encoder surface.
     */
    public static final float[] TEXCOORD_HD = { 1.0f, 1.0f, 0.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f };
    public static final float[] TEXCOORD_ST = { 1.0f, 0.0f, 0.0f, 0.0f, 1.0f, 1.0f, 0.0f, 1.0f };
    /**
     * onStart reads this once to choose its surfaces, and the draw loop branches on it every pass,
     * so it must be set before startCapture.
     */
    public boolean useHardSurface = false;
    public float mTexWscale, mTexHscale;
    public float mTexWtrans, mTexHtrans;
    /**
     * Static, so all capturers share the pool; the counter gives each thread a distinct numbered
     * name.
     */
    public static ExecutorService mThreadPool = Executors.newCachedThreadPool(new ThreadFactory() {
        public AtomicInteger atomic = new AtomicInteger();
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ScreenCapturer" + atomic.getAndIncrement());
            return thread;
        }
    });
    public final DrawTask mScreenCaptureTask = new DrawTask(null, 0);
    public VideoEvent.EventListener mEventListener;
    /**
     * onStart turns this into the loop's wait, e.g. 15 gives (long)(1000/15) = 66 ms.
     */
    public int fps = 15; //target fps
    /**
     * mix values become inverse scales, and back values shift the result. For mix_x 0.5 and back_x
     * 0 the scale is 2 and the translation 1 - 0.5 = 0.5. Scale-then-translate maps x to 2(x +
     * 0.5), which keeps -1 at -1 and sends 1 to 3, so the left edge stays anchored. A mix value of
     * 0 gives an infinite scale, not an exception.
     */
    public void initScreenCapturer(MediaProjection mediaProjection, int width, int height, String wmPath, Bitmap wmBmp, float wmX, float wmY, float back_x, float back_y, float mix_x, float mix_y){
        mMediaProjection = mediaProjection;
        mWidth = width;
        mHeight = height;
        mWMPath = wmPath;
        mWMX = wmX;
        mWMY = wmY;
        mTexWscale = 1.0f / mix_x;
        mTexHscale = 1.0f / mix_y;
        mTexWtrans = 1.0f - (1.0f / mTexWscale) - back_x;
        // Here the term is negated and back_y is added. mix_y 0.5 with back_y 0 gives -0.5, which
        // maps y to 2(y - 0.5): 1 stays at 1, so the top edge is anchored.
        mTexHtrans = -(1.0f - (1.0f / mTexHscale)) + back_y;
        mWmBmp = wmBmp;
    }

    public void setEventListener(VideoEvent.EventListener listener){
        mEventListener = listener;
    }
    public MediaProjection mMediaProjection;
    /**
     * Guards changes to mIsRecording and is the monitor the draw loop waits on, so notifyAll in
     * stopCapture cuts that wait short.
     */
    public final Object mSync = new Object();
    public boolean mIsRecording = false,requestDraw;
    /**
     * Milliseconds without a new frame before the loop reports event 601.
     */
    public long mSCFreezeTimeout = 15000;
    public boolean showWaterMark = false;

    public void setFreezeTimeout(long timeout){
        mSCFreezeTimeout = timeout;
    }

    public void setShowWaterMark(boolean showWaterMark) {
        this.showWaterMark = showWaterMark;
    }

    public void setUseHardSurface(boolean useHardSurface){
        this.useHardSurface = useHardSurface;
    }

    public VideoSender mVideoSender = null;
    public H264Encoder mH264Encoder = null;
    /**
     * Allocated in onStart and nulled in onStop; stopCapture treats the null as its sign that the
     * task has finished.
     */
    public byte[] gpuData = null;
    public void setVideoSender(VideoSender videoSender) {
        mVideoSender = videoSender;
    }

    /**
     * The flag is set before submitting, so the first draw pass sees recording on and does not
     * release the task.
     */
    public void startCapture() {
        mIsRecording = true;
        SDKToolkit.INKELOGE("ljc", "StartCapture 2");
        mThreadPool.execute(mScreenCaptureTask);
    }

    public Handler mHandler = null;
    /**
     * Clearing the flag under mSync and notifying lets a waiting loop wake at once and end the
     * task. The caller then blocks in 5 ms steps until onStop has nulled gpuData.
     */
    public void stopCapture() {
        synchronized (mSync) {
            mIsRecording = false;
            mSync.notifyAll();
        }

        while(gpuData!=null) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
        if(mHandler != null){
           mHandler.getLooper().quit();
           mHandler = null;
        }
    }

    /**
     * Display callbacks run on the main looper, as passed to createVirtualDisplay; only onStopped
     * acts, forwarding event 601 if a listener is set.
     */
    public final VirtualDisplay.Callback mCallback = new VirtualDisplay.Callback() {
        @Override
        public void onPaused() {
            SDKToolkit.INKELOGE("ljc","mediaProjection onPaused");
        }

        @Override
        public void onResumed() {
            SDKToolkit.INKELOGE("ljc","mediaProjection onResumed");
        }

        @Override
        public void onStopped() {
            SDKToolkit.INKELOGE("ljc","mediaProjection onStopped");
            if(mEventListener != null){
               mEventListener.onVideoEvent(601);
            }
        }
    };

    public final MediaProjection.Callback mCallback2 = new MediaProjection.Callback() {
        @Override
        public void onStop() {
            SDKToolkit.INKELOGE("ljc","mediaProjection onStopped 2");
        }


    };

    /**
     * Owns all GL state on one pool thread: onStart sets it up, mDrawTask loops by re-queuing
     * itself, and onStop frees what was built.
     */
    public final class DrawTask extends EglTask {
        public VirtualDisplay display;
        public Surface mSourceSurface;
        /**
         * mbTexId stays -1 unless a watermark texture loads.
         */
        public int mTexId,mbTexId = -1;
        public SurfaceTexture mSourceTexture;
        public GLDrawer2D mDrawer;
        public long intervals;
        public EGLBase.IEglSurface captureSurface;
        public EGLBase eglBase;
        public ByteBuffer gpuDataBuf;
        public EGLBase.IEglSurface mEncoderSurface = null;
        /**
         * Set from the encoder's callback and consumed by the draw loop, so the EGL surface is
         * rebuilt on the GL thread.
         */
        public boolean needChangeEncodeSurface = false;
        /**
         * mTexMVPMatrix places the screen quad, mTexMatrix receives the SurfaceTexture transform
         * each frame, and mbTexMatrix places the watermark.
         */
        public final float[] mTexMVPMatrix = new float[16];
        public final float[] mTexMatrix = new float[16];
        public final float[] mbTexMatrix = new float[16];
        /**
         * Nonzero only when VideoEffect loaded GLES 3 support; it gates the PBO path.
         */
        public int glHandle;
        public int pboSize;
        public int[] pboId = new int[1];

        public DrawTask(final EGLBase.IContext shared_context, final int flag) {
            super(shared_context, flag);
        }

        private boolean LoadGlesV3() {
            glHandle = VideoEffect.glLoadGlesV3();
            return glHandle != 0;
        }

        /**
         * Allocates one pixel-pack buffer of size bytes and unbinds it; onStart passes
         * width*height*4, e.g. 1280x720 gives 3,686,400 bytes, the same length as gpuData.
         */
        private void initPbo(int size){
            pboSize = size;
            GLES30.glGenBuffers(1,pboId,0);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER,pboId[0]);
            VideoEffect.glBufferDataPBO(glHandle,GLES30.GL_PIXEL_PACK_BUFFER,pboSize,0,GLES30.GL_DYNAMIC_READ);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER,0);
        }

        /**
         * Reads the bound surface into the PBO at offset 0, maps the whole buffer and copies it
         * into gpuData, whose length must not exceed pboSize. Unbinding afterwards makes later
         * glReadPixels calls write to client memory.
         */
        private void readPbo(){
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER,pboId[0]);
            VideoEffect.glReadPixelsPBO(glHandle,0,0,mWidth,mHeight,GLES30.GL_RGBA,GLES30.GL_UNSIGNED_BYTE,0);
            ByteBuffer mappedBuffer = (ByteBuffer) GLES30.glMapBufferRange(GLES30.GL_PIXEL_PACK_BUFFER,0,pboSize,GLES30.GL_MAP_READ_BIT);
            mappedBuffer.rewind();
            mappedBuffer.get(gpuData);
            GLES30.glUnmapBuffer(GLES30.GL_PIXEL_PACK_BUFFER);
            GLES30.glBindBuffer(GLES30.GL_PIXEL_PACK_BUFFER,0);
        }
        @TargetApi(21)
        @Override
        public void onStart() {
            SDKToolkit.INKELOGE("ljc", "screen capture onStart 1");

            //创建离屏eglsurface或者从硬编码器获取eglsurface
            if(!useHardSurface){
                eglBase = EGLBase.createFrom(3,getContext(),false,0, false);
                captureSurface = eglBase.createOffscreen(mWidth, mHeight);
                mDrawer = new GLDrawer2D(VERTICES, TEXCOORD_ST, true);
            }else{
                mDrawer = new GLDrawer2D(VERTICES, TEXCOORD_HD, true);
            }

            if(LoadGlesV3()) {
                // PBO read-back is used only if GLES 3 loaded; otherwise the loop falls back to
                // glReadPixels.
                initPbo(mWidth*mHeight*4);
            }
            //创建屏幕纹理surface
            mTexId = mDrawer.initTex();
            Matrix.setIdentityM(mTexMVPMatrix, 0);
            Matrix.setIdentityM(mTexMatrix, 0);
            // Scaling comes before translating, so the translation works in scaled units; see
            // initScreenCapturer.
            Matrix.scaleM(mTexMVPMatrix, 0, mTexWscale, mTexHscale, 0f);

            Matrix.translateM(mTexMVPMatrix, 0, mTexWtrans, mTexHtrans, 0f);
            if(mWMPath != null || mWmBmp != null){
                //创建水印纹理surface
                int[] info = GLHelper.loadTextureFromPNG(null,mWMPath,mWmBmp);
                if(info != null){
                   mbTexId = info[0];
                   int width = info[1];
                   int height = info[2];
                   // Ratios of mark to capture size, e.g. a 200-pixel-wide mark on an 800-pixel
                   // capture gives w = 0.25.
                   float w = (float)width/(float)mWidth;
                   float h = (float)height/(float)mHeight;
                   SDKToolkit.INKELOGE("ljc", "mbTexId:" + mbTexId);
                   // With w = 0.25 and mWMX = 0, m_wtrans = 1 - 4 + 0 = -3. Scaled by 0.25 that is
                   // a shift of -0.75, so x from -1 to 1 lands on -1 to -0.5, flush with the left
                   // edge.
                   float m_wtrans = (1.0f - (1.0f/w)) + (mWMX)/w ;
                   float m_htrans = (1.0f - (1.0f/h)) + (mWMY)/h;

                   Matrix.setIdentityM(mbTexMatrix, 0);
                   // The look-at from z = -1 with up (0,-1,0) negates y, so vertical placement of
                   // the mark is mirrored against the screen matrix.
                   Matrix.setLookAtM(mbTexMatrix, 0, 0f, 0f, -1f, 0f, 0f, 0f, 0f, -1f, 0f);
                   Matrix.scaleM(mbTexMatrix,0,w,h,0f);
                   Matrix.translateM(mbTexMatrix, 0, m_wtrans, m_htrans, 0f);
                }
            }

            mSourceTexture = new SurfaceTexture(mTexId);
            mSourceTexture.setDefaultBufferSize(mWidth, mHeight);
            mSourceSurface = new Surface(mSourceTexture);
            // Starting the freeze clock here gives the display a full timeout to deliver its first
            // frame.
            lastOKTime = System.currentTimeMillis();
            mSourceTexture.setOnFrameAvailableListener(mOnFrameAvailableListener,null);
            gpuData = new byte[mWidth * mHeight * 4];
            gpuDataBuf = ByteBuffer.wrap(gpuData);
            intervals = (long) (1000.0f / fps);

            display = mMediaProjection.createVirtualDisplay("Capturing Display", mWidth, mHeight, 1, DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC, mSourceSurface, mCallback, new Handler(Looper.getMainLooper()));
            SDKToolkit.INKELOGE("ljc", "screen capture onStart");
            // Starts the draw loop on this task's queue.
            queueEvent(mDrawTask);
        }
        public long lastOKTime = 0;
        public final SurfaceTexture.OnFrameAvailableListener mOnFrameAvailableListener = new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                lastOKTime = System.currentTimeMillis();
            }
        };

        public final Runnable mDrawTask = new Runnable() {
            @Override
            public void run() {
                synchronized (mSync)
                {
                    final boolean _rqbrkReq = requestDraw;
                    if(!requestDraw)
                    {
                        try{
                            mSync.wait(intervals);
                        }catch(final InterruptedException e){
                            return;
                        }
                        final boolean _rqbrkReq2 = requestDraw;
                        requestDraw = false;
                    }
                }
                if (mIsRecording)
                {
                    // updateTexImage latches the newest frame into mTexId; if none arrived, the
                    // previous image is drawn again.
                    mSourceTexture.updateTexImage();
                    mSourceTexture.getTransformMatrix(mTexMatrix);
                    requestDraw = false;
                    long curTime = System.currentTimeMillis();
                    // Resetting lastOKTime spaces repeated freeze reports at least one timeout
                    // apart, 15000 ms by default.
                    if(curTime - lastOKTime > mSCFreezeTimeout){
                       SDKToolkit.INKELOGE("ljc","sc frame update stoped timeout:" + (curTime - lastOKTime));
                       lastOKTime = curTime;
                       if(ScreenCapturer.this.mVideoSender != null){
                           mVideoSender.sendEvent(601);
                       }
                    }
                    // handle GL task
                    if(useHardSurface){
                        // A pending surface change is applied before drawing, so the frame goes to
                        // the encoder's current input surface.
                        if(needChangeEncodeSurface) {
                            //编码表面被重置后需要重新生成eglsurface对象
                            mEncoderSurface = getEgl().createFromSurface(mH264Encoder.curEncoderSurface);
                            needChangeEncodeSurface = false;
                            SDKToolkit.INKELOGE("ljc","mEncoderSurface changed");
                            SDKToolkit.sdkLogString(5,"mEncoderSurface change:" + mEncoderSurface);
                        }
                        if(mEncoderSurface != null){
                            mEncoderSurface.makeCurrent();
                            if(showWaterMark){
                                mDrawer.draw(mTexId, mbTexId, mTexMVPMatrix, mTexMatrix, mbTexMatrix, 0);
                            }else{
                                mDrawer.draw(mTexId, -1, mTexMVPMatrix, mTexMatrix, null, 0);
                            }

                            mEncoderSurface.swap();
                        }else{
                            // The change listener is registered before the EGL surface is created,
                            // so any later reset still flags a rebuild.
                            if(mH264Encoder != null && mEncoderSurface == null) {
                                SDKToolkit.INKELOGE("ljc", "mEncoderSurface get");
                                SDKToolkit.sdkLogString(5,"sr get mEncoderSurface OK");
                                mH264Encoder.setSurfaceChnageListener(new H264Encoder.SurfaceChnageListener() {
                                    @Override
                                    public void onEncodeSurfaceChanged() {
                                        needChangeEncodeSurface = true;
                                    }
                                });
                                mEncoderSurface = getEgl().createFromSurface(mH264Encoder.curEncoderSurface);
                            }
                        }

                        // The encoder is fetched from the sender here, so its EGL surface can only
                        // be created on a later pass.
                        if(mVideoSender != null) {
                            mVideoSender.previewFrame(gpuData);
                            if (mH264Encoder == null) {
                                mH264Encoder = (H264Encoder)mVideoSender.getHWEncoder();
                            }
                        }
                    } else {
                        // Offscreen path: render, then read the pixels into gpuData before handing
                        // them to the sender.
                        captureSurface.makeCurrent();
                        mDrawer.draw(mTexId, mbTexId, mTexMVPMatrix, mTexMatrix, null, 0);
                        captureSurface.swap();
                        if(mVideoSender != null) {
                            ((Buffer) gpuDataBuf).clear();
                            long s = System.currentTimeMillis();
                            if(glHandle != 0) {
                                readPbo();
                            }else
                                GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES30.GL_RGBA, GLES30.GL_UNSIGNED_BYTE, gpuDataBuf);
                            long e = System.currentTimeMillis();
                            SDKToolkit.INKELOGE("ljc","++++++++read pbo time:" + (e - s));
                            mVideoSender.previewFrame(gpuData);
                        }
                    }

                    // Makes the task's own EGL surface current and clears it before queuing the
                    // next pass.
                    makeCurrent();
                    GLES20.glClear(GLES30.GL_COLOR_BUFFER_BIT);
                    GLES20.glFlush();
                    queueEvent(this);
                }else{
                    // Once recording stops, the loop ends the task instead of re-queuing.
                    releaseSelf();
                }
            }
        };

        @Override
        public void onStop() {
            SDKToolkit.INKELOGE("ljc", "screen capture onStop 1");
            if (captureSurface != null) {
                captureSurface.makeCurrent();
                if(mDrawer != null) {
                    mDrawer.release();
                    mDrawer = null;
                }
                captureSurface.release();
                captureSurface = null;
            }

            if(mDrawer != null){
               mDrawer.release();
               mDrawer = null;
            }

            if(mSourceSurface != null){
               mSourceSurface.release();
               mSourceSurface = null;
            }

            if(mSourceTexture != null){
               mSourceTexture.release();
               mSourceTexture = null;
            }

            if(eglBase != null){
                eglBase.release();
                eglBase = null;
            }

            if(mEncoderSurface != null){
                mEncoderSurface.release();
                mEncoderSurface = null;
            }

            makeCurrent();
            if(display!=null) {
                display.release();
            }
            if (mMediaProjection != null) {
                mMediaProjection = null;
            }

            gpuData = null;

            SDKToolkit.INKELOGE("ljc", "screen capture onStop");
        }

        @Override
        public boolean onError(Exception e) {
            return false;
        }

        @Override
        public Object processRequest(int request, int arg1, int arg2, Object obj) {
            return null;
        }
    }

}
