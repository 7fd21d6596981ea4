/*
 * Stand-in for serenegiant's 2D texture drawer (a library no registry serves). There is no GPU
 * here: it draws nothing, and drawing into its texture hands back the source texture.
 */
package com.serenegiant.glutils;

public class GLDrawer2D {
    public int width;
    public int height;

    public GLDrawer2D(float[] vertices, float[] texcoord, boolean isOES) {
    }

    public void initRenderTex(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int drawToTex(int texId, float[] texMatrix, int offset, int width, int height, int flags) {
        return texId;
    }

    /** A texture for the drawer's source; with no GPU its id is 0. */
    public int initTex() {
        return 0;
    }

    public void draw(int texId, int overlayTexId, float[] mvpMatrix, float[] texMatrix, float[] overlayMatrix, int offset) {
    }

    public void release() {
        width = 0;
        height = 0;
    }
}
