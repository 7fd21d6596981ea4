/*
 * Draws a camera texture as a full-screen quad with OpenGL ES 2.0, using three programs that load
 * builds: a plain copy, a copy with an external OES UI texture blended over it, and a save pass
 * that flips the image vertically and swaps red and blue. The public flags isPreview640,
 * isFourVideo, mIsVGANotCut and mIsMutliMirror pick the texture-coordinate table in
 * updateTextureCoord. load runs updateTextureCoord first, so set the flags before load, or call
 * updateTextureCoord again after changing them. The render methods draw into a viewport of
 * encodeWidth by encodeHeight. renderForSave draws into the offscreen framebuffer from
 * createSaveRenderTex and reads the pixels back, and release frees only that framebuffer and its
 * attachments. Every method makes GL calls, so it needs a current GL context on the calling
 * thread.
 */
package com.quavatro.meelivevideo;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import support.util.MiscUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import sensetime.util.TextureRotateUtil;

public class CameraShader {

    /**
     * Bytes per Java float, used to size the direct buffers that hold vertex and texture
     * coordinates.
     */
    public static final int FLOAT_SIZE_BYTES = 4;


    /**
     * Handle of the plain copy program; the attribute and uniform handles below belong to one of
     * the three programs and are only meaningful while that program is in use.
     */
    public int mGlProgram;
    public boolean isLoaded = false;

    public FloatBuffer mQuadVertices;
    public FloatBuffer mTextureVerticesEncode;
    public FloatBuffer mTextureVerticesSave;

    public int mVerticesHandle;
    public int mTextureHandle;
    public int mTextureCoordinateHandle;

    public boolean isUseOES;

    /**
     * The constructor sets this to GL_TEXTURE_2D whatever use_oes is, so every render method binds
     * the camera texture as a 2D texture on unit 0.
     */
    public final int mTexTarget;
    public boolean isFrontMirror = false;
    public boolean isBackCamera = false;
    public boolean isPreview640 = false;
    public boolean isRenderForSt = false;
    /**
     * Viewport size for both render overloads and renderCoorprivate; with the defaults, 368 by
     * 640.
     */
    public int encodeWidth = 368;
    public int encodeHeight = 640;
    public int renderWidth = 720;
    public int renderHeight = 1280;

    /**
     * -1 means not created; createSaveRenderTex sets these three, and release deletes each one
     * that is not -1 and resets it.
     */
    public int saveFboId = -1;
    public int saveFboTex = -1;
    public int saveRenderBufferId = -1;
    public boolean mIsVGANotCut = false;
    public boolean mIsMutliMirror = false;
	
	
	/**
	 * With isPreview640 set, this flag wins over mIsVGANotCut and mIsMutliMirror when
	 * updateTextureCoord picks a table.
	 */
	public boolean isFourVideo = false;

    public int mUITextureHandle;
    public int mUITexture;
    public int mUITextureCoordinateHandle;
    public int mUIVerticesHandle;
    public int mUIRatio;
    public int mUIGlProgram;
    public int mUIAlpha;

    public int mSaveGlProgram;
    public int mSaveTextureHandle;
    public int mSaveTextureCoordinateHandle;
    public int mSaveVerticesHandle;

    public CameraShader(final boolean use_oes) {
        isUseOES = use_oes;
        mTexTarget = GLES20.GL_TEXTURE_2D;
    }

