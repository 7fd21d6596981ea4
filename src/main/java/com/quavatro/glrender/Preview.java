/*
 * Draws camera preview frames on a full-screen quad with OpenGL ES 2.0, sampling either one RGBA
 * texture or separate luma and chroma textures that a fragment shader turns into RGB. The
 * constructor compiles the program and fills direct vertex and texture-coordinate buffers,
 * setPreviewSize creates textures for a frame size, and the update methods queue uploads of new
 * frame bytes. Uploads and uniform writes are queued as Runnables on mRunOnDraw and run at the
 * start of onDraw on the GL thread; mRunOnDrawEnd runs after the draw. The static flags
 * isRenderYuvBuffer and isRenderI420Buffer are shared by every instance and choose which textures
 * onDraw binds.
 */
package com.quavatro.glrender;

import android.content.Context;
import android.opengl.GLES20;

import com.quavatro.glrender.util.OpenGlUtils;
import com.quavatro.meelivevideo.ShaderUtil;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class Preview {
    public static final boolean DEBUG_TIME = false;
    public static final boolean DEBUG = false;

    public static final String TAG = "Preview";
    public final String mVertexShader =
            "attribute vec4 position;\n" +
                    "attribute vec2 inputTexture;\n" +
                    "varying vec2 textureCoordinate;\n" +
                    "void main(){\n" +
                    "gl_Position = position;\n" +
                    "textureCoordinate = inputTexture;\n" +
                    "}\n";

    /**
     * Reads each plane from the red channel of its own texture, centres U and V by subtracting
     * 0.5, and mixes them linearly with Y into RGB with alpha fixed at 1.
     */
    public final String mI420FragmentShader =
            "varying lowp vec2 textureCoordinate;\n"
                    + "uniform sampler2D SamplerY;\n"
                    + "uniform sampler2D SamplerU;\n"
                    + "uniform sampler2D SamplerV;\n"
                    + "void main(void)\n"
                    + "{\n"
                    + "mediump vec3 yuv;\n"
                    + "lowp vec3 rgb;\n"
                    + "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n"
                    + "yuv.y = texture2D(SamplerU, textureCoordinate).r - 0.5;\n"
                    + "yuv.z = texture2D(SamplerV, textureCoordinate).r - 0.5;\n"
                    + "highp float  r = yuv.x + 1.4075 * yuv.z;\n"
                    + "highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n"
                    + "highp float  b = yuv.x + 1.7790 * yuv.y;\n"

                    + "gl_FragColor = vec4(r,g,b, 1.0);\n"
                    + "}\n";

    /**
     * V comes from the red channel and U from the alpha channel of the same SamplerU texel, so the
     * chroma texture must keep each interleaved V,U byte pair in those two channels.
     */
    public final String mNV21FragmentShader =
            "varying highp vec2 textureCoordinate;\n"
                    + "uniform sampler2D SamplerY;\n"
                    + "uniform sampler2D SamplerU;\n"
                    + "void main(void)\n"
                    + "{\n"
                    + "mediump vec3 yuv;\n"
                    + "lowp vec3 rgb;\n"

                    + "yuv.x = texture2D(SamplerY, textureCoordinate).r;\n"
                    + "yuv.y = texture2D(SamplerU, textureCoordinate).a - 0.5;\n"
                    + "yuv.z = texture2D(SamplerU, textureCoordinate).r - 0.5;\n"
                    + "highp float  r = yuv.x + 1.4075 * yuv.z;\n"
                    + "highp float  g = yuv.x - 0.3455 * yuv.y - 0.7169 * yuv.z;\n"
                    + "highp float  b = yuv.x + 1.7790 * yuv.y;\n"
                    + "gl_FragColor = vec4(r,g,b, 1.0);\n"
                    + "}\n";
    /**
     * Chosen in initBuffers from the constructor flag: the I420 source when it is true, otherwise
     * the NV21 source.
     */
    public String mFragmentShader;

    /**
     * Work for the GL thread, guarded by locking the queue object itself in runOnDraw and runAll;
     * the update methods test isEmpty without that lock.
     */
    public final Queue<Runnable> mRunOnDraw;
    public final Queue<Runnable> mRunOnDrawEnd;


    /**
     * Read only by setOffset to turn the texel ratio into a per-pixel offset; these defaults apply
     * until setOutputSize is called.
     */
    public int mOutputWidth = 480;
    public int mOutputHeight = 640;

    /**
     * Each table holds six (s,t) pairs, one for each vertex of mVertexPoints in the same order;
     * adjustImageRotation copies one table into mTextureBuffer.
     */
    public final float[] mTexturePoints0 = {1, 0, 1, 1, 0, 1, 1, 0, 0, 1, 0, 0};
    public final float[] mTexturePoints270 = {0, 1, 1, 1, 1, 0, 0, 1, 1, 0, 0, 0};
    public final float[] mTexturePoints90 = {1, 1, 0, 1, 0, 0, 1, 1, 0, 0, 1, 0};
    public final float[] mTexturePoints270flip = {0, 0, 1, 0, 1, 1, 0, 0, 1, 1, 0, 1};
    public final float[] mTexturePoints90flip = {1, 0, 0, 0, 0, 1, 1, 0, 0, 1, 1, 1};


    /**
     * Six vertices of two coordinates each, forming two triangles that cover clip space from -1 to
     * 1; onDraw draws length / 2 = 6 vertices.
     */
    public final float[] mVertexPoints = new float[]{
            -1, -1,
            -1, 1,
            1, 1,
            -1, -1,
            1, 1,
            1, -1,

    };

    public static final int COORDS_PER_VERTEX = 2;
    /**
     * 2 floats × 4 bytes = 8 bytes, used for both attribute buffers because both hold tightly
     * packed pairs.
     */
    public static final int VERTEX_STRIDE = COORDS_PER_VERTEX * 4;

    public FloatBuffer mTextureBuffer;
    public FloatBuffer mVertexBuffer;



    public FileOutputStream mOutStream = null;

    /**
     * Each stays -1 until a loader returns a name; every loader gets the current name and its
     * result is stored back, so later uploads pass in the existing texture.
     */
    public int mTextureId = -1;
    public int mTextureYId = -1;
    public int mTextureUId = -1;
    public int mTextureVId = -1;
    public int mExternalTextureId = -1;
    public int mProgramId;

    public int mVertexHandle;
    public int mTextureHandle;

    /**
     * Both stay 0 until initTexelOffsets fills them, so call it before setOutputSize.
     */
    public int mWidthOffsetHandle;
    public int mHeightOffsetHandle;

    /**
     * Zero-filled, w*h*4 bytes from setPreviewSize; in the YUV paths only its first w*h bytes are
     * used, as an all-black initial Y plane.
     */
    public ByteBuffer mGLRgbBuffer;

    public int mPreviewWidth;
    public int mPreviewHeight;
    public long mStartTime;

    public static boolean isRenderYuvBuffer = true;
    public static boolean isRenderI420Buffer = true;


    public Context mContext;

    public int getTextureUId() {
        return mTextureUId;
    }

    public int getTextureVId() {
        return mTextureVId;
    }

    public int getTextureYId() {
        return mTextureYId;
    }

    public int getTextureId() {
        return mTextureId;
    }

    public int getProgramId() {
        return mProgramId;
    }

    public int getExternalTextureId() {
        return mExternalTextureId;
    }

    public static boolean mIsShowBeautyFace = true;

    /**
     * Generates a texture and compiles a program, so it must run on a thread with a current GL
     * context; the I420 flag it sets is static and therefore changes every instance.
     */
    public Preview(Context context, boolean I420Buffer) {
        mContext = context;
        mRunOnDraw = new LinkedList<>();
        mRunOnDrawEnd = new LinkedList<>();
        mExternalTextureId = OpenGlUtils.genTexture();
        this.isRenderI420Buffer = I420Buffer;
        initBuffers(I420Buffer);
    }

    private void initBuffers(boolean I420Buffer) {
        // Sized for 12 floats and filled with the 0-degree table until adjustImageRotation
        // replaces it.
        ByteBuffer tbb = ByteBuffer.allocateDirect(mTexturePoints270.length * 4);
        tbb.order(ByteOrder.nativeOrder());
        mTextureBuffer = tbb.asFloatBuffer();
        mTextureBuffer.put(mTexturePoints0);
        mTextureBuffer.position(0);

        ByteBuffer vbb = ByteBuffer.allocateDirect(mVertexPoints.length * 4);
        vbb.order(ByteOrder.nativeOrder());
        mVertexBuffer = vbb.asFloatBuffer();
        mVertexBuffer.put(mVertexPoints);
        mVertexBuffer.position(0);
        if(I420Buffer){
            mFragmentShader = mI420FragmentShader;
        }else {
            mFragmentShader = mNV21FragmentShader;
        }
        mProgramId = ShaderUtil.createProgram(mVertexShader, mFragmentShader);
        mTextureHandle = GLES20.glGetAttribLocation(mProgramId, "inputTexture");
        // Attribute locations are read only after the program is linked; onDraw feeds the
        // coordinate buffers through them.
        mVertexHandle = GLES20.glGetAttribLocation(mProgramId, "position");
    }

    public void changePreview() {
        mIsShowBeautyFace = !mIsShowBeautyFace;
    }

    /**
     * Expects an array-backed buffer with the w*h Y plane followed by w*h/2 bytes of interleaved
     * chroma. A frame is dropped while an earlier task is still pending, so at most one upload
     * waits. For 640x480: Y is 307200 bytes, chroma 153600, and 460800 are needed.
     */
    public void updateNV21Buffer(final ByteBuffer yBuffer, final int w, final int h){

        if(mRunOnDraw.isEmpty()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    int length = w * h;
                    // A shorter array uploads nothing, and the textures keep the previous frame.
                    if (yBuffer.array().length >= (length+ w * h / 2)) {
                        ByteBuffer uvBuffer = ByteBuffer.allocate(w * h / 2);
                        System.arraycopy(yBuffer.array(), length, uvBuffer.array(), 0, length / 2);


                        mTextureYId = OpenGlUtils.loadYUVTexture(yBuffer, w, h, mTextureYId);
                        // The interleaved chroma plane becomes a texture of half the width and
                        // half the height.
                        mTextureUId = OpenGlUtils.loadUVTexture(uvBuffer, w/2, h/2, mTextureUId);
                    }
                }
            });
        }
    }
    /**
     * Splits Y, U, V planes laid out one after another. For 640x480 U starts at 307200 and V at
     * 384000, each 76800 bytes. There is no length check, so a short array makes arraycopy throw
     * ArrayIndexOutOfBoundsException on the GL thread.
     */
    public void updateI420Buffer(final ByteBuffer yBuffer, final int w, final int h){

        if(mRunOnDraw.isEmpty()) {

            runOnDraw(new Runnable() {
                @Override
                public void run() {

                    int length = w * h;
                    ByteBuffer uBuffer = ByteBuffer.allocate(length / 4);
                    ByteBuffer vBuffer = ByteBuffer.allocate(length / 4);
                    System.arraycopy(yBuffer.array(), length , uBuffer.array(), 0, length / 4);
                    System.arraycopy(yBuffer.array(), length * 5 / 4, vBuffer.array(), 0, length / 4);

                    mTextureYId = OpenGlUtils.loadYUVTexture(yBuffer, w, h, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(uBuffer, w/2, h/2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(vBuffer, w/2, h/2, mTextureVId);

                }
            });

        }
    }
    /**
     * YV12 stores V before U; copying them into swapped buffers lets the I420 shader and texture
     * units be reused unchanged.
     */
    public void updateYV12Buffer(final ByteBuffer yBuffer, final int w, final int h){
        if(mRunOnDraw.isEmpty()) {

            runOnDraw(new Runnable() {
                @Override
                public void run() {

                    int length = w * h;
                    ByteBuffer vBuffer = ByteBuffer.allocate(length / 4);
                    ByteBuffer uBuffer = ByteBuffer.allocate(length / 4);
                    System.arraycopy(yBuffer.array(), length , vBuffer.array(), 0, length / 4);
                    System.arraycopy(yBuffer.array(), length * 5 / 4, uBuffer.array(), 0, length / 4);

                    mTextureYId = OpenGlUtils.loadYUVTexture(yBuffer, w, h, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(uBuffer, w/2, h/2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(vBuffer, w/2, h/2, mTextureVId);
                }
            });

        }
    }


    /**
     * Reallocates and uploads only on the first call or when the size changes. It calls GL
     * directly, so it must run on the GL thread. Chroma is filled with 128, which samples as about
     * 0.502, so after the shader subtracts 0.5 it is near zero and the first frame is black.
     */
    public void setPreviewSize(int w, int h) {
        if (mGLRgbBuffer == null || mPreviewWidth != w || mPreviewHeight != h) {
            mPreviewWidth = w;
            mPreviewHeight = h;
            int size = mPreviewWidth * mPreviewHeight;
            mGLRgbBuffer = ByteBuffer.allocate(size * 4);
            if(isRenderYuvBuffer){
                if(isRenderI420Buffer){ // format is I420_888
                    ByteBuffer uBuffer = ByteBuffer.allocate(size / 4);
                    ByteBuffer vBuffer = ByteBuffer.allocate(size / 4);
                    for (int i = 0; i < size / 4; i++) {
                        uBuffer.array()[i] = (byte) 128;
                        vBuffer.array()[i] = (byte) 128;
                    }
                    mTextureYId = OpenGlUtils.loadYUVTexture(mGLRgbBuffer, mPreviewWidth, mPreviewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadYUVTexture(uBuffer, mPreviewWidth/2, mPreviewHeight/2, mTextureUId);
                    mTextureVId = OpenGlUtils.loadYUVTexture(vBuffer, mPreviewWidth/2, mPreviewHeight/2, mTextureVId);
                }else { // format is NV21
                    ByteBuffer uvBuffer = ByteBuffer.allocate(size / 2);
                    for (int i = 0; i < size / 2; i++) {
                        uvBuffer.array()[i] = (byte) 128;
                    }
                    mTextureYId = OpenGlUtils.loadYUVTexture(mGLRgbBuffer, mPreviewWidth, mPreviewHeight, mTextureYId);
                    mTextureUId = OpenGlUtils.loadUVTexture(uvBuffer, mPreviewWidth/2, mPreviewHeight/2, mTextureUId);
                }
            }else{ // format is RGBA
                mTextureId = OpenGlUtils.loadTexture(mGLRgbBuffer, mPreviewWidth, mPreviewHeight, mTextureId);
            }

        }
    }

    /**
     * The new offsets take effect at the next onDraw, when the queued uniform writes run.
     */
    public void setOutputSize(int w, int h) {
        mOutputWidth = w;
        mOutputHeight = h;
        setOffset();
    }

    /**
     * Deferred because glUniform1f affects the program in use, and onDraw calls glUseProgram
     * before running the queue.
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
     * The two shaders here declare neither name, so GL returns -1 and the queued glUniform1f calls
     * with that location do nothing.
     */
    public void initTexelOffsets() {
        mWidthOffsetHandle = GLES20.glGetUniformLocation(mProgramId, "textureWidthOffset");
        mHeightOffsetHandle = GLES20.glGetUniformLocation(mProgramId, "textureHeightOffset");
    }

    /**
     * Divides the ratio by the output size, e.g. 1.0 / 480 ≈ 0.00208 for the default width.
     */
    private void setOffset() {
        setFloat(mWidthOffsetHandle, getHorizontalTexelOffsetRatio() / mOutputWidth);
        setFloat(mHeightOffsetHandle, getHorizontalTexelOffsetRatio() / mOutputHeight);
    }

    public float getHorizontalTexelOffsetRatio() {
        return 1.0f;
    }

    public float getVerticalTexelOffsetRatio() {
        return 1.0f;
    }

    /**
     * Order matters: the program is bound first so queued uniform writes target it, and queued
     * uploads run before binding so this frame's textures are drawn. Y, U and V use units 0, 1 and
     * 2.
     */
    public void onDraw() {
        GLES20.glUseProgram(mProgramId);

        runAll(mRunOnDraw);
        
        GLES20.glVertexAttribPointer(mTextureHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                VERTEX_STRIDE, mTextureBuffer);
        GLES20.glVertexAttribPointer(mVertexHandle, COORDS_PER_VERTEX,
                GLES20.GL_FLOAT, false,
                VERTEX_STRIDE, mVertexBuffer);

        GLES20.glEnableVertexAttribArray(mTextureHandle);
        GLES20.glEnableVertexAttribArray(mVertexHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        if(!isRenderYuvBuffer){
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId,"inputTexture"),0);
        }else{
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureYId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerY"), 0);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureUId);
            GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerU"), 1);
            // NV21 keeps both chroma values in one texture, so only I420 binds a third unit.
            if(isRenderI420Buffer){ // I420
                GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureVId);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(mProgramId, "SamplerV"), 2);
            }
        }

        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mVertexPoints.length / 2);
        GLES20.glDisableVertexAttribArray(mVertexHandle);
        GLES20.glDisableVertexAttribArray(mTextureHandle);
        // End tasks run after the attribute arrays are disabled.
        runAll(mRunOnDrawEnd);
    }


    /**
     * Only 0, 90, -90, 270 and -270 are handled. Any other value writes nothing and only
     * rewinds, so the previous coordinates remain. put starts at the current position, which the
     * final rewind keeps at 0, so each call overwrites the same 12 floats.
     */
    public void adjustImageRotation(int degree) {
        switch (degree) {
            case 0:
                mTextureBuffer.put(mTexturePoints0);
                break;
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
        mTextureBuffer.position(0);
    }

    public void onDestroy() {
    }

    /**
     * Holds the queue lock while tasks run, so runOnDraw calls from other threads block until the
     * queue drains; a task that queues more work on the same queue gets it run in this same loop,
     * because Java locks are reentrant.
     */
    private void runAll(Queue<Runnable> queue) {
        synchronized (queue) {
            while (!queue.isEmpty()) {
                queue.poll().run();
            }
        }
    }

    public static void setIsShowBeautyFace(boolean isShow) {
        mIsShowBeautyFace = isShow;
    }

    /**
     * Callable from any thread; the task runs at the next onDraw.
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
}
