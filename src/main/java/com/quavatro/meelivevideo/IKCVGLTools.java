/*
 * Provides OpenGL ES 2.0 helpers for drawing a texture onto a full-screen quad: creating and
 * deleting textures, framebuffers and vertex buffers, checking GL errors and framebuffer status,
 * and holding the quad's vertex data and shader source. POSITIONS and TEX_COORDS are copied into
 * direct FloatBuffers at class load, and createArrayVertexBuffer and createArrayTexCoordBuffer
 * upload them into new GL buffers. Every GL call here needs a current GL context on the calling
 * thread. inputSizeScale computes per-axis factors that fit one aspect ratio inside another.
 */
package com.quavatro.meelivevideo;

import android.opengl.GLES20;

import support.util.MiscUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

public class IKCVGLTools {
	public static String TAG = "IKCVGLTools";

	/**
	 * Stores sizes as floats so the ratios in inputSizeScale use float division.
	 */
	public static class IKGLSize {
		public IKGLSize(int w, int h) { width = w; height = h; }
		public float width = 0;
		public float height = 0;
	}


	/**
	 * Returns a new texture name with linear filtering and clamp-to-edge wrapping, or -1 if
	 * glGenTextures yields 0; the target is left bound to 0, clearing any earlier binding on the
	 * active unit.
	 */
	public static int createTexture(int target) {
		int[] _hTex = new int[1];
		GLES20.glGenTextures(1, _hTex, 0);
		if (_hTex[0] > 0) {
			GLES20.glBindTexture(target, _hTex[0]);
			//设置默认的属性
			GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

			GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glBindTexture(target, 0);
			return _hTex[0];
		}
		return -1;
	}

	/**
	 * Like createTexture, but also allocates width by height RGBA storage of unsigned bytes with
	 * no initial data, so its contents are undefined until something renders into it, for example
	 * as a framebuffer attachment.
	 */
	public static int createTextureWithSize(int target, int width, int height) {
		int[] _hTex = new int[1];
		GLES20.glGenTextures(1, _hTex, 0);
		if (_hTex[0] > 0) {
			GLES20.glBindTexture(target, _hTex[0]);
			//设置默认的属性

			GLES20.glTexImage2D(target, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA,
					GLES20.GL_UNSIGNED_BYTE, null);

			GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

			GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
			GLES20.glBindTexture(target, 0);
			return _hTex[0];
		}
		return -1;
	}