    /**
     * Builds the offscreen target that renderForSave draws into: an RGBA color texture with no
     * initial data and a 16-bit depth renderbuffer, both width by height. renderForSave reads back
     * the width and height it is given, so pass it the same size.
     */
    public void createSaveRenderTex(int width , int height){
        // One scratch slot serves each glGen call, and each id is copied to its field before the
        // next call overwrites it.
        int[] tmpid = new int[1];
        GLES20.glGenFramebuffers(1 , tmpid , 0);
        saveFboId = tmpid[0];

        GLES20.glGenTextures(1 , tmpid , 0);
        saveFboTex = tmpid[0];

        GLES20.glGenRenderbuffers(1 , tmpid , 0);
        saveRenderBufferId = tmpid[0];

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER , saveFboId);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D , saveFboTex);
        // A null data pointer only allocates storage; the contents stay undefined until something
        // is drawn.
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D , 0 , GLES20.GL_RGBA , width , height ,
                            0 , GLES20.GL_RGBA , GLES20.GL_UNSIGNED_BYTE , null);
        // Clamp wrapping and linear filtering with no mipmap filter keep the texture complete
        // without generating mipmaps.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_WRAP_S , GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_WRAP_T , GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_MAG_FILTER , GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D , GLES20.GL_TEXTURE_MIN_FILTER , GLES20.GL_LINEAR);

        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER , saveRenderBufferId);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16 , width , height);

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER , GLES20.GL_COLOR_ATTACHMENT0 , GLES20.GL_TEXTURE_2D , saveFboTex , 0);
        GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER , GLES20.GL_DEPTH_ATTACHMENT , GLES20.GL_RENDERBUFFER , saveRenderBufferId);
        // Unbinds everything so later draws go to the default framebuffer instead of this one.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D , 0);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER , 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER , 0);
    }

    public void load() {
        // Fills mTextureVerticesEncode and mTextureVerticesSave from the current flags before the
        // programs are built.
        updateTextureCoord();

        // Each draw reads two floats per vertex for four triangle-strip vertices, so the first
        // eight floats of CUBE are used. The position is reset to 0 after put, because
        // glVertexAttribPointer reads from the buffer's current position.
        mQuadVertices = MiscUtils.asNativeFloatBuffer( ByteBuffer.allocateDirect( TextureRotateUtil.CUBE.length * FLOAT_SIZE_BYTES));
        mQuadVertices.put(TextureRotateUtil.CUBE).position(0);

        mGlProgram = ShaderUtil.createProgram("attribute vec4 vPosition;\nattribute vec4 a_texCoord;\n\nvarying vec2 v_texCoord;\n\n\nvoid main() {\n  gl_Position = vPosition;\n  v_texCoord = a_texCoord.xy;\n}",
                "precision mediump float;\n\nuniform mediump sampler2D s_texture;\n\nvarying vec2 v_texCoord;\n\nvoid main() {\n  gl_FragColor =texture2D(s_texture, v_texCoord);\n}");
        // The UI vertex shader maps x to (x - 0.5) * aspect_ratio + 0.5, and the fragment shader
        // samples the OES texture only when that value lies strictly between 0 and 1 and ui_alpha
        // is positive. It then mixes by the UI alpha and forces output alpha to 1.0. For example,
        // ratio 2 and x 0.1 give -0.3, so that fragment shows only the camera.
        mUIGlProgram = ShaderUtil.createProgram("attribute vec4 vPosition;\nattribute vec4 a_texCoord;\n\nuniform float aspect_ratio;\nvarying vec2 v_texCoord;\nvarying vec2 v_texCoord_ui;\n\n\nvoid main() {\n  gl_Position = vPosition;\n  v_texCoord = a_texCoord.xy;\n  v_texCoord_ui = vec2((a_texCoord.x - 0.5) * aspect_ratio + 0.5, a_texCoord.y);\n}",
                "#extension GL_OES_EGL_image_external : require\nprecision mediump float;\n\nuniform mediump sampler2D s_texture;\nuniform samplerExternalOES ui_texture;\nuniform int ui_alpha;\n\nvarying vec2 v_texCoord;\nvarying vec2 v_texCoord_ui;\n\nvoid main() {\n  vec4 color = texture2D(s_texture, v_texCoord);\n  vec4 uiColor = vec4(0.0);\n  if (v_texCoord_ui.x > 0.0 && v_texCoord_ui.x < 1.0 && ui_alpha > 0) { \n  \t\tuiColor = texture2D(ui_texture, v_texCoord_ui);\n  }\n  gl_FragColor = vec4(mix(color.rgb, uiColor.rgb, uiColor.a), 1.0);\n}");
        // The save shader samples at (x, 1 - y), which turns the image upside down, and returns
        // .bgra, so bytes read back as RGBA have red and blue swapped.
        mSaveGlProgram = ShaderUtil.createProgram("attribute vec4 vPosition;\nattribute vec4 a_texCoord;\n\nvarying vec2 v_texCoord;\n\n\nvoid main() {\n  gl_Position = vPosition;\n  v_texCoord = a_texCoord.xy;\n}",
                "precision mediump float;\n\nuniform mediump sampler2D s_texture;\n\nvarying vec2 v_texCoord;\n\nvoid main() {\n  vec2 pos;\n  pos.x=v_texCoord.x;\n  pos.y=1.0-v_texCoord.y;\n  gl_FragColor =texture2D(s_texture, pos).bgra;\n}");

        // Locations are looked up once here; GL returns -1 for a name the linked program does not
        // have.
        mTextureHandle = GLES20.glGetUniformLocation(mGlProgram, "s_texture");
        mTextureCoordinateHandle = GLES20.glGetAttribLocation(mGlProgram, "a_texCoord");
        mVerticesHandle = GLES20.glGetAttribLocation(mGlProgram, "vPosition");

        mUITextureHandle = GLES20.glGetUniformLocation(mUIGlProgram, "s_texture");
        mUIRatio = GLES20.glGetUniformLocation(mUIGlProgram, "aspect_ratio");
        mUITexture = GLES20.glGetUniformLocation(mUIGlProgram, "ui_texture");
        mUIAlpha = GLES20.glGetUniformLocation(mUIGlProgram, "ui_alpha");
        mUITextureCoordinateHandle = GLES20.glGetAttribLocation(mUIGlProgram, "a_texCoord");
        mUIVerticesHandle = GLES20.glGetAttribLocation(mUIGlProgram, "vPosition");

        mSaveTextureHandle = GLES20.glGetUniformLocation(mSaveGlProgram, "s_texture");
        mSaveTextureCoordinateHandle = GLES20.glGetAttribLocation(mSaveGlProgram, "a_texCoord");
        mSaveVerticesHandle = GLES20.glGetAttribLocation(mSaveGlProgram, "vPosition");

        isLoaded = true;



        GLUtil.checkGlError("ljc", "program init");
    }

    public void release() {
        int[] tmpid = new int[1];
        isLoaded = false;
        // Deletes only the save framebuffer, texture and renderbuffer; resetting each id to -1
        // makes a second release do nothing and lets createSaveRenderTex run again.
        if(saveFboId != -1){
            tmpid[0] = saveFboId;
            GLES20.glDeleteFramebuffers(1 , tmpid , 0);
            saveFboId = -1;
        }
        if(saveFboTex != -1){
            tmpid[0] = saveFboTex;
            GLES20.glDeleteTextures(1 , tmpid , 0);
            saveFboTex = -1;
        }
        if(saveRenderBufferId != -1){
            tmpid[0] = saveRenderBufferId;
            GLES20.glDeleteRenderbuffers(1 , tmpid , 0);
            saveRenderBufferId = -1;
        }

    }

    /**
     * Copies the texture through the plain program into whatever framebuffer is bound, using
     * mTextureVerticesEncode as texture coordinates.
     */
    public void render(int textureId , float aspect_ratio){
        int useProgram = mGlProgram;
        // The viewport is always encodeWidth by encodeHeight from the origin, whatever the size of
        // the bound target.
        GLES20.glViewport(0, 0, encodeWidth, encodeHeight);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLUtil.checkGlError("ljc", "glActiveTexture");
        GLES20.glBindTexture(mTexTarget, textureId);
        GLUtil.checkGlError("ljc", "glBindTexture");

        GLES20.glUseProgram(useProgram);
        GLUtil.checkGlError("ljc", "glUseProgram render");

        // The sampler reads unit 0, where the texture was just bound.
        GLES20.glUniform1i(mTextureHandle, 0);
        GLUtil.checkGlError("ljc", "glUniform1i");

        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");
        GLES20.glEnableVertexAttribArray(mVerticesHandle);
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");

        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false,0, mTextureVerticesEncode);
        GLES20.glVertexAttribPointer(mVerticesHandle, 2, GLES20.GL_FLOAT, false, 0, mQuadVertices);

        // Four vertices as a triangle strip make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(mTextureCoordinateHandle);
        GLES20.glDisableVertexAttribArray(mVerticesHandle);

        // Resets the texture, framebuffer and program bindings, so after the call the default
        // framebuffer is bound, whatever the caller had bound before.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D , 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER , 0);
        GLES20.glUseProgram(0);
        GLUtil.checkGlError("ljc", "MediaCamara glDrawArrays render1");
    }
	
	/**
	 * Draws like the first render, but with iscutVideo the viewport is half as wide, for example
	 * 184 by 640 with the defaults, which squeezes the whole quad into the left half. It leaves
	 * the program, texture and attribute arrays bound.
	 */
	@Deprecated
    public void renderCoorprivate(int textureId , float aspect_ratio ,boolean iscutVideo){
        int useProgram = mGlProgram;
		if(iscutVideo)
        GLES20.glViewport(0, 0, encodeWidth/2, encodeHeight);
		else
		GLES20.glViewport(0, 0, encodeWidth, encodeHeight);
		
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLUtil.checkGlError("ljc", "glActiveTexture");
        GLES20.glBindTexture(mTexTarget, textureId);
        GLUtil.checkGlError("ljc", "glBindTexture");

        GLES20.glUseProgram(useProgram);
        GLUtil.checkGlError("ljc", "glUseProgram render");

        GLES20.glUniform1i(mTextureHandle, 0);
        GLUtil.checkGlError("ljc", "glUniform1i");

        GLES20.glEnableVertexAttribArray(mTextureCoordinateHandle);
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");
        GLES20.glEnableVertexAttribArray(mVerticesHandle);
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");

        GLES20.glVertexAttribPointer(mTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false,0, mTextureVerticesEncode);
        GLES20.glVertexAttribPointer(mVerticesHandle, 2, GLES20.GL_FLOAT, false, 0, mQuadVertices);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLUtil.checkGlError("ljc", "MediaCamera glDrawArrays render2");
    }


    /**
     * Draws the texture through the save program into saveFboId and copies width*height*4 bytes of
     * RGBA into saveFrame, which must have room for them; for example, 720 by 1280 needs 3,686,400
     * bytes.
     */
    public void renderForSave( int textureId , int width , int height ,ByteBuffer saveFrame){


        int useProgram = mSaveGlProgram;

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER , saveFboId);
        GLES20.glViewport(0, 0, width, height);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLUtil.checkGlError("ljc", "glActiveTexture");
        GLES20.glBindTexture(mTexTarget, textureId);
        GLUtil.checkGlError("ljc", "glBindTexture");

        GLES20.glUseProgram(useProgram);
        GLUtil.checkGlError("ljc", "glUseProgram");

        GLES20.glUniform1i(mSaveTextureHandle, 0);
        GLUtil.checkGlError("ljc", "glUniform1i");

        GLES20.glEnableVertexAttribArray(mSaveTextureCoordinateHandle);
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");
        GLES20.glEnableVertexAttribArray(mSaveVerticesHandle);
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");

        GLES20.glVertexAttribPointer(mSaveTextureCoordinateHandle, 2, GLES20.GL_FLOAT, false,0, mTextureVerticesSave);
        GLES20.glVertexAttribPointer(mSaveVerticesHandle, 2, GLES20.GL_FLOAT, false, 0, mQuadVertices);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // Waits for the queued draw to finish before the pixels are read.
        GLES20.glFinish();
        // Reads from the offscreen framebuffer, which is still bound, so this must come before the
        // unbind below.
        GLES20.glReadPixels(0,0,width,height,GLES20.GL_RGBA,GLES20.GL_UNSIGNED_BYTE,saveFrame);
        GLES20.glDisableVertexAttribArray(mSaveTextureCoordinateHandle);
        GLES20.glDisableVertexAttribArray(mSaveVerticesHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D , 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER , 0);
        GLES20.glUseProgram(0);
        GLUtil.checkGlError("ljc", "glDrawArrays renderForEffect");


  }


    /**
     * Picks one table and copies it into fresh direct buffers for both encode and save. Without
     * isPreview640 it uses TEXTURE_ENCODE. With it, isFourVideo comes first, then mIsVGANotCut or
     * mIsMutliMirror, then the plain 640 table.
     */
    public void updateTextureCoord(){
        if(isPreview640) {
            float[] left_texture = null;
            if (isFourVideo) {
                left_texture = TextureRotateUtil.TEXTURE_ENCODE_4_video_MIRROR;
            } else {
                if (mIsVGANotCut || mIsMutliMirror) {
                    left_texture = TextureRotateUtil.TEXTURE_ENCODE_640_NOCUT;
                } else {
                    left_texture = TextureRotateUtil.TEXTURE_ENCODE_640;
                }
            }
			
			
            // Both the encode and save buffers get the same table here.
            mTextureVerticesEncode = MiscUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(left_texture.length * FLOAT_SIZE_BYTES));
            mTextureVerticesEncode.put(left_texture).position(0);
            mTextureVerticesSave = MiscUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(left_texture.length * FLOAT_SIZE_BYTES));
            mTextureVerticesSave.put(left_texture).position(0);
        }else{
            mTextureVerticesEncode = MiscUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(TextureRotateUtil.TEXTURE_ENCODE.length * FLOAT_SIZE_BYTES));
            mTextureVerticesEncode.put(TextureRotateUtil.TEXTURE_ENCODE).position(0);
            mTextureVerticesSave = MiscUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(TextureRotateUtil.TEXTURE_ENCODE.length * FLOAT_SIZE_BYTES));
            mTextureVerticesSave.put(TextureRotateUtil.TEXTURE_ENCODE).position(0);
        }
    }

    // Renders the camera texture with the external OES UI texture blended on top
    public void render(int textureId , float ratio , int ui_texid , boolean alpha) {


        int useProgram = mUIGlProgram;



        // The UI overlay pass uses the same viewport and quad as the plain render.
        GLES20.glViewport(0, 0, encodeWidth, encodeHeight);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLUtil.checkGlError("ljc", "glActiveTexture");
        GLES20.glBindTexture(mTexTarget, textureId);
        GLUtil.checkGlError("ljc", "glBindTexture");

        GLES20.glUseProgram(useProgram);
        GLUtil.checkGlError("ljc", "glUseProgram render");

        GLES20.glUniform1i(mUITextureHandle, 0);
        GLUtil.checkGlError("ljc", "glUniform1i");


        // The UI texture goes on unit 1 as GL_TEXTURE_EXTERNAL_OES, to match the
        // samplerExternalOES in the UI shader, while the camera texture stays on unit 0.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES,ui_texid);
        GLES20.glUniform1i(mUITexture, 1);

        // With alpha false, the shader skips the UI sample, uiColor stays zero, and mix returns
        // the camera color unchanged.
        GLES20.glUniform1i(mUIAlpha,alpha?1:0);
        // aspect_ratio is fixed at 1.0, so the UI coordinate equals the camera one: (x - 0.5) *
        // 1.0 + 0.5 = x, and the UI covers the whole quad.
        GLES20.glUniform1f(mUIRatio, 1.0f);


        GLES20.glEnableVertexAttribArray(mUITextureCoordinateHandle);
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");
        GLES20.glEnableVertexAttribArray(mUIVerticesHandle);
        GLUtil.checkGlError("ljc", "glEnableVertexAttribArray");

        GLES20.glVertexAttribPointer(mUITextureCoordinateHandle, 2, GLES20.GL_FLOAT, false,0, mTextureVerticesEncode);
        GLUtil.checkGlError("ljc", "MediaCamara glDrawArrays render2");
        GLES20.glVertexAttribPointer(mUIVerticesHandle, 2, GLES20.GL_FLOAT, false, 0, mQuadVertices);
        GLUtil.checkGlError("ljc", "MediaCamara glDrawArrays render3");

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLUtil.checkGlError("ljc", "MediaCamara glDrawArrays render4");

        GLES20.glDisableVertexAttribArray(mUITextureCoordinateHandle);
        GLES20.glDisableVertexAttribArray(mUIVerticesHandle);

        // Only unit 0 is unbound here; the UI texture stays bound on unit 1 after the call.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D , 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER , 0);
        GLES20.glUseProgram(0);
        GLUtil.checkGlError("ljc", "MediaCamara glDrawArrays render1");
    }
}
