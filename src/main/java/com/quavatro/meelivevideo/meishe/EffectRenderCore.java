/*
 * Applies one video effect from the effect SDK to a GL texture and returns the texture that holds
 * the result. initEffectContext must succeed before an instance is built, or the instance has no
 * render core and every frame is passed through. Each frame enters renderVideoEffect and can first
 * go through preProcess, which draws an external OES texture, rotated and mirrored, into an owned
 * 2D texture through a shared framebuffer; the effect then renders into an output texture.
 * addNewRenderEffect swaps the effect, and mEffectSyncObj guards the effect and render core
 * between that path, the render path and release.
 */
package com.quavatro.meelivevideo.meishe;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.meicam.effect.sdk.NvsEffect;
import com.meicam.effect.sdk.NvsEffectRenderCore;
import com.meicam.effect.sdk.NvsEffectSdkContext;
import com.meicam.effect.sdk.NvsVideoEffect;
import com.meicam.sdk.NvsRational;
import com.meicam.sdk.NvsVideoResolution;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

public class EffectRenderCore {
    public static final String TAG = "EffectRenderCore";
    /**
     * Set by initEffectContext and read by the constructor, so an instance built before a
     * successful init never gets a render core.
     */
    public static boolean mInitContext = false;
    public static final String POSITION_COORDINATE = "position";
    public static final String TEXTURE_COORDINATE = "inputTextureCoordinate";
    public static final String TEXTURE_UNIFORM = "inputImageTexture";
    public NvsEffectSdkContext mEffectSdkContext = null;
    public NvsEffectRenderCore mEffectRenderCore;
    public boolean mEffectRenderInit = false;
    /**
     * Holds one framebuffer object, created by the first createGLTexture call and reused for every
     * texture attachment.
     */
    public int[] mFrameBuffers = null;
    public FloatBuffer mGLCubeBuffer;
    public FloatBuffer mTextureBuffer;
    /**
     * A value of 0 or below makes preProcess try to load the program.
     */
    public int m_convertProgramID = -1;
    /**
     * Created once at the size of the first prepared frame; it is not recreated when the frame
     * size changes.
     */
    public int mPreProcessTextures = -1;
    /**
     * Guards mFilter, mFilterPath, the render core and the GL resource fields shared by rendering,
     * effect swapping and release.
     */
    public final Object mEffectSyncObj = new Object();
    public String mFilterPath = "";
    public NvsEffect mFilter = null;
    /**
     * Intermediate target, created only when more than one effect is queued for a frame.
     */
    public int m_glRenderTextureTemp = -1;
    /**
     * Output texture returned by renderVideoEffect, created at the size of the first rendered
     * frame.
     */
    public int m_glRenderFilterTexture = -1;
    /**
     * Its width and height are overwritten on every frame; its size at effect creation sets the
     * effect's ratio.
     */
    public NvsVideoResolution mCurrentVideoResolution;


    public EffectRenderCore() {
        // If the SDK context was never initialised, the render core and the resolution stay null.
        // renderVideoEffect then passes frames through, and addNewRenderEffect returns without
        // adding an effect.
        if (!mInitContext) {
            return;
        }

        mEffectSdkContext = NvsEffectSdkContext.getInstance();
        mEffectRenderCore = mEffectSdkContext.createEffectRenderCore();
        mCurrentVideoResolution = new NvsVideoResolution(); //初始传0，外部根据实际渲染的纹理大小设置
        mCurrentVideoResolution.imagePAR = new NvsRational(1, 1);
    }

    /**
     * Runs only while the flag is false and the device adaptation config reports camera effect
     * support. A failed or unsupported attempt leaves the flag false, so a later call tries again.
     */
    public static boolean initEffectContext(Context context, String appRootPath) {
        if (!mInitContext && AdaptConfigMgr.getInstance().getSupportCameraEffect()) {
            NvsEffectSdkContext context1 = NvsEffectSdkContext.init(context, appRootPath, 0);
            mInitContext = context1 != null;
        }
        return mInitContext;
    }

