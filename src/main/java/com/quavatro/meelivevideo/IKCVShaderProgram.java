/*
 * Wraps one linked GLES 2.0 program that draws a texture onto the full-screen quad defined in
 * IKCVGLTools. Construction compiles and links the two shader sources, looks up the position,
 * texture-coordinate, matrix and sampler locations by the IKGL_* names, and creates one position
 * buffer and one texture-coordinate buffer. drawPicture uses these to draw a four-vertex strip
 * with a caller-supplied 4x4 matrix, and release deletes the program. createNormal, createEXTOES
 * and fromType choose the fragment shader for 2D or external OES textures, and all of it must run
 * on a thread with a current GL context.
 */
package com.quavatro.meelivevideo;

import android.opengl.GLES20;

public class IKCVShaderProgram {


    /**
     * fromType builds the normal program only for TYPE_NORMAL; any other value gives the external
     * OES program.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_EXT_OES_TEX = 1;

    public static final String IKGL_ATTRIB_POSITION = "a_position";
    public static final String IKGL_ATTRIB_TEX_COORD = "a_texCoord";
    public static final String IKGL_UNIFORM_TEXTURE0 = "u_texture0";
    public static final String IKGL_UNIFORM_MATRIX4 = "u_m_model";

    /**
     * GL program name, 0 after a failed compile or link and after release; the m_a_* and m_u_*
     * fields hold locations looked up from it, and the m_buffer_* fields hold GL buffer names.
     */
    public int    _handle = 0;
    public int    m_a_vetex = 0;
    public int    m_a_tex_coord = 0;
    public int    m_u_matrix4 = 0;
    public int    m_u_texture = 0;
    public int    m_buffer_vertex = 0;
    public int    m_buffer_tex_coord = 0;




    private void destroy()
    {
        // The > 0 test makes a second release do nothing.
        if( _handle > 0 ){
            GLES20.glDeleteProgram( _handle );
            _handle = 0;
        }
    }
    private void bind()
    {
        GLES20.glUseProgram(_handle);
    }
    private void unBind()
    {
        GLES20.glUseProgram( 0 );
    }