	/**
	 * TextID selects texture unit GL_TEXTURE0 + TextID, which stays active after return; the
	 * texture is attached as color attachment 0 at level 0, then both bindings are reset to 0.
	 * Completeness is not checked here, and glCheckFramebufferIsComplete tests whichever
	 * framebuffer is bound, so bind the returned one first.
	 */
	public static int createFramebuffer(int TextureID, int TextID) {
		int[] framebuffer = new int[1];
		GLES20.glGenFramebuffers(1, framebuffer, 0);
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + TextID);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureID);

		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer[0]);
		GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, TextureID, 0);

		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
		GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
		return framebuffer[0];

	}

	/**
	 * Values of 0 or less are ignored, so passing the -1 failure value from the create methods
	 * does nothing.
	 */
	public static void destroyTexture(int nTex) {
		if (nTex > 0) {
			int[] _vT = new int[1];
			_vT[0] = nTex;
			GLES20.glDeleteTextures(1, _vT, 0);
		}
	}

	public static void destroyFramebuffer(int nFrameTex) {
		if (nFrameTex > 0) {
			int[] _vT = new int[1];
			_vT[0] = nFrameTex;
			GLES20.glDeleteFramebuffers(1, _vT, 0);
		}
	}

	/**
	 * glGetError returns and clears one error flag per call, so other pending errors stay for
	 * later checks.
	 */
	public static void glCheckError(String name) {
		int err = GLES20.glGetError();
		if (err != GLES20.GL_NO_ERROR) {
			String error = "glCheckError:";
			String code = null;
			switch (err) {
				case GLES20.GL_INVALID_ENUM:
					code = "INVALID_ENUM";
					break;
				case GLES20.GL_INVALID_VALUE:
					code = "INVALID_VALUE";
					break;
				case GLES20.GL_INVALID_OPERATION:
					code = "INVALID_OPERATION";
					break;
				case GLES20.GL_OUT_OF_MEMORY:
					code = "OUT_OF_MEMORY";
					break;
				case GLES20.GL_INVALID_FRAMEBUFFER_OPERATION:
					code = "INVALID_FRAMEBUFFER_OPERATION";
					break;
			}
			if (code != null) {
				MiscUtils.discardConcat(error, code);
			} else {
				String.format("GL %s Error code 0x%x\n", name, err);
			}
		}
	}


	/**
	 * Four clip-space corners as (x, y) in the order right-bottom, right-top, left-bottom,
	 * left-top, so a four-vertex triangle strip covers the whole viewport.
	 */
	public static float POSITIONS[] = {1.0f, -1.0f, 1.0f, 1.0f, -1.0f, -1.0f, -1.0f, 1.0f};
	/**
	 * Paired with POSITIONS vertex by vertex: corner (1,-1) samples (1,0) and corner (-1,1)
	 * samples (0,1), so the texture spans the quad exactly.
	 */
	public static float TEX_COORDS[] = { 1.0f, 0.0f,
			1.0f, 1.0f,
			0.0f, 0.0f,
			0.0f, 1.0f };

	/**
	 * The attribute and uniform names must match the IKGL_* constants in IKCVShaderProgram, which
	 * looks them up by name.
	 */
	public static String shaderVertex = ""+
			"attribute vec2 a_position;\n" +
			"attribute vec2 a_texCoord;\n"+
			"varying vec2 v_texCoord;\n"+
			"uniform mat4 u_m_model;\n"+
			"void main() {\n" +
			"   v_texCoord = a_texCoord;\n" +
			"   gl_Position = u_m_model * vec4(a_position, 0.0, 1.0);\n" +
			"}";

	public static String shaderFragment = ""+
			"precision highp float;\n" +
			"        varying vec2 v_texCoord;\n" +
			"        uniform sampler2D u_texture0;\n" +
			"        void main() {\n"+
			"        gl_FragColor = texture2D(u_texture0, v_texCoord);\n"+
			"    }";

	/**
	 * Same as shaderFragment but samples a GL_TEXTURE_EXTERNAL_OES texture, which needs the
	 * extension directive as the first line.
	 */
	public static String shaderFragmentEXT = "#extension GL_OES_EGL_image_external : require\n" +
			"        precision highp float;\n" +
			"        varying vec2 v_texCoord;\n" +
			"        uniform samplerExternalOES u_texture0;\n" +
			"        void main() {\n"+
			"        gl_FragColor = texture2D(u_texture0, v_texCoord);\n"+
			"    }";

	/**
	 * Direct buffers at 4 bytes per float, 32 bytes each; put leaves the position past the eight
	 * floats, which is why the upload methods reset it to 0.
	 */
	public static FloatBuffer vertexBuffer = MiscUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(
			POSITIONS.length * 4 )).put( POSITIONS ) ;
	public static FloatBuffer textureBuffer = MiscUtils.asNativeFloatBuffer(ByteBuffer.allocateDirect(
			TEX_COORDS.length * 4)).put(TEX_COORDS);

	/**
	 * Each call creates a new GL buffer holding the eight position floats with GL_STATIC_DRAW and
	 * returns its name; delete it with destroyArrayBuffer.
	 */
	public static int createArrayVertexBuffer()
	{
		vertexBuffer.position( 0 );

		int[] _hVB = new int[ 1 ];
		GLES20.glGenBuffers( 1, _hVB, 0 );
		GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, _hVB[ 0 ]  );
		GLES20.glBufferData( GLES20.GL_ARRAY_BUFFER, POSITIONS.length * 4,
							 vertexBuffer, GLES20.GL_STATIC_DRAW);
		GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0  );

		return _hVB[ 0 ];
	}
	/**
	 * Same as createArrayVertexBuffer, for TEX_COORDS.
	 */
	public static int createArrayTexCoordBuffer()
	{
		textureBuffer.position( 0 );
		int[] _hVBTexCoord = new int[ 1 ];
		GLES20.glGenBuffers( 1, _hVBTexCoord, 0 );
		GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, _hVBTexCoord[ 0 ]  );
		GLES20.glBufferData( GLES20.GL_ARRAY_BUFFER, TEX_COORDS.length * 4, textureBuffer,
				GLES20.GL_STATIC_DRAW );
		GLES20.glBindBuffer( GLES20.GL_ARRAY_BUFFER, 0  );
		return _hVBTexCoord[ 0 ];
	}

	public static void destroyArrayBuffer(int nArrayBuffer)
	{
		if( nArrayBuffer > 0 ){
			int[] _vT = new int[ 1 ];
			_vT[0] = nArrayBuffer;
			GLES20.glDeleteBuffers( 1, _vT, 0 );
		}
	}

	/**
	 * Checks the framebuffer currently bound to GL_FRAMEBUFFER; any status other than
	 * GL_FRAMEBUFFER_COMPLETE returns false.
	 */
	public static boolean glCheckFramebufferIsComplete() {
		/*
		 * check framebuffer.
		 */
		int status_code = GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER);
		if (GLES20.GL_FRAMEBUFFER_COMPLETE != status_code)
		{
			String log_frameBuffer =  String.format("GL Framebuffer Error: failed to make complete framebuffer object 0x%x \n", status_code);
			return false;
		}
		return true;
	}


	/**
	 * All inputs are first truncated to int. One axis is scaled by the smaller height/width ratio
	 * over the larger and the other stays 1. A 1280x720 picture in a 1080x1920 target: target
	 * ratio 1.778 is not below 0.5625, so sv = {0.5625/1.778, 1} = {0.316, 1}; a 720x1280 picture
	 * in a 1920x1080 target gives {1, 0.316}. Zero sizes give Infinity or NaN instead of throwing.
	 */
	public static float[] inputSizeScale(float cameraW, float cameraH, float x, float y) {
		IKGLSize picture = new IKGLSize((int) cameraW, (int) cameraH);
		IKGLSize target = new IKGLSize((int) x, (int) y);
		float[] sv = new float[2];
		sv[0] = picture.height / target.height / (picture.width / target.width);
		sv[1] = 1.0f;
		if ((target.height / target.width) < (picture.height / picture.width)) {
			sv[0] = 1.0f;
			sv[1] = (target.height / target.width) / (picture.height / picture.width);
		}
		return sv;
	}
}
