/*
 * Draws an input texture, either an external OES texture or a regular 2D one, into its own RGBA
 * output texture through a framebuffer, turning the quad about the z axis and optionally flipping
 * the texture coordinates. init must run first on a thread with a current GL context. It builds
 * the coordinate buffers, compiles the shader pair chosen by isOES, looks up attribute and uniform
 * locations, and creates the framebuffer and output texture when they are absent. render rebuilds
 * the rotation matrix only when the angle changes, then takes the OES or 2D path, and release
 * deletes the GL objects so init can run again.
 */
package sensetime.glutils;

import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class TextureRotate {
    
    public static final String TAG = "ljc";
    /**
     * Positions are multiplied by trans, and texture coordinates by texMatrix before sampling, so
     * this program takes both a rotation and a texture transform.
     */
    public final String SURFACETEXTURE_ROTATE_VERTEX_SHADER = "attribute vec4 vPosition;\n" +
            "attribute vec4 vTexCords;\n" +
            "varying vec2 yuvTexCoords;\n" +
            "uniform highp mat4 texMatrix;\n" +
            "uniform highp mat4 trans; \n" +
            "void main() {\n" +
            "  yuvTexCoords = (texMatrix*vTexCords).xy;\n" +
            "  gl_Position = trans * vPosition;\n" +
            "}\n";
   
    /**
     * The external-image extension is needed because samplerExternalOES is the only sampler type
     * that can read a GL_TEXTURE_EXTERNAL_OES texture.
     */
    public final String SURFACETEXTURE_ROTATE_FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n" +
            "precision mediump float;\n" +
            "uniform samplerExternalOES yuvTexSampler;\n" +
            "varying vec2 yuvTexCoords;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(yuvTexSampler, yuvTexCoords);\n" +
            "}\n";

    /**
     * There is no texMatrix here, so on the 2D path the value given to setTransformMatrix is never
     * used.
     */
    public final String TEXTURE2D_ROTATE_VERTEX_SHADER = "attribute vec4 vPosition;\n" +
            "attribute vec4 vTexCords;\n" +
            "varying vec2 yuvTexCoords;\n" +
            "uniform highp mat4 trans; \n" +
            "void main() {\n" +
            "  yuvTexCoords = vTexCords.xy;\n" +
            "  gl_Position = trans * vPosition;\n" +
            "}\n";

    public final String TEXTURE2D_ROTATE_FRAGMENT_SHADER =  "precision mediump float;\n" +
            "uniform sampler2D yuvTexSampler;\n" +
            "varying vec2 yuvTexCoords;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(yuvTexSampler, yuvTexCoords);\n" +
            "}\n";

    public int mWidth;
    public int mHeight;
    /**
     * Quad corners in triangle-strip order: bottom-left, bottom-right, top-left, top-right, paired
     * index by index with mTextureCoords.
     */
    public float[] mVertexCoords = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };
    /**
     * init replaces this array with a fresh copy before applying flips.
     */
    public float[] mTextureCoords = {
            0.0f, 0.0f,
            1.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,
    };
    
    public boolean mInited = false;
    public boolean mIsOES;
    /**
     * Holds the last angle built into mRotateMarix; init sets it to 0 together with an identity
     * matrix, so a first render at angle 0 skips the rebuild.
     */
    public int mAngle = 0;
    public int mGLProgId;
    public int mGLVertexCoords;
    public int mGLTextureCoords;
    public FloatBuffer mVertexBuffer;
    /**
     * Holds the texture coordinates fed to the vTexCords attribute.
     */
    public FloatBuffer mFragmentBuffer;

    /**
     * Uploaded to the trans uniform on both paths.
     */
    public float[] mRotateMarix = new float[16];
    /**
     * setTransformMatrix replaces this reference rather than filling the array, so it only starts
     * as the identity from init.
     */
    public float[] mTransformMatrix = new float[16];
    public int mGLUniformTexture;
    /**
     * 0 means no output texture yet; init creates one only in that case.
     */
    public int mOutTex = 0;

    /**
     * Null until init and again after release; both render paths treat null as pass-through and
     * return the input id.
     */
    public int[] mFrameBuffers = null;
    public int mUniformTexMatrix;
    public int mUniformTransforms;
    
    
    public void TextureRotate() {

    }

    private int surfaceTextureRender(int textureId) {
        if (mFrameBuffers == null) {
            return textureId;
        }
        // The viewport matches the output texture size, so the full-screen quad covers every
        // output pixel.
        GLES20.glViewport(0,0,mWidth,mHeight);

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mOutTex);
        GlUtil.checkGlError("glBindTexture");
        // Attaching mOutTex as color attachment 0 makes the draw below write into it instead of
        // the screen.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GlUtil.checkGlError("glBindFramebuffer");
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mOutTex, 0);
        GlUtil.checkGlError("glFramebufferTexture2D2");
        
        GLES20.glUseProgram(mGLProgId);
        GlUtil.checkGlError("glUseProgram OES");

        // Two floats per vertex with stride 0, read directly from the client-side direct buffer.
        GLES20.glVertexAttribPointer(mGLVertexCoords, 2, GLES20.GL_FLOAT, false, 0,
                mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLVertexCoords);
        GlUtil.checkGlError("glEnableVertexAttribArray1");
        GLES20.glVertexAttribPointer(mGLTextureCoords, 2, GLES20.GL_FLOAT, false, 0,
                mFragmentBuffer);
        GLES20.glEnableVertexAttribArray(mGLTextureCoords);
        GlUtil.checkGlError("glEnableVertexAttribArray2");

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

        // The input goes on unit 0 as an external texture, and the sampler uniform is set to 0 to
        // read from that unit.
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId);
        GLES20.glUniform1i(mGLUniformTexture, 0);
        GlUtil.checkGlError("glUniform1i");

        // Texture coordinates get mTransformMatrix and positions get mRotateMarix, matching the
        // two uniforms of the OES vertex shader.
        GLES20.glUniformMatrix4fv(mUniformTexMatrix, 1, false, mTransformMatrix, 0); //左乘矩阵
        GLES20.glUniformMatrix4fv(mUniformTransforms,1,false,mRotateMarix,0);

        // Four vertices as a strip make two triangles covering the viewport.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays");
        
        GLES20.glDisableVertexAttribArray(mGLVertexCoords);
        GLES20.glDisableVertexAttribArray(mGLTextureCoords);

        // Detaching the texture and restoring framebuffer 0 leaves later drawing aimed at the
        // default framebuffer.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.checkGlError("after rotate");

        return mOutTex;
    }
    
    /**
     * Same steps as the OES path, but the input is bound as GL_TEXTURE_2D and only the trans
     * uniform is set.
     */
    private int texture2DRender(int textureId) {
        if (mFrameBuffers == null) {
            return textureId;
        }
        
        GLES20.glViewport(0,0,mWidth,mHeight);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,mOutTex);
        GlUtil.checkGlError(" glBindTexture 2D");

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[0]);
        GlUtil.checkGlError("glBindFramebuffer");

        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, mOutTex, 0);
        GlUtil.checkGlError("glFramebufferTexture2D2");

        GLES20.glUseProgram(mGLProgId);
        GlUtil.checkGlError("glUseProgram");

        GLES20.glVertexAttribPointer(mGLVertexCoords, 2, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mGLVertexCoords);

        GlUtil.checkGlError("glEnableVertexAttribArray");
        GLES20.glVertexAttribPointer(mGLTextureCoords, 2, GLES20.GL_FLOAT, false, 0, mFragmentBuffer);
        GLES20.glEnableVertexAttribArray(mGLTextureCoords);

        GlUtil.checkGlError("glEnableVertexAttribArray2");
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GlUtil.checkGlError("glBindTexture 2d");
        GLES20.glUniform1i(mGLUniformTexture, 0);

        GlUtil.checkGlError("glEnableVertexAttribArray2");
        GLES20.glUniformMatrix4fv(mUniformTransforms, 1, false, mRotateMarix, 0);
        GlUtil.checkGlError("glUniformMatrix4fv");

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlUtil.checkGlError("glDrawArrays");
        
        GLES20.glDisableVertexAttribArray(mGLVertexCoords);
        GLES20.glDisableVertexAttribArray(mGLTextureCoords);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, 0, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GlUtil.checkGlError("after rotate");
        return mOutTex;
    }
    
    /**
     * 初始化
     */
    public int init(int width, int height, boolean isOES, boolean flipX, boolean flipY) {
        // A second init returns 0 without taking the new size, type or flips; release must be
        // called first for them to apply.
        if (mInited) {
            return 0;
        }
        mWidth = width;
        mHeight = height;
        mIsOES = isOES;
        mTextureCoords = new float[] {
                0.0f, 0.0f,
                1.0f, 0.0f,
                0.0f, 1.0f,
                1.0f, 1.0f,
        };
        // Flipping X maps each s to 1 - s, so pair (0,0) becomes (1,0) and (1,0) becomes (0,0),
        // swapping left and right.
        if (flipX) { // 水平翻转
            // The flips change freshly set mTextureCoords in place, so each init applies them
            // exactly once.
            for (int i = 0; i < 8 ; i += 2) {
                mTextureCoords[i] = 1.0f - mTextureCoords[i];
            }
        }
        if (flipY) { // 垂直翻转
            // Flipping Y changes the odd indices, the t components, the same way, swapping top and
            // bottom.
            for (int i = 0; i < 8; i += 2) {
                mTextureCoords[i+1] = 1.0f - mTextureCoords[i+1];
            }
        }
        Matrix.setIdentityM(mRotateMarix, 0);
        mAngle = 0;
        Matrix.setIdentityM(mTransformMatrix, 0);
        // 8 floats at 4 bytes each give 32 bytes; a direct, native-order buffer is needed for
        // glVertexAttribPointer, and position(0) makes GL read from the first element.
        ByteBuffer bb = ByteBuffer.allocateDirect(mVertexCoords.length * 4);
        bb.order(ByteOrder.nativeOrder());
        mVertexBuffer = bb.asFloatBuffer();
        mVertexBuffer.put(mVertexCoords);
        mVertexBuffer.position(0);
        ByteBuffer bb2 = ByteBuffer.allocateDirect(mTextureCoords.length * 4);
        bb2.order(ByteOrder.nativeOrder());
        mFragmentBuffer = bb2.asFloatBuffer();
        mFragmentBuffer.put(mTextureCoords);
        mFragmentBuffer.position(0);
        
        final String vertexShader = mIsOES ? SURFACETEXTURE_ROTATE_VERTEX_SHADER : TEXTURE2D_ROTATE_VERTEX_SHADER;
        final String fragmentShader = mIsOES ? SURFACETEXTURE_ROTATE_FRAGMENT_SHADER : TEXTURE2D_ROTATE_FRAGMENT_SHADER;
        // On failure init returns -1 with mInited still false, so render keeps returning the input
        // texture.
        mGLProgId = GlUtil.createProgram(vertexShader, fragmentShader);
        if (mGLProgId <= 0) {
            return -1;
        }

        mGLVertexCoords = GLES20.glGetAttribLocation(mGLProgId, "vPosition");
        GlUtil.checkGlError("glGetAttribLocation vPosition");
        mGLTextureCoords = GLES20.glGetAttribLocation(mGLProgId, "vTexCords");
        GlUtil.checkGlError("glGetAttribLocation vTexCords");
        mGLUniformTexture = GLES20.glGetUniformLocation(mGLProgId, "yuvTexSampler");
        GlUtil.checkGlError("glGetAttribLocation yuvTexSampler");

        mUniformTexMatrix = GLES20.glGetUniformLocation(mGLProgId, "texMatrix");
        GlUtil.checkGlError("glGetUniformLocation mUniformTexMatrix");
        mUniformTransforms = GLES20.glGetUniformLocation(mGLProgId, "trans");
        GlUtil.checkGlError("glGetUniformLocation mUniformTransforms");

        // The framebuffer and texture are created only when missing, so after release both are
        // made again.
        if (mFrameBuffers == null) {
            mFrameBuffers = new int[1];
            GLES20.glGenFramebuffers(1, mFrameBuffers, 0);
            GlUtil.checkGlError("glGenFramebuffers");
        }

        if (mOutTex == 0) {
            int[] outTexs = new int[1];
            GLES20.glGenTextures(1,outTexs,0);
            mOutTex = outTexs[0];
            // A failed texture creation also returns -1 and leaves mInited false.
            if (mOutTex <= 0) {
                return -1;
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D,mOutTex);
            GlUtil.checkGlError("glBindTexture");
            // Nearest minification, linear magnification and edge clamping keep samples inside the
            // texture.
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GlUtil.checkGlError("glTexParameter");
            // Passing null data allocates width by height RGBA storage without uploading pixels;
            // the draw fills it later.
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, mWidth, mHeight, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GlUtil.checkGlError("glTexImage2D");
        }

        mInited = true;
        return 0;
    }

    public boolean isInit() {
        return mInited;
    }

    public void release() {
        // Each object is deleted only when present and its handle is cleared, so a second release
        // deletes nothing.
        if (mGLProgId > 0) {
            GLES20.glDeleteProgram(mGLProgId);
            mGLProgId = 0;
        }

        if (mOutTex > 0) {
            int[] outTexs = new int[1];
            outTexs[0] = mOutTex;
            GLES20.glDeleteTextures(1,outTexs,0);
            mOutTex = 0;
        }

        if (mFrameBuffers != null && mFrameBuffers.length > 0) {
            GLES20.glDeleteFramebuffers(1,mFrameBuffers,0);
            mFrameBuffers = null;
        }
        // Clearing the flag lets a later init rebuild everything, possibly at a new size.
        mInited = false;
    }

    public int render(int tex, int angle) {
        if (!mInited) {
            return tex;
        }
        // The matrix is rebuilt only on change. For example, angle 90 turns the quad about z so
        // vertex (1,-1) lands at (1,1); a zero or negative angle gives the identity matrix.
        if (angle != mAngle) {
            Matrix.setIdentityM(mRotateMarix, 0);
            if (angle > 0) {
                Matrix.setRotateM(mRotateMarix, 0, angle, 0f, 0f, 1f);
            }
            mAngle = angle;
        }
        // The path is fixed by isOES from init, not by the kind of texture passed in.
        return mIsOES ? surfaceTextureRender(tex) : texture2DRender(tex);
    }

    public void setTransformMatrix(float[] texMatrix) {
        // Stores the caller's array itself, so later changes to it show up on the next OES render.
        mTransformMatrix = texMatrix;
    }
}