    /**
     * Returns 0 if either shader fails to compile or the program fails to link; after a link
     * failure the program is deleted.
     */
    public static int createProgram( String shaderVertex, String shaderFragment) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, shaderVertex);
        if (vertexShader == 0) {
            return 0;
        }
        int pixelShader = loadShader(GLES20.GL_FRAGMENT_SHADER, shaderFragment);
        if (pixelShader == 0) {
            return 0;
        }

        int program = GLES20.glCreateProgram();
        if (program != 0) {
            GLES20.glAttachShader(program, vertexShader);
            IKCVGLTools.glCheckError("glAttachShader");
            GLES20.glAttachShader(program, pixelShader);
            IKCVGLTools.glCheckError("glAttachShader");
            GLES20.glLinkProgram(program);
            int[] linkStatus = new int[1];
            GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
            if (linkStatus[0] != GLES20.GL_TRUE) {
                GLES20.glGetProgramInfoLog(program);
                GLES20.glDeleteProgram(program);
                program = 0;
            }
        }
        return program;
    }

    /**
     * Returns the compiled shader name, or 0 when glCreateShader or compilation fails, in which
     * case the shader is deleted first.
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
            if (compiled[0] == 0) {
                String preamble = "Could not compile shader " + shaderType + ":";
                GLES20.glGetShaderInfoLog(shader);
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    private int getAttribLocation(String name)
    {
        return GLES20.glGetUniformLocation(_handle, name);
    }

    private int getUniformLocation(String name)
    {
        return GLES20.glGetUniformLocation(_handle, name);
    }

    /**
     * Describes the attribute as two tightly packed floats per vertex from offset 0 of the given
     * buffer; the buffer binding is captured when glVertexAttribPointer runs, so unbinding
     * GL_ARRAY_BUFFER afterwards leaves the attribute reading from it.
     */
    private void enableVertexAttribArray(int aIndex,int _pointer )
    {
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, _pointer);
        {
            GLES20.glEnableVertexAttribArray(aIndex);
            GLES20.glVertexAttribPointer(aIndex, 2, GLES20.GL_FLOAT, false, 0, 0);
        }
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }


    private void setUniformMatrix4v(int uniformIndex,float[] arryValue)
    {
        // The array needs at least 16 floats in column-major order; OpenGL ES 2.0 requires
        // transpose to be false.
        GLES20.glUniformMatrix4fv(uniformIndex, 1, false, arryValue, 0);
    }

    /**
     * Binds hTex to unit texChannel on target texMode and points the sampler at that unit index;
     * glUniform1i applies to the program in use, so glUseProgram must come first.
     */
    private void setTexture( int texMode,int uTexIndex,int hTex, int texChannel )
    {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + texChannel);
        GLES20.glBindTexture(texMode, hTex);
        GLES20.glUniform1i(uTexIndex, texChannel);
    }

    private void drawArrays()
    {
        // The four vertices form the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }
    /**
     * Uses the shared quad vertex shader from IKCVGLTools with the given fragment shader.
     */
    public IKCVShaderProgram( String shaderFragment ) {
        create(IKCVGLTools.shaderVertex, shaderFragment);
    }
    public IKCVShaderProgram( String shaderVertex, String shaderFragment ) {
        create(shaderVertex, shaderFragment);
    }
    /**
     * A name the linked program lacks gets location -1 from GL. Each call creates two new GL
     * buffers.
     */
    public void create( String shaderVertex, String shaderFragment )
    {
        _handle = createProgram( shaderVertex, shaderFragment );
        m_a_vetex = GLES20.glGetAttribLocation(_handle, IKGL_ATTRIB_POSITION);
        m_a_tex_coord = GLES20.glGetAttribLocation(_handle, IKGL_ATTRIB_TEX_COORD);
        m_u_matrix4 = GLES20.glGetUniformLocation(_handle, IKGL_UNIFORM_MATRIX4);
        m_u_texture = GLES20.glGetUniformLocation(_handle, IKGL_UNIFORM_TEXTURE0);
        m_buffer_vertex = IKCVGLTools.createArrayVertexBuffer();
        m_buffer_tex_coord = IKCVGLTools.createArrayTexCoordBuffer();
    }


    /**
     * texId is sampled through texture unit 0, and textureType must match the sampler in the
     * fragment shader: GL_TEXTURE_2D for the normal program, GL_TEXTURE_EXTERNAL_OES for the
     * external one. The program is unbound after drawing, but unit 0 keeps texId bound and both
     * attribute arrays stay enabled.
     */
    public void drawPicture(final int textureType, final int texId, final float[] pMatrix){
        GLES20.glUseProgram(_handle);

        setTexture(textureType,m_u_texture, texId, 0);

        setUniformMatrix4v(m_u_matrix4, pMatrix );
        enableVertexAttribArray(m_a_vetex,m_buffer_vertex );
        enableVertexAttribArray( m_a_tex_coord, m_buffer_tex_coord );

        //绘制多边形
        drawArrays();

        //取消program的绑定
        GLES20.glUseProgram(0);

    }



    public static IKCVShaderProgram createNormal(){
        IKCVShaderProgram ret = new IKCVShaderProgram( IKCVGLTools.shaderVertex, IKCVGLTools.shaderFragment );
        return ret;
    }
    public static IKCVShaderProgram createEXTOES(){
        IKCVShaderProgram ret = new IKCVShaderProgram( IKCVGLTools.shaderVertex, IKCVGLTools.shaderFragmentEXT );
        return ret;
    }

    public void release(){
        destroy();
    }

    public static IKCVShaderProgram fromType(final int type){
        if( type == TYPE_NORMAL){
            return createNormal();
        }
        return createEXTOES();
    }
}