    /**
     * Returns true only when a render core exists and renderEffect returns 0. The size passed to
     * the SDK comes from mCurrentVideoResolution, which renderVideoEffect updates before this
     * call.
     */
    private boolean ProcessSingleFilter(NvsEffect sub_filter, int gl_input_texture, int image_width, int image_height, int gl_output_texture, long timestamp_us) {
        boolean result = false;
        if (mEffectRenderCore != null) {
            result = mEffectRenderCore.renderEffect(sub_filter, gl_input_texture, mCurrentVideoResolution, gl_output_texture, timestamp_us, 0) == 0;
        }

        return result;
    }

    /**
     * Draws the source external OES texture into mPreProcessTextures with texture coordinates for
     * the given orientation and mirroring, and returns that 2D texture id, or -1. A GL context
     * must be current.
     */
    private int preProcess(int gl_texture, int image_width, int image_height, int orientation, boolean need_mirror) {
        // Each float takes 4 bytes, so each buffer is the array length times 4; GL reads it in
        // native byte order.
        if (m_convertProgramID <= 0) {
            m_convertProgramID = EGLHelper.loadProgramForSurfaceTexture();
            mGLCubeBuffer = ByteBuffer.allocateDirect(EGLHelper.CUBE.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mGLCubeBuffer.put(EGLHelper.CUBE).position(0);
            mTextureBuffer = ByteBuffer.allocateDirect(EGLHelper.TEXTURE_NO_ROTATION.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
            mTextureBuffer.clear();
            mTextureBuffer.put(EGLHelper.TEXTURE_NO_ROTATION).position(0);
        }

        // A negative program id returns -1, which renderVideoEffect then uses as its effect input.
        if (m_convertProgramID < 0) {
            return -1;
        }
        // Recomputed on every frame, so a change in orientation or mirroring applies at once.
        float[] lTextureCoor = EGLHelper.getRotation(orientation, true, need_mirror);
        mTextureBuffer.clear();
        mTextureBuffer.put(lTextureCoor).position(0);

        // draw
        EGLHelper.checkGlError("preProcess");
        GLES20.glUseProgram(m_convertProgramID);
        EGLHelper.checkGlError("glUseProgram");
        // createGLTexture creates mFrameBuffers on its first call, so it must run before
        // mFrameBuffers[0] is read here.
        if (mPreProcessTextures <= 0) {
            mPreProcessTextures = createGLTexture(image_width, image_height);
            EGLHelper.bindFrameBuffer(mPreProcessTextures, mFrameBuffers[0], image_width, image_height);
        }

        // draw
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPreProcessTextures);
        // 设置拉伸方式
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Attaching mPreProcessTextures as the colour attachment makes the draw below write into
        // it.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mPreProcessTextures, 0);

        ((Buffer)mGLCubeBuffer).position(0);
        int glSubCubeHandle = GLES20.glGetAttribLocation(m_convertProgramID, POSITION_COORDINATE);
        GLES20.glVertexAttribPointer(glSubCubeHandle, 2, GLES20.GL_FLOAT, false, 0, mGLCubeBuffer);
        GLES20.glEnableVertexAttribArray(glSubCubeHandle);
        EGLHelper.checkGlError("glEnableVertexAttribArray");

        // clear() sets the position back to 0 without erasing the data, so GL reads the
        // coordinates from the start.
        mTextureBuffer.clear();
        int glSubCoordHandle = GLES20.glGetAttribLocation(m_convertProgramID, TEXTURE_COORDINATE);
        GLES20.glVertexAttribPointer(glSubCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTextureBuffer);
        GLES20.glEnableVertexAttribArray(glSubCoordHandle);
        EGLHelper.checkGlError("glEnableVertexAttribArray");

        // A source id of -1 skips binding the source texture and setting the sampler uniform.
        if (gl_texture != -1) {
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, gl_texture);
            int textureHandle = GLES20.glGetUniformLocation(m_convertProgramID, TEXTURE_UNIFORM);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glUniform1i(textureHandle, 0);
            EGLHelper.checkGlError("glBindTexture");
        }

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 画屏
        GLES20.glViewport(0, 0, image_width, image_height);
        // Four vertices drawn as a triangle strip cover the quad given by CUBE.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(glSubCubeHandle);
        GLES20.glDisableVertexAttribArray(glSubCoordHandle);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        EGLHelper.checkGlError("glBindTexture");
        // Unbinds to framebuffer 0; renderVideoEffect restores the binding it saved once the
        // effect pass ends.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);

        // unbind
        GLES20.glUseProgram(0);
        return mPreProcessTextures;
    }


