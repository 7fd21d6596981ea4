/*
 * Compiles a vertex and a fragment GLSL source and links them into a GLES 2 program. It returns
 * the program handle, or 0 on any failure. loadShader deletes a shader that fails to compile, and
 * createProgram deletes a program that fails to link, so callers need only test for 0. Both need a
 * current GL context on the calling thread.
 */
package com.quavatro.meelivevideo;

import android.opengl.GLES20;

public class ShaderUtil {


	public static int createProgram(String vertexSource, String fragmentSource) {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
		if (vertexShader == 0) {
			return 0;
		}

		int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER,fragmentSource);
		if (pixelShader == 0) {
			return 0;
		}

		int program = GLES20.glCreateProgram();
		if (program != 0) {
			GLES20.glAttachShader(program, vertexShader);
			// Checks for a GL error right after each attach.
			GLUtil.checkGlError("ljc", "glAttachShader");
			GLES20.glAttachShader(program, pixelShader);
			GLUtil.checkGlError("ljc", "glAttachShader");
			GLES20.glLinkProgram(program);
			int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
			if (linkStatus[0] != GLES20.GL_TRUE) {
				String info = "Failed to link program: "+ GLES20.glGetProgramInfoLog(program);
				GLES20.glDeleteProgram(program);
				program = 0;
			}
		}
		return program;
	}


	public static int loadShader(int shaderType, String source) {
		int shader = GLES20.glCreateShader(shaderType);
		if (shader != 0) {
			GLES20.glShaderSource(shader, source);
			GLES20.glCompileShader(shader);
			int[] compiled = new int[1];
			GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
			if (compiled[0] == 0) {
				String info = "Could not compile shader " + shaderType + ":";
				info = GLES20.glGetShaderInfoLog(shader);
				GLES20.glDeleteShader(shader);
				shader = 0;
			}
		}
		return shader;
	}



}
