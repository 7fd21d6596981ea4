/*
 * Draws camera-style preview frames with OpenGL ES 2.0 through a Preview object that owns an
 * external texture. onSurfaceCreated builds the Preview, wraps its texture id in a SurfaceTexture
 * and hands that texture to the RenderListener. Each onDrawFrame then latches the newest image,
 * recomputes the viewport if the preview size changed, and lets the Preview draw. The preview size
 * may be set before or after surface creation: it is stored here and pushed into the Preview once
 * the Preview exists.
 */
package com.quavatro.glrender;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

@SuppressLint("NewApi")
public class GLRenderer implements GLSurfaceView.Renderer {

	public static final String TAG = "GLRenderer";
	
	public Context mContext;
	public boolean mDebugFace = false;
	public Preview mPreview;
	public SurfaceTexture mSurfaceTexture;
    public int mScreenOrientation; // 屏幕方向
    public boolean mIsFrontCamera = true; // 是否是前置摄像头

    public Handler mHandler;

    public interface RenderListener {
    	void onReady(SurfaceTexture st);
    }
    public RenderListener mListener;

    public int mPreviewWidth;
    public int mPreviewHeight;

	private int mSurfaceWidth;
	private int mSurfaceHeight;
	/**
	 * Set by setPreviewSize on the caller's thread and cleared on the GL thread in onDrawFrame;
	 * volatile so the GL thread sees the write.
	 */
	private volatile boolean mViewPortDirty;

	public boolean is_I420_format = true;
	
	
	public GLRenderer(Context context, boolean is_I420_format) {
		mContext = context;
		this.is_I420_format = is_I420_format;
	}
	
	public SurfaceTexture getTexture() {
		return mSurfaceTexture;
	}
	
	public void setRenderListener(RenderListener l) {
    	mListener = l;
    }
    public RenderListener getRenderListener() {
    	return mListener;
    }
    
	public Preview getPreview() {
		return mPreview;
	}
	
	public void initCvFaceEngine(Context context) {
		mContext = context;
		mHandler = new Handler();
	}
	
	public void onDestroy() {
		if (mPreview != null) {
			mPreview.onDestroy();
		}
	}
	
	@Override
	@SuppressLint("WrongCall")
	public void onDrawFrame(GL10 gl) {
		GLES20.glClear( GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		// Pulls the latest frame into the external texture before the Preview samples it.
		mSurfaceTexture.updateTexImage();
		if (mViewPortDirty) {
			mViewPortDirty = false;
			adjustViewPort(mSurfaceWidth, mSurfaceHeight);
		}
		mPreview.onDraw();
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mSurfaceWidth = width;
		mSurfaceHeight = height;
		adjustViewPort(width, height);
	}
	
	/**
	 * Fits the preview aspect ratio across the surface's shorter side and centres the rest. For a
	 * 640x480 preview on a 1080x1920 surface, the ratio 1.333 gives 1080x1440 at y offset 240; on
	 * a 1920x1080 surface it gives 1440x1080 at x offset 240.
	 */
	private void adjustViewPort(int width, int height) {
    	// 按预览宽高比计算绘制区域，并在surface内居中
      float aspectRatio = (float) mPreviewWidth / mPreviewHeight;
      float drawW;
      float drawH;
      if (width < height){
          drawW = width; 
          drawH = aspectRatio * drawW; 
          GLES20.glViewport(0, (int) ((height - drawH) / 2), (int)  drawW, (int)  drawH);
      }else{ 
          drawH = height; 
          drawW = aspectRatio * drawH; 
          GLES20.glViewport((int) ((width - drawW) / 2), 0, (int) drawW, (int) drawH);
      } 
      mPreview.setOutputSize((int)drawW, (int)drawH);
	}
	
	public void adjustImageRotation(int rotation) {
			// Any exception is dropped, including one from a Preview that onSurfaceCreated has not
			// yet created.
			try {
				mPreview.adjustImageRotation(rotation);
			} catch (Exception e) {
			}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Set the background frame color
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);


		
		// The Preview must exist before the SurfaceTexture because the texture is bound to its
		// external texture id.
		mPreview = new Preview(mContext, is_I420_format);
		mPreview.setPreviewSize(mPreviewWidth, mPreviewHeight);
		
		mSurfaceTexture = new SurfaceTexture(mPreview.getExternalTextureId());

		if (mListener != null) {
			mListener.onReady(mSurfaceTexture);
		}
		
	}
	
	public void setScreenOrientation(int screenOrientation) {
        mScreenOrientation = screenOrientation;
    }
	
	
	/**
     * 是否前置摄像头
     * @param isFront 是否前置摄像头
     */
    public void setIsFront(boolean isFront) {
        mIsFrontCamera = isFront;
    }

	public void setPreviewSize(int width, int height) {
		mPreviewWidth = width;
		mPreviewHeight = height;
		if (mPreview != null) {
			mPreview.setPreviewSize(mPreviewWidth, mPreviewHeight);
		}
		// The viewport is recomputed on the next drawn frame, on the GL thread.
		mViewPortDirty = true;
	}

	public void changePreview() {
		mPreview.changePreview();
	}
}