    /**
     * Returns the input id unchanged when there is no render core or no effect; otherwise returns
     * m_glRenderFilterTexture. The millisecond timestamp is multiplied by 1000 for the SDK, so 40
     * ms becomes 40000 µs.
     */
    public int renderVideoEffect(int gl_texture, boolean need_prepare, int image_width, int image_height, long timestamp_ms, int orientation, boolean need_mirror) {
        if (mCurrentVideoResolution != null) {
            mCurrentVideoResolution.imageWidth = image_width;
            mCurrentVideoResolution.imageHeight = image_height;
        }

        synchronized(mEffectSyncObj) {
            if (mEffectRenderCore == null) {
                return gl_texture;
            }

            ArrayList<NvsEffect> effectNeedProcessList = new ArrayList<>();
            // Passes the frame through only when there is no effect object and the path is empty.
            if (mFilter == null && TextUtils.isEmpty(mFilterPath)) {
                return gl_texture;
            }
            effectNeedProcessList.add(mFilter);
            // The render core is initialised on the first frame that has an effect; a false result
            // is retried on the next frame.
            if (!mEffectRenderInit) {
                mEffectRenderInit = mEffectRenderCore.initialize();
            }

            int textureProcessed = gl_texture;
            if (need_prepare) {
                textureProcessed = preProcess(gl_texture, image_width, image_height, orientation, need_mirror); // tex to frame
            }

            EGLHelper.checkGlError("preProcess");

            // Once created, the output keeps its first size; later size changes do not recreate
            // it.
            if (m_glRenderFilterTexture <= 0) {
                m_glRenderFilterTexture = createGLTexture(image_width, image_height);
            }
            EGLHelper.checkGlError("createGLTexture");
            // make sure the certain texture to render.
            int renderFilterTexture = m_glRenderFilterTexture;
            // The list holds one effect here, so the size is 1 and renderFilterTexture stays the
            // final output texture.
            if (effectNeedProcessList.size() > 1 && m_glRenderTextureTemp <= 0) {
                m_glRenderTextureTemp = createGLTexture(image_width, image_height);
            }
            if (effectNeedProcessList.size() > 1) {
                renderFilterTexture = m_glRenderTextureTemp;
            }

            // 保存当前绑定的FBO，渲染结束后恢复
            int[] resultProcessed = new int[1];
            GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, resultProcessed, 0);
            EGLHelper.checkGlError("glGetIntegerv");

            // With one effect, filter_index becomes 1 after the call, which is not size-1 (0), so
            // the target stays the same and textureProcessed becomes that target. A failed effect
            // is skipped and its input is kept for the next one.
            int filter_index = 0;
            for (NvsEffect customFilter : effectNeedProcessList) {
                boolean processed = ProcessSingleFilter(customFilter, textureProcessed, image_width, image_height, renderFilterTexture, (timestamp_ms)*1000);
                filter_index++;
                if (!processed) {
                    continue;
                }

                int nextRenderTexture = (filter_index == effectNeedProcessList.size()-1) ? m_glRenderFilterTexture : renderFilterTexture;
                textureProcessed = renderFilterTexture;
                renderFilterTexture = nextRenderTexture;
            }

            EGLHelper.checkGlError("ProcessSingleFilter");
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, resultProcessed[0]);
            return m_glRenderFilterTexture;
        }

    }

    /**
     * Does nothing without an effect; the lock keeps the effect from being swapped or released
     * during the call.
     */
    public void setRenderEffectFilterIntensity(float intensity) {
        synchronized(mEffectSyncObj) {
            if (mFilter != null) {
                mFilter.setFilterIntensity(intensity);
            }
        }
    }

    /**
     * 移除特效滤镜
     */
    private void removeFilter() {
        // Frees the SDK resources for the effect before releasing it, and only when a render core
        // exists.
        synchronized(mEffectSyncObj){
            if (mEffectRenderCore != null && mFilter != null) {
                mEffectRenderCore.clearEffectResources(mFilter);
                mFilter.release();
                mFilter = null;
                mFilterPath = "";
            }
        }
    }


    /**
     * The old effect is removed first, so a failed install or creation leaves no effect. A path
     * without ".videofx" is used directly as the effect id; a package path is installed and the
     * SDK writes the id into customFxId. Install results other than 0 and 2 stop here.
     */
    public void addNewRenderEffect(String filterPath, float filterIntensity) {
        removeFilter();
        //新增特效
        if (filterPath == null || filterPath.equals("") || mEffectSdkContext == null) {
            return;
        }
        StringBuilder customFxId = new StringBuilder();
        if (!filterPath.contains(".videofx")) {
            customFxId.append(filterPath);
        } else {
            int ret = mEffectSdkContext.getAssetPackageManager().installAssetPackage(filterPath, null, 0, true, customFxId);
            if (ret != 0 && ret != 2) {
                return;
            }
        }

        // Before the first frame, this uses the size the resolution was created with.
        NvsRational para = new NvsRational(mCurrentVideoResolution.imageWidth, mCurrentVideoResolution.imageHeight);
        NvsEffect fx = mEffectSdkContext.createVideoEffect(customFxId.toString(), para);
        if (fx != null) {
            fx.setFilterIntensity(filterIntensity);

            // The effect is built outside the lock; only the swap into mFilter is locked, so
            // rendering picks it up on the next frame.
            synchronized(mEffectSyncObj) {
                mFilter = fx;
            }
        }

    }

    /**
     * Same flow as the overload above, but the effect keeps its own intensity.
     */
    public void addNewRenderEffect(String filterPath) {
        removeFilter();
        //新增特效
        if (filterPath == null || filterPath.equals("") || mEffectSdkContext == null) {
            return;
        }
        StringBuilder customFxId = new StringBuilder();
        if (!filterPath.contains(".videofx")) {
            customFxId.append(filterPath);
        } else {
            int ret = mEffectSdkContext.getAssetPackageManager().installAssetPackage(filterPath, null, 0, true, customFxId);
            if (ret != 0 && ret != 2) {
                return;
            }
        }

        NvsRational para = new NvsRational(mCurrentVideoResolution.imageWidth, mCurrentVideoResolution.imageHeight);
        NvsVideoEffect fx = mEffectSdkContext.createVideoEffect(customFxId.toString(), para);
        if (fx != null) {
            synchronized(mEffectSyncObj) {
                mFilter = fx;
            }
        }
    }

    public void removeRenderEffect(String filterPath) {}

    /**
     * Allocates an empty RGBA texture of the given size on texture unit 0, attaches it to the
     * shared framebuffer and returns its id. The first call also creates that framebuffer.
     */
    private int createGLTexture(int width, int height) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        int[] textureHandles = new int[1];
        GLES20.glGenTextures(1, textureHandles, 0);
        EGLHelper.checkGlError("Texture generate");

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureHandles[0]);

        if (mFrameBuffers == null) {
            mFrameBuffers = new int[1];
            GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
        }

        // Null data allocates storage without an upload, width × height × 4 bytes, so 1280 × 720
        // takes 3,686,400 bytes.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        EGLHelper.bindFrameBuffer(textureHandles[0], mFrameBuffers[0], width, height);
        return textureHandles[0];
    }


    /**
     * Removes the effect, cleans up the render core, deletes the framebuffer and both output
     * textures, and clears the SDK fields, so renderVideoEffect passes frames through afterwards.
     * A GL context must be current for the deletes.
     */
    public void release() {
        removeFilter();

        synchronized(mEffectSyncObj) {
            if (mEffectRenderCore != null) {
                mEffectRenderCore.clearCacheResources();
                mEffectRenderCore.cleanUp();
            }
            if (mFrameBuffers != null && mFrameBuffers.length > 0) {
                GLES20.glDeleteFramebuffers(1, mFrameBuffers, 0);
                mFrameBuffers = null;
            }

            // The ids are reset to -1, so a second release skips these deletes.
            if (m_glRenderTextureTemp >= 0) {
                int[] textures = new int[1];
                textures[0] = m_glRenderTextureTemp;
                GLES20.glDeleteTextures(1, textures, 0);
                m_glRenderTextureTemp = -1;
            }
            if (m_glRenderFilterTexture >= 0) {
                int[] textures = new int[1];
                textures[0] = m_glRenderFilterTexture;
                GLES20.glDeleteTextures(1, textures, 0);
                m_glRenderFilterTexture = -1;
            }
            mEffectRenderCore = null;
            mEffectRenderInit = false;
            mEffectSdkContext = null;
        }
    }
}
